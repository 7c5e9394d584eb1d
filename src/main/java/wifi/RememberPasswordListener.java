/*
 * Flips the dialog's rememberPassword flag on each click and shows the selected or unselected
 * check image for the new value; if the image view is null, only the flag changes.
 */
package wifi;

import android.view.View;
import android.widget.ImageView;

import com.flywifi.bee.R;
import com.brivofen.fly.wifi.ui.wifi.WifiPasswordDialog;

public final class RememberPasswordListener implements View.OnClickListener {
    public final WifiPasswordDialog dialog;

    public RememberPasswordListener(WifiPasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        boolean remember = dialog.rememberPassword ^= true;
        ImageView check = dialog.ivRememberPassword;
        if (check != null) {
            check.setImageResource(remember ? R.drawable.ic_remember_pas_select : R.drawable.ic_remember_pas_unselect);
        }
    }
}
