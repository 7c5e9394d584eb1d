/*
 * Full-screen dialog that asks the user to confirm or cancel and reports the choice through its
 * callback. onCreate inflates the layout and stretches the window. It then finds the two buttons
 * and attaches listeners that pass true or false to callback and then dismiss. If callback is null
 * when a button is clicked, the buttons only dismiss.
 */
package wifi;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.flywifi.bee.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WifiSystemDialog extends Dialog {

    @Nullable
    public TextView cancelButton;

    @Nullable
    public Function1<? super Boolean, Unit> callback;

    @Nullable
    public TextView okButton;

    public WifiSystemDialog(@NotNull Context context) {
        super(context, R.style.Common_Center_Dialog);
        // Back presses and outside touches cannot close the dialog, so the user closes it through
        // the buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override // android.app.Dialog
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_wifi_system_window);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes != null) {
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            }
            if (attributes != null) {
                attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            }
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
        // The buttons can only be found after setContentView. Their listeners read callback at
        // click time, so it may be set after the dialog is created.
        this.okButton = findViewById(R.id.tvOK);
        this.cancelButton = findViewById(R.id.tvCancel);
        TextView textView = this.okButton;
        if (textView != null) {
            textView.setOnClickListener(new ConfirmClickListener(this));
        }
        TextView textView2 = this.cancelButton;
        if (textView2 != null) {
            textView2.setOnClickListener(new CancelClickListener(this));
        }
    }
}
