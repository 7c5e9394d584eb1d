/*
 * Starts the per-entry pings on the IO dispatcher, then returns a separate Job that only waits
 * 2000 ms and does not track the pings.
 */
package com.brivofen.fly.wifi.ui.net

import com.brivofen.fly.wifi.adver.NetSpeedBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun CoroutineScope.networkPingLaunchAll(infoList: MutableList<NetSpeedBean>): Job {
    launch(Dispatchers.IO) {
        networkPingEach(infoList)
    }
    return launch { delay(2000L) }
}
