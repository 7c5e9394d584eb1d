/*
 * Activity result callback that refreshes the fragment's Wi-Fi list whenever a result arrives,
 * whether the returned Boolean is true, false or null.
 */
package wifi;

import androidx.activity.result.ActivityResultCallback;

import com.brivofen.fly.wifi.ui.wifi.WIFIFragment;

public final class WifiResultRefreshListener implements ActivityResultCallback<Boolean> {
    public final WIFIFragment fragment;

    public WifiResultRefreshListener(WIFIFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(Boolean result) {
        fragment.refreshWifiList();
    }
}
