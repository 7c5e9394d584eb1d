/*
 * Fetches the Play install referrer in the background when DeviceInfo.mmkv holds no "refer_url",
 * and stores in the default MMKV whether the referrer contained one of several marker substrings.
 * loadReferrer launches on its own IO scope. getInstallReferrer retries getReferrerString up to
 * three times, writes "install_success_key", then resumes with the match result, or null if no
 * referrer was read. getReferrerString connects an InstallReferrerClient and passes
 * InstallReferrerListener a callback that resumes the caller and ends the connection.
 */
package com.brivofen.fly.wifi.manager

import app.tracking.InstallReferrerListener
import com.android.installreferrer.api.InstallReferrerClient
import com.brivofen.fly.wifi.App
import com.brivofen.fly.wifi.http.DeviceInfo
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume

object InstallReferrerManager {
    val scope = CoroutineScope(Dispatchers.IO)

    /**
     * 加载来源
     */
    fun loadReferrer() {
        val referUrl = DeviceInfo.mmkv.decodeString("refer_url") ?: ""
        if (referUrl.isNullOrEmpty()) {
            scope.launch {
                // A null result means no referrer was read, so "installReferrer" is left
                // unwritten.
                getInstallReferrer()?.let {
                    MMKV.defaultMMKV().encode("installReferrer", it)
                }
            }
        }
    }

    /**
     * 获取安装来源
     */
    private suspend fun getInstallReferrer(): Boolean? = suspendCancellableCoroutine { continuation ->
        var installReferrerValue: String? = ""
        GlobalScope.launch(Dispatchers.IO) {
            for (i in 1..3) {
                // The limit is 15,000,000 ms. On timeout the value keeps its previous content,
                // which is empty on the first pass.
                withTimeoutOrNull(1500L * 10000L) {
                    installReferrerValue = getReferrerString()
                }
                if (installReferrerValue.isNullOrEmpty()) {
                    // A pause also follows the third failed attempt before the loop ends.
                    delay(500L)
                } else {
                    break
                }
            }
            if (installReferrerValue.isNullOrEmpty()) {
                MMKV.defaultMMKV().encode("install_success_key", false)

                continuation.resume(null)
            } else {
                MMKV.defaultMMKV().encode("install_success_key", true)

                val referrer = installReferrerValue!!
                // True if any marker appears, e.g. a referrer containing "gclid=abc" gives true.
                val result = referrer.contains("fb4a") ||
                        referrer.contains("gclid") ||
                        referrer.contains("not%20set") ||
                        referrer.contains("not set") ||
                        referrer.contains("youtubeads")
                continuation.resume(result)
            }
        }
    }

    /**
     * 获取安装来源
     */
    private suspend fun getReferrerString(): String? = suspendCancellableCoroutine { continuation ->
        val installReferrerClient = InstallReferrerClient.newBuilder(App.instant).build()

        // Resumes first, then ends the connection; any Throwable while ending it is
        // swallowed so it cannot affect the result.
        val resume: (String?) -> Unit = {
            continuation.resume(it) {
            }
            try {
                // Ends the connection only after the caller has been resumed.
                installReferrerClient.endConnection()
            } catch (t: Throwable) {
            }
            Unit
        }

        try {
            installReferrerClient.startConnection(InstallReferrerListener(installReferrerClient, resume))
        } catch (e: Exception) {
            e.printStackTrace()
            // A connection failure resumes with null, so the retry loop counts it as an empty
            // attempt.
            resume.invoke(null)
        }
    }
}
