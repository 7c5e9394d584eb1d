/*
 * List adapter that inflates item_wifi for each network bean and binds only the network name into
 * the tvName view.
 */
package wifi;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flywifi.bee.R;
import com.brivofen.fly.wifi.ui.wifi.WIFIBean;

public final class WifiListAdapter extends BaseQuickAdapter<WIFIBean, BaseViewHolder> {
    @Override
    public final void convert(BaseViewHolder holder, WIFIBean bean) {
        holder.setText(R.id.tvName, bean.getWifiName());
    }

    public WifiListAdapter() {
        super(R.layout.item_wifi);
    }
}
