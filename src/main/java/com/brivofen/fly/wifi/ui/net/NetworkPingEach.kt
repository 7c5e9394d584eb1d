/*
 * Launches one child coroutine per entry whose ip is not blank, and each coroutine pings that
 * entry and sets its pingTime.
 */
package com.brivofen.fly.wifi.ui.net

import com.brivofen.fly.wifi.adver.NetSpeedBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun CoroutineScope.networkPingEach(infoList: MutableList<NetSpeedBean>) {
    for (i in infoList) {
        if (i.ip.trim().isNotEmpty()) {
            launch {
                networkPingOne(i)
            }
        }
    }
}
