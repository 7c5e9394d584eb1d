/*
 * Click handler that logs an analytics event, then shows a toast warning when the view model
 * reports the network disabled, or otherwise launches the network scan screen. It differs from
 * NetScanClickListener only in its event name and in passing true instead of false as the first
 * start flag.
 */
package wifi;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.brivofen.fly.wifi.ui.net.NetScanActivity;
import com.brivofen.fly.wifi.ui.wifi.WIFIFragment;

import app.tracking.Analytics;

public final class NetScanAlwaysClickListener implements View.OnClickListener {
    public final WIFIFragment fragment;

    public NetScanAlwaysClickListener(WIFIFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Analytics.logEvent("fly_v2");
        if (!fragment.getViewModel().networkEnabled) {
            Context context = fragment.requireContext();
            Toast.makeText(context, "Please open the network first", Toast.LENGTH_SHORT).show();
        } else {
            Context context = fragment.requireContext();
            NetScanActivity.ResultLauncher.start(context, true, true);
        }
    }
}
