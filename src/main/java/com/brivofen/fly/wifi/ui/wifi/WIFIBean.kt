/*
 * Holds a WiFi name, level and encryption text, each defaulting to empty.
 */
package com.brivofen.fly.wifi.ui.wifi

import androidx.annotation.Keep

@Keep
data class WIFIBean(
    var wifiName: String = "", // WiFi 名字
    var level: String = "",
    var encryption: String = ""  // 加密方式描述
)
