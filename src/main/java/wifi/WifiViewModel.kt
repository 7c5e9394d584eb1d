/*
 * Connects to Wi-Fi through a network request and lists scanned networks for display. connect
 * keeps a single live callback in the companion, releasing the previous one before each new
 * request. scanWifis reads the scan results and keeps the strongest entry per SSID. It maps each
 * entry to a bean with a 1–4 signal grade, drops the network named by WIFIHelper.getWifiName(),
 * and sorts the rest with WifiSignalComparator.
 */
package wifi

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.os.PatternMatcher
import androidx.lifecycle.ViewModel
import com.brivofen.fly.wifi.App
import com.brivofen.fly.wifi.WIFIHelper
import com.brivofen.fly.wifi.ui.wifi.WIFIBean
import java.util.LinkedHashMap
import kotlin.math.abs

class WifiViewModel : ViewModel() {

    var wifiBean: WIFIBean? = null

    var connecting = false

    /** Whether the device has a network; the main page sets it before its buttons read it. */
    @JvmField
    var networkEnabled = false

    companion object {
        /** The callback of the last connection request; a new request releases it. */
        private var networkCallback: ConnectivityManager.NetworkCallback? = null

        /**安卓10以上连接wifi*/
        @JvmStatic
        @SuppressLint("NewApi")
        fun connect(wifiName: String, password: String, onConnected: () -> Unit, onFailed: () -> Unit) {

            // PATTERN_PREFIX makes the specifier match any SSID that starts with wifiName, not
            // only an exact name, secured with the given WPA2 passphrase.
            val wifiNetworkSpecifier = WifiNetworkSpecifier.Builder()
                .setSsidPattern(PatternMatcher(wifiName, PatternMatcher.PATTERN_PREFIX))
                .setWpa2Passphrase(password)
                .build()
            // Removing the internet capability lets a Wi-Fi network without internet access still
            // satisfy the request.
            val networkRequest = NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(wifiNetworkSpecifier)
                .build()

            val connectivityManager =
                App.instant.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val callback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    // Binding the process sends this app's later traffic over the new network
                    // before onConnected runs.
                    connectivityManager.bindProcessToNetwork(network)
                    onConnected()
                }

                override fun onUnavailable() {
                    super.onUnavailable()
                    onFailed()
                }
            }
            // The previous request's callback is unregistered first, so an earlier request cannot
            // still fire onConnected or onFailed.
            networkCallback?.let { connectivityManager.unregisterNetworkCallback(it) }
            networkCallback = callback
            connectivityManager.requestNetwork(networkRequest, callback)
        }


        @JvmStatic
        fun scanWifis(): ArrayList<WIFIBean> {
            val wifis = ArrayList<WIFIBean>()
            // The manager is fetched once and cached on WIFIHelper for later calls.
            if (WIFIHelper.wifiManager == null) {
                WIFIHelper.wifiManager =
                    App.instant.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
            }
            val results = WIFIHelper.wifiManager?.scanResults
            if (results.isNullOrEmpty()) {
                return wifis
            }
            //去重保留一个最強信號
            val newResultMap = LinkedHashMap<String, ScanResult>(results.size)
            for (result in results) {
                // Entries with an empty SSID, "<unknown ssid>" or "0x" are skipped, so hidden or
                // unreadable networks are not listed.
                if (!result.SSID.isNullOrEmpty() && result.SSID != "<unknown ssid>" && result.SSID != "0x") {
                    // For a repeated SSID, the entry with the higher level, meaning a stronger
                    // signal, replaces the stored one. For example, -45 replaces -70.
                    if (newResultMap.containsKey(result.SSID)) {
                        if (result.level > newResultMap[result.SSID]!!.level) {
                            newResultMap[result.SSID] = result
                        }
                    } else {
                        newResultMap[result.SSID] = result
                    }
                }
            }
            // The results list is refilled with one entry per SSID, in the order each SSID was
            // first seen.
            results.clear()
            results.addAll(newResultMap.values)
            results.forEach { scanResult ->
                val wifiBean = WIFIBean()
                wifiBean.wifiName = scanResult.SSID.replace("\"", "")
                wifiBean.encryption = scanResult.capabilities
                // The grade comes from the absolute dBm value. For example, -62 gives 62, which is
                // below 75, so the grade is "2", while -95 gives "4".
                wifiBean.level = (if (abs(scanResult.level) < 50) {
                    1
                } else if (abs(scanResult.level) < 75) {
                    2
                } else if (abs(scanResult.level) < 90) {
                    3
                } else {
                    4
                }).toString()
                wifis.add(wifiBean)
            }
            // Any bean whose name equals this one is left out of the returned list.
            val connectedName = WIFIHelper.getWifiName()
            val others = wifis.filterTo(ArrayList()) { wifiBean -> wifiBean.wifiName != connectedName }
            if (!others.isNullOrEmpty()) {
                // The list is sorted only when it has entries. The order is whatever
                // WifiSignalComparator defines.
                others.sortWith(WifiSignalComparator<WIFIBean>())
            }

            wifis.clear()
            wifis.addAll(others)
            return wifis
        }

    }

}
