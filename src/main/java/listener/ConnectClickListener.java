/*
 * Lets Java code use a Kotlin function as a click listener: each click invokes the stored action
 * with the tapped view.
 */
package listener;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Runs the given action with the tapped view.
 */
public final class ConnectClickListener implements View.OnClickListener {
    public final Function1<? super View, Unit> action;

    public ConnectClickListener(Function1<? super View, Unit> action) {
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        action.invoke(view);
    }
}
