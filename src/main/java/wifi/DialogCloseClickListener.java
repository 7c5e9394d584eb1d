/*
 * Close button handler for the password dialog that records an analytics event before dismissing.
 * Dismissing also fires any dismiss listener attached to the dialog.
 */
package wifi;

import android.view.View;

import com.brivofen.fly.wifi.ui.wifi.WifiPasswordDialog;

import app.tracking.Analytics;

public final class DialogCloseClickListener implements View.OnClickListener {
    public final WifiPasswordDialog dialog;

    public DialogCloseClickListener(WifiPasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Analytics.logEvent("fly_s2");
        dialog.dismiss();
    }
}
