package util

import com.brivofen.fly.wifi.WIFIHelper
import java.net.NetworkInterface

/**
 * The device's Wi-Fi MAC address; each returns "" when it cannot be read.
 */
object IpAddressHelper {
    private const val HIDDEN_MAC = "02:00:00:00:00:00"

    /** The address the Wi-Fi service reports, unless it hides it behind the fixed 02:00:... value. */
    fun getMacAddress(): String {
        val mac = runCatching { WIFIHelper.getWifiManager()?.connectionInfo?.macAddress }.getOrNull()
        return if (mac.isNullOrEmpty() || mac == HIDDEN_MAC) "" else mac
    }

    /** The hardware address of the wlan0 interface. */
    fun getMacFromHardware(): String = runCatching {
        val bytes = NetworkInterface.getNetworkInterfaces()?.toList()
            ?.firstOrNull { it.name.equals("wlan0", ignoreCase = true) }?.hardwareAddress
        bytes?.joinToString(":") { "%02X".format(it) } ?: ""
    }.getOrDefault("")
}
