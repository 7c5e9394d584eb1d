/*
 * Click handler that leaves the connection result screen through the activity's normal back
 * handling and sets no result itself.
 */
package wifi;

import android.view.View;

import com.brivofen.fly.wifi.ui.wifi.WiFiConnectResultActivity;

public final class ConnectResultBackListener implements View.OnClickListener {
    public final WiFiConnectResultActivity activity;

    public ConnectResultBackListener(WiFiConnectResultActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
