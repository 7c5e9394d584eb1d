package com.brivofen.fly.wifi.ui.net

import com.brivofen.fly.wifi.adver.NetSpeedBean
import kotlinx.coroutines.withTimeout
import viewmodel.NetworkTestViewModel

suspend fun NetworkTestViewModel.networkPingTimeout(infoList: MutableList<NetSpeedBean>) {
    // withTimeout waits for every child launched inside; past 15 s it throws, so the result below
    // is not posted.
    withTimeout(15000L) {
        networkPingLaunchAll(infoList)
    }
    this.pingResultData.postValue(infoList)
}

/**
 * Pings every row of the list and posts the list with their times to the view model.
 */
suspend fun networkPing(viewModel: NetworkTestViewModel, infoList: MutableList<NetSpeedBean>) {
    viewModel.networkPingTimeout(infoList)
}
