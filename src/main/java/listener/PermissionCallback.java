package listener;

import android.Manifest;

import androidx.activity.result.ActivityResultCallback;

import com.brivofen.fly.wifi.ui.net.NetInformationResultActivity;

import java.util.Map;

/**
 * The answer to the location request: with fine location granted the network info is read.
 */
public final class PermissionCallback implements ActivityResultCallback<Map<String, Boolean>> {
    public final NetInformationResultActivity activity;

    public PermissionCallback(NetInformationResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Map<String, Boolean> result) {
        if (Boolean.TRUE.equals(result.get(Manifest.permission.ACCESS_FINE_LOCATION))) {
            activity.refreshNetworkInfo();
        }
    }
}
