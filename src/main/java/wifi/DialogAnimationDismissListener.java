/*
 * On dismissal of the password dialog, pauses its connecting animation if one exists and makes the
 * dialog cancelable again, so a later showing can be cancelled.
 */
package wifi;

import android.animation.Animator;
import android.content.DialogInterface;

import com.brivofen.fly.wifi.ui.wifi.WifiPasswordDialog;

public final class DialogAnimationDismissListener implements DialogInterface.OnDismissListener {
    public final WifiPasswordDialog dialog;

    public DialogAnimationDismissListener(WifiPasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        Animator animator = dialog.connectingAnimator;
        if (animator != null) {
            animator.pause();
        }
        dialog.setCancelable(true);
    }
}
