/*
 * Sends taps on the view it is set on to the network test result activity's onBackPressed, so they
 * follow the same path as the system Back key.
 */
package nettest;

import android.view.View;

import com.brivofen.fly.wifi.ui.net.NetworkTestResultActivity;

public final class ToolbarBackClickListener implements View.OnClickListener {
    public final NetworkTestResultActivity activity;

    public ToolbarBackClickListener(NetworkTestResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
