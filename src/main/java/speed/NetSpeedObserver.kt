package speed

import android.widget.TextView
import androidx.lifecycle.Observer
import com.brivofen.fly.wifi.adver.NetSpeedBean
import com.brivofen.fly.wifi.ui.net.NetworkTestResultActivity
import com.flywifi.bee.R

/**
 * Shows each row's ping time: row 1 the router, row 2 the game host, row 3 the community host.
 */
class NetSpeedObserver(private val activity: NetworkTestResultActivity) : Observer<MutableList<NetSpeedBean>> {
    override fun onChanged(value: MutableList<NetSpeedBean>) {
        for (bean in value) {
            val id = when (bean.id) {
                1 -> R.id.tvRouter
                2 -> R.id.tvTotalGame
                3 -> R.id.tvCommunityNetwork
                else -> continue
            }
            activity.findViewById<TextView>(id)?.text = "${bean.pingTime}ms"
        }
    }
}
