/*
 * Sends every tap on the view it is set on to the given activity's onBackPressed, as if Back were
 * pressed.
 */
package listener;

import android.app.Activity;
import android.view.View;

public final class NavigationClickListener implements View.OnClickListener {
    public final Activity activity;

    public NavigationClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
