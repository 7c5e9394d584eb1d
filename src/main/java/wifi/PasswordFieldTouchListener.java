/*
 * Touch listener that logs an analytics event on each press of the password field and returns
 * false so the field still handles the touch as usual.
 */
package wifi;

import android.view.MotionEvent;
import android.view.View;

import app.tracking.Analytics;

public final class PasswordFieldTouchListener implements View.OnTouchListener {
    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent != null && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            Analytics.logEvent("fly_s1");
        }
        return false;
    }
}
