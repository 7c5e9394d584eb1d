/*
 * Suspend helpers read the advertising ID, limit-ad-tracking flag and default WebView user agent
 * on the IO dispatcher and store them in DeviceInfo.
 */
@file:JvmName("KTX")

package com.brivofen.fly.wifi.http

import android.webkit.WebSettings
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.brivofen.fly.wifi.App
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getGoogleClientId() = withContext(Dispatchers.IO) {
    try {
        val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(App.instant)
        // A null advertising ID is stored as an empty string.
        DeviceInfo.googleClientId = adInfo.id.orEmpty()
        DeviceInfo.limitAdTracking = adInfo.isLimitAdTrackingEnabled
    } catch (e: Throwable) {
        // Failures are ignored
    }
}

/**
 * On failure DeviceInfo.userAgent keeps whatever value it held before.
 */
suspend fun getUserAgent() = withContext(Dispatchers.IO) {
    try {
        val ua = WebSettings.getDefaultUserAgent(App.instant)
        DeviceInfo.userAgent = ua
    } catch (e: Throwable) {
        // Failures are ignored
    }
}

/**
 * Whether first_open was already sent: TBAManager writes the flag as is_send_first.
 */
fun MMKV.isFirstOpenSent() = decodeBool("is_send_first", false)
