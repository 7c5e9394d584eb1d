/*
 * Fetches the device's public IP address in the background and keeps it in a shared field. Each
 * fetchIpAddress call launches a coroutine on an IO scope that sends GET requests to the URL from
 * the fly.ip.url system property, falling back to a default. It reads the "ip" field from the JSON
 * reply and retries after a pause until it gets a non-empty value or runs out of attempts.
 */
package com.brivofen.fly.wifi.http

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject
import java.util.concurrent.TimeUnit

object IpManagers {

    /**
     * Stays empty until a fetch finds a non-empty ip value, and each later successful fetch
     * overwrites it.
     */
    var ipAddress: String = ""

    //http 请求
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(2, TimeUnit.SECONDS)
        .readTimeout(2, TimeUnit.SECONDS)
        .writeTimeout(2, TimeUnit.SECONDS)
        .addInterceptor(HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.NONE
        })
        .build()

    /**
     * Shared by every fetchIpAddress call, and each call launches its own coroutine, so repeated
     * calls can run at the same time.
     */
    private val scope = CoroutineScope(Dispatchers.IO)


    fun fetchIpAddress() {

        scope.launch {
            val request = Request.Builder()
                .url(System.getProperty("fly.ip.url", "https://ip.seeip.org/geoip/"))
                .get()
                .build()

            // With 20 attempts and a 10-second pause after each failure, failed attempts wait 200
            // seconds in all, not counting timeouts.
            val maxRetries = 20
            repeat(maxRetries) {
                // Any exception, such as a network error or malformed JSON, becomes a failed
                // attempt through getOrDefault(false).
                val success = runCatching {
                    val response = httpClient.newCall(request).execute()
                    if (!response.isSuccessful) {
                        response.close()
                        return@runCatching false
                    }

                    // A missing body becomes an empty string, which JSONObject rejects by
                    // throwing, and that also counts as a failure.
                    val body = response.body?.string().orEmpty()
                    JSONObject(body).optString("ip", "").let { ip ->
                        if (ip.isNotEmpty()) {
                            IpManagers.ipAddress = ip
                            true
                        } else {
                            false
                        }
                    }
                }.getOrDefault(false)

                if (success) {
                    // Stops this coroutine once an address has been obtained
                    cancel()
                    return@launch
                }
                delay(10_000)
            }
        }
    }

}
