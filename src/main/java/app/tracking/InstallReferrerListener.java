/*
 * Handles the install-referrer setup result. On OK it reports the referrer details to TBAManager,
 * saves the referrer string in DeviceInfo.mmkv under "refer_url", and passes that string to the
 * callback. Every other path passes null instead.
 */
package app.tracking;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.brivofen.fly.wifi.http.DeviceInfo;
import com.brivofen.fly.wifi.http.TBAManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class InstallReferrerListener implements InstallReferrerStateListener {
    public final Function1<String, Unit> callback;
    public final InstallReferrerClient client;

    public InstallReferrerListener(InstallReferrerClient client, Function1<String, Unit> callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public final void onInstallReferrerSetupFinished(int responseCode) {
        // Every response code other than OK reports null to the callback.
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                // The client calls, the report and the storage write all sit inside this try
                // block. If any of them throws, the catch passes null, so a non-null value only
                // comes from a fully completed branch.
                try {
                    TBAManager.sendReferrerDetails(client.getInstallReferrer());
                    String referrer = client.getInstallReferrer().getInstallReferrer();
                    DeviceInfo.mmkv.putString("refer_url", referrer);
                    callback.invoke(client.getInstallReferrer().getInstallReferrer());
                } catch (Exception e) {
                    callback.invoke(null);
                }
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
            default:
                callback.invoke(null);
                break;
        }
    }

    @Override
    public final void onInstallReferrerServiceDisconnected() {
        // A dropped service connection also reports null, so the callback may run again after a
        // result has already been delivered.
        callback.invoke(null);
    }
}
