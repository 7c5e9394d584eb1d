/*
 * Click handler on the connection result screen. When already connected it just goes back.
 * Otherwise it returns RESULT_OK with the isOpenVpnPageKey extra set to true before going back;
 * VpnResultListener checks for that extra.
 */
package wifi;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brivofen.fly.wifi.ui.wifi.WiFiConnectResultActivity;

public final class ConnectResultVpnListener implements View.OnClickListener {
    public final WiFiConnectResultActivity activity;

    public ConnectResultVpnListener(WiFiConnectResultActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (activity.connected) {
            activity.onBackPressed();
        } else {
            Intent intent = new Intent();
            intent.putExtra("isOpenVpnPageKey", true);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.onBackPressed();
        }
    }
}
