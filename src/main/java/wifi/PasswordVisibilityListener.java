/*
 * Toggles password visibility in the password dialog. It flips the dialog's passwordVisible flag,
 * switches the text field between plain and masked display, swaps the eye icon to match, and then
 * moves the cursor to the end. Each null view field is skipped on its own, so the flag still flips
 * even when the views are absent.
 */
package wifi;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.flywifi.bee.R;
import com.brivofen.fly.wifi.ui.wifi.WifiPasswordDialog;

public final class PasswordVisibilityListener implements View.OnClickListener {
    public final WifiPasswordDialog dialog;

    public PasswordVisibilityListener(WifiPasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The compound XOR assignment flips the flag and tests the new value, so true now means
        // the text is shown.
        if (dialog.passwordVisible ^= true) {
            EditText input = dialog.etPassword;
            if (input != null) {
                input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            ImageView toggle = dialog.ivShowPassword;
            if (toggle != null) {
                toggle.setImageResource(R.drawable.ic_show_pas);
            }
        } else {
            EditText input = dialog.etPassword;
            if (input != null) {
                input.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            ImageView toggle = dialog.ivShowPassword;
            if (toggle != null) {
                toggle.setImageResource(R.drawable.ic_hide_pas);
            }
        }
        // Keep the cursor at the end of the text after switching.
        EditText input = dialog.etPassword;
        if (input != null) {
            CharSequence text = input.getText();
            // Null text places the cursor at 0, and empty text also gives position 0.
            input.setSelection(text != null ? text.length() : 0);
        }
    }
}
