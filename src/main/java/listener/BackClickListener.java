package listener;

import android.app.Activity;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;

/**
 * Hands the tap to the back handling of the activity that shows the view.
 */
public final class BackClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        Activity activity = ActivityUtils.getActivityByContext(view.getContext());
        if (activity != null) {
            activity.onBackPressed();
        }
    }
}
