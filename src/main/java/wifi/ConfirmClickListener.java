/*
 * Confirm button handler for WifiSystemDialog: it reports true to the dialog's callback when one
 * is set and then dismisses the dialog, mirroring the cancel handler except for the value.
 */
package wifi;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ConfirmClickListener implements View.OnClickListener {
    public final WifiSystemDialog dialog;

    public ConfirmClickListener(WifiSystemDialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Function1<? super Boolean, Unit> callback = dialog.callback;
        if (callback != null) {
            callback.invoke(Boolean.TRUE);
        }
        dialog.dismiss();
    }
}
