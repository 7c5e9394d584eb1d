/*
 * Reads Wi-Fi state through a WifiManager and a ConnectivityManager, both cached in public fields
 * and created from App.instant by their getters while still null. getCurrentSsid and getWifiName
 * both need location mode on, strip quotes from the SSID and check it with isInvalidSsid.
 * getCurrentSsid reports each failure as its own code, while getWifiName falls back to "unknown
 * ssid" after first trying the network's extra info. isWifiConnected picks its method by API
 * level, and ipAddress formats the connection's integer address.
 */
package com.brivofen.fly.wifi

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.SupplicantState
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.text.format.Formatter
import androidx.annotation.Keep

object WIFIHelper {
    @JvmField
    var wifiManager: WifiManager? = null
    @JvmField
    var connectivityManager: ConnectivityManager? = null
    @JvmField
    var initialized = false


    fun getConnectivityManager(): ConnectivityManager? {
        if (connectivityManager == null) connectivityManager =
            App.instant.getSystemService(
                Context.CONNECTIVITY_SERVICE
            ) as ConnectivityManager
        return connectivityManager
    }

    fun getCurrentSsid(): String {
        var locationMode = 0

        try {
            // If the setting can't be read, the exception is printed and locationMode stays 0, so
            // the method returns "-1" as if location were off.
            locationMode = if (Settings.Secure.getInt(
                    App.instant.contentResolver,
                    Settings.Secure.LOCATION_MODE
                ) != Settings.Secure.LOCATION_MODE_OFF
            ) 1 else 0
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
        }

        // Codes: "-1" means location is off, "-2" means no connected Wi-Fi NetworkInfo (including
        // a null manager), and "-3" means no connection info.
        if (locationMode == 0) return "-1"

        val networkInfo = getConnectivityManager()?.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        val wifiInfo: WifiInfo?
        if (networkInfo != null && networkInfo.isConnected) {
            wifiInfo = getWifiManager()?.connectionInfo
            return if (wifiInfo == null) {
                "-3"
            } else {
                var ssid: String? = null
                if (wifiInfo.ssid != null) {
                    // Every quote character is removed, including any inside the name; for
                    // example, "Home" with its surrounding quotes becomes Home.
                    ssid = wifiInfo.ssid.replace("\"", "")
                }

                // The !! can't throw, since isInvalidSsid has already rejected null.
                if (isInvalidSsid(ssid)) "unknown ssid" else ssid!!
            }
        } else {
            return "-2"
        }
    }

    val ipAddress: String
        get() {
            // The !! calls throw if the service is unavailable; a null connectionInfo makes the
            // inner check true, so the result is "".
            if (getWifiManager()!!.getConnectionInfo() == null) {
                if (getWifiManager()!!.getConnectionInfo()?.getIpAddress() == null) {
                    return ""
                }
            }
            val ipAddress: Int = getWifiManager()!!.getConnectionInfo()!!.getIpAddress()
            //wifi返回的ip是倒过来的
            return Formatter.formatIpAddress(ipAddress)
        }

    fun getWifiManager(): WifiManager? {
        if (wifiManager == null) wifiManager =
            App.instant.applicationContext.getSystemService(
                Context.WIFI_SERVICE
            ) as WifiManager?
        return wifiManager
    }

    
    fun getWifiName(): String {
        var locationOn = 0

        try {
            locationOn = if (Settings.Secure.getInt(
                    App.instant.contentResolver,
                    Settings.Secure.LOCATION_MODE
                ) != Settings.Secure.LOCATION_MODE_OFF
            ) 1 else 0
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
        }

        // Unlike getCurrentSsid, every failure here returns the same "unknown ssid".
        if (locationOn == 0) return "unknown ssid"
        val wifiInfo = getWifiManager()?.connectionInfo ?: return "unknown ssid"
        var ssid: String? = null
        if (wifiInfo.ssid != null) {
            ssid = wifiInfo.ssid.replace("\"", "")
        }

        if (isInvalidSsid(ssid)) {
            // fall back to the wifi network's extra info
            val networkInfo = getConnectivityManager()?.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            if (networkInfo == null) return "unknown ssid"
            // Used only when the SSID from connectionInfo is invalid; an empty value falls through
            // to the final check.
            val networkInfoSsid = networkInfo.extraInfo
            if (!TextUtils.isEmpty(networkInfoSsid)) {
                var ssid: String = networkInfoSsid
                // Only one leading and one trailing quote are stripped here, unlike the replace
                // above.
                if (ssid.startsWith("\"")) ssid = ssid.substring(1)
                if (ssid.endsWith("\"")) ssid = ssid.substring(0, ssid.length - 1)
                return ssid
            }
        }
        return if (isInvalidSsid(ssid)) "unknown ssid" else ssid!!
    }

    


    /**
     * 判断ssid是否无效
     *
     * @return true：无效、false：有效
     */
    fun isInvalidSsid(ssid: String?): Boolean {
        // UNKNOWN_SSID is the platform's placeholder for an unreadable name; "0x" and the empty
        // string also count as having no name.
        return ssid == null || ssid == WifiManager.UNKNOWN_SSID || ssid == "0x" || ssid.isEmpty()
    }

  

    @SuppressLint("MissingPermission")
    fun isWifiConnected(): Boolean {
        // Android Q 及以上只看 WifiManager 的连接信息
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Q and later, only the COMPLETED supplicant state counts as connected; a null
            // manager or null info gives false.
            val wifiInfo = getWifiManager()?.connectionInfo
            // Connected once the supplicant has completed its association.
            return wifiInfo?.supplicantState == SupplicantState.COMPLETED
        }
        val mConnectivityManager = getConnectivityManager()
        // Older releases ask ConnectivityManager for the Wi-Fi NetworkInfo, and a null result
        // means not connected.
        val networkInfo = mConnectivityManager?.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        networkInfo ?: return false
        if (networkInfo.isConnected) {
            return true
        }
        return false
    }


    @Keep
    enum class WifiCipherType {
        WIFI_WEP,
        WIFI_WPA,
        WIFI_PASS,
        WIF_INVALID
    }
}
