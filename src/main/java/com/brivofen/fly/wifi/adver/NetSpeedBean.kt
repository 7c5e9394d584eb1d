/*
 * Pairs an id with a host and a ping time that starts at -1.
 */
package com.brivofen.fly.wifi.adver

import androidx.annotation.Keep

@Keep
data class NetSpeedBean(
    val id: Int,
    var ip: String = "www.google.com",
    var pingTime: Float = -1f
)
