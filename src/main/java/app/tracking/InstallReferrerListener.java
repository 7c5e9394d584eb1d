package app.tracking;

import a7.g_2;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerClientImpl;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.brivofen.fly.wifi.http.LocalCache;
import com.brivofen.fly.wifi.http.TBAManager;

import l7.l_2;

/**
 * The callback gets the referrer string, or null when it cannot be obtained.
 */
public final class InstallReferrerListener implements InstallReferrerStateListener {
    public final l_2<String, g_2> callback;
    public final InstallReferrerClient client;

    public InstallReferrerListener(InstallReferrerClientImpl client, l_2 callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public final void onInstallReferrerSetupFinished(int responseCode) {
        // Response codes other than 0, 1 and 2 never reach the callback.
        switch (responseCode) {
            case 0 /* InstallReferrerClient.InstallReferrerResponse.OK */:
                // Any exception while sending, storing or reading the referrer reports null
                // instead.
                try {
                    TBAManager.sendReferrerDetails(client.a());
                    String referrer = client.a().a.getString("install_referrer");
                    LocalCache.storage.putString("refer_url", referrer);
                    callback.i(client.a().a.getString("install_referrer"));
                } catch (Exception e) {
                    callback.i(null);
                }
                break;
            case 1 /* InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE */:
            case 2 /* InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED */:
                callback.i(null);
                break;
        }
    }

    @Override
    public final void onInstallReferrerServiceDisconnected() {
        // A disconnect also reports null to the callback.
        callback.i(null);
    }
}
