/*
 * Connects the device to the network held in the view model's wifiBean and reports the outcome
 * through a cancellable continuation. It disables the current network and scans the saved
 * configurations for one with the same name. It then either re-enables that configuration or
 * builds a new WifiConfiguration whose key fields depend on a cipher type chosen from the bean's
 * encryption text. After enabling, it polls the current SSID for up to nine seconds, resumes the
 * continuation with true on a match or false otherwise, and cancels the given scope after
 * resuming.
 */
package com.brivofen.fly.wifi.ui.wifi

import android.net.wifi.WifiConfiguration
import android.text.TextUtils
import com.brivofen.fly.wifi.WIFIHelper
import com.brivofen.fly.wifi.WIFIHelper.WifiCipherType
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import wifi.WifiViewModel

suspend fun connectWiFi(wifiViewModel: WifiViewModel, password: String, collector: CancellableContinuation<Boolean>, scope: CoroutineScope) {
    // wifiBean must be set before this call; the !! throws a NullPointerException otherwise.
    val wifiBean = wifiViewModel.wifiBean!!
    // -1 means failure: it stays -1 when no WifiManager is available, and addNetwork also returns
    // -1 when it fails, so both cases resume false at once.
    var result = -1
    val wifiManager = WIFIHelper.getWifiManager()
    wifiManager?.run {
        disableNetwork(connectionInfo.networkId)
        // Set only to a matching configuration that removeNetwork declined to delete; such an
        // entry is re-enabled instead of adding a new one.
        var isExits: WifiConfiguration? = null
        configuredNetworks.forEach {
            // Only the target network's configuration is removed; the others stay saved.
            val isDisConnect = it.SSID.replace("\"","") == wifiBean.wifiName && removeNetwork(it.networkId)
            // Because && short-circuits in the line above, removeNetwork is attempted only for
            // matching names, and a match is kept only when that removal returned false.
            if (it.SSID.replace("\"","") == wifiBean.wifiName &&
                isDisConnect.not()){
                isExits = it
                // return@forEach only skips to the next element, so the loop keeps running and the
                // last kept match wins.
                return@forEach
            }
        }
        if (isExits == null){
            val wifiName = wifiBean.wifiName
            val encryption = wifiBean.encryption
            // An empty or null encryption gives WIF_INVALID; otherwise the branches are tested in
            // order and the first that matches decides.
            val wifiCipherType = if (TextUtils.isEmpty(encryption)) {
                WifiCipherType.WIF_INVALID
            } else if (encryption.contains("")) {
                WifiCipherType.WIFI_WEP
            } else if (encryption.contains("") || encryption.contains("") || encryption.contains("")) {
                WifiCipherType.WIFI_WPA
            } else {
                WifiCipherType.WIFI_PASS
            }

            val wifiManager = WIFIHelper.getWifiManager()
            val conf = WifiConfiguration()
            conf.allowedAuthAlgorithms.clear()
            conf.allowedGroupCiphers.clear()
            conf.allowedKeyManagement.clear()
            conf.allowedPairwiseCiphers.clear()
            conf.allowedProtocols.clear()
            conf.SSID = "" + wifiName + "\""

            // This lookup compares the stored SSID with wifiName exactly as stored, without
            // stripping quotes, and removes any match found.
            val config = WIFIHelper.getWifiManager()!!.configuredNetworks.firstOrNull { it.SSID == wifiName }
            if (config != null && wifiManager != null) {
                wifiManager.removeNetwork(config.networkId)
            }
            // WEP puts the quoted key in slot 0 with shared auth, WPA sets a quoted pre-shared key
            // with WPA_PSK and TKIP/CCMP, WIFI_PASS uses no key management, and WIF_INVALID leaves
            // the cleared configuration as it is.
            when (wifiCipherType) {
                WifiCipherType.WIFI_WEP -> {
                    conf.hiddenSSID = true
                    conf.wepKeys[0] = "\"" + password + "\""
                    conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED)
                    conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP)
                    conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP)
                    conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40)
                    conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104)
                    conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                    conf.wepTxKeyIndex = 0
                }
                WifiCipherType.WIFI_WPA -> {
                    conf.preSharedKey = "\"$password\""
                    conf.hiddenSSID = true
                    conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
                    conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP)
                    conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
                    conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP)
                    conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP)
                    conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP)
                    conf.status = WifiConfiguration.Status.ENABLED
                }
                WifiCipherType.WIFI_PASS -> {
                    conf.wepKeys[0] = ""
                    conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                    conf.wepTxKeyIndex = 0
                }
                WifiCipherType.WIF_INVALID -> {

                }
            }
            // addNetwork returns the new network id or -1; enableNetwork with true also attempts
            // to connect to it.
            result = addNetwork(conf)
            enableNetwork(result, true)
        }else{
            enableNetwork(isExits!!.networkId, true)
            result = isExits!!.networkId
        }
    }
    // Starting at 8 with a >= 0 test gives nine one-second polls, about nine seconds before
    // reporting failure.
    var times = 8
    if (result == -1) {
        collector.resume(false, {

        })
    } else {
        // Poll once a second until the current SSID matches the target network
        while (times >= 0) {
            delay(1000)
            times--
            val curSsid = wifiViewModel.wifiBean!!.wifiName
            val currentSsid = WIFIHelper.getCurrentSsid()
            if (curSsid == currentSsid) {
                collector.resume(true, {

                })
                // The scope is cancelled right after resuming, and return ends the polling loop.
                scope.cancel()
                return
            }
        }

        // Resumes false only while the scope's Job is active, or when the scope has no Job, so a
        // scope that was already cancelled is not resumed a second time.
        if (scope.coroutineContext[Job]?.isActive ?: true) {
            collector.resume(false, {

            })
            scope.cancel()
        }
    }
}
