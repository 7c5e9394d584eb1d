/*
 * Cancel button handler for WifiSystemDialog: it reports false to the dialog's callback when one
 * is set and then dismisses the dialog, so the callback runs before dismissal.
 */
package wifi;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CancelClickListener implements View.OnClickListener {
    public final WifiSystemDialog dialog;

    public CancelClickListener(WifiSystemDialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Function1<? super Boolean, Unit> callback = dialog.callback;
        if (callback != null) {
            callback.invoke(Boolean.FALSE);
        }
        dialog.dismiss();
    }
}
