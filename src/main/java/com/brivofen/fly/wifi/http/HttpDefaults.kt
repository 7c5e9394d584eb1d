package com.brivofen.fly.wifi.http

import android.os.Build

/**
 * Values the event blocks share: the device's id and its brand.
 */
object HttpDefaults {
    val defaultRemit: String get() = DeviceInfo.deviceId.orEmpty()
    val defaultBrand: String get() = Build.BRAND
}
