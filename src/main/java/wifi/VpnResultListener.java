/*
 * Handles the result coming back from the connection result screen. It reopens the fragment's
 * password dialog for the selected network only when the result is RESULT_OK, the isOpenVpnPageKey
 * extra is true, and the view model still holds a network. Any other result code, missing data or
 * missing network does nothing.
 */
package wifi;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.brivofen.fly.wifi.ui.wifi.WIFIBean;
import com.brivofen.fly.wifi.ui.wifi.WIFIFragment;

import kotlin.jvm.internal.Intrinsics;

public final class VpnResultListener implements ActivityResultCallback<ActivityResult> {
    public final WIFIFragment fragment;

    public VpnResultListener(WIFIFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null && data.getBooleanExtra("isOpenVpnPageKey", false) && fragment.getViewModel().getWifiBean() != null) {
                // Only an explicit TRUE counts as granted; a null or FALSE permissionGranted both
                // pass false.
                boolean granted = Intrinsics.areEqual(fragment.permissionGranted, Boolean.TRUE);
                WIFIBean bean = fragment.getViewModel().getWifiBean();
                // The selected network is read again here and throws if it became null after the check
                // above.
                Intrinsics.checkNotNull(bean);
                fragment.showPasswordDialog(granted, bean);
            }
        }
    }
}
