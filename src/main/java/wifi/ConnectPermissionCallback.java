/*
 * Handles the outcome of a permission request made before connecting to a selected network. Either
 * outcome opens the fragment's password dialog for the same bean. Only the flag differs: true when
 * permission was granted, false when it was denied.
 */
package wifi;

import com.blankj.utilcode.util.PermissionUtils;
import com.brivofen.fly.wifi.ui.wifi.WIFIBean;
import com.brivofen.fly.wifi.ui.wifi.WIFIFragment;

public final class ConnectPermissionCallback implements PermissionUtils.SimpleCallback {
    public final WIFIBean bean;
    public final WIFIFragment fragment;

    public ConnectPermissionCallback(WIFIFragment fragment, WIFIBean bean) {
        this.fragment = fragment;
        this.bean = bean;
    }

    @Override // com.blankj.utilcode.util.PermissionUtils.SimpleCallback
    public final void onDenied() {
        this.fragment.showPasswordDialog(false, this.bean);
    }

    @Override // com.blankj.utilcode.util.PermissionUtils.SimpleCallback
    public final void onGranted() {
        this.fragment.showPasswordDialog(true, this.bean);
    }
}
