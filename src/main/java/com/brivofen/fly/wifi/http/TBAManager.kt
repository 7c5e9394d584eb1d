/*
 * Sends analytics events as JSON over HTTP POST to one endpoint and keeps failed ones in a local
 * database for a later batch upload. Single sends go through sendObject, which tries twice and
 * stores the event after the last failure. start runs a loop that calls sendSaveData every 65
 * seconds. sendSaveData posts all stored rows as one JSON array and deletes them after a 200
 * reply. All network work runs in the shared IO scope, and the mutex keeps batch uploads from
 * overlapping.
 */
package com.brivofen.fly.wifi.http

import android.os.Build
import android.os.Bundle
import com.android.installreferrer.api.ReferrerDetails
import com.brivofen.fly.wifi.App
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONArray
import org.json.JSONObject
import tba.TbaParams

object TBAManager {

    /**
     * Each of connect, read and write is capped at 10 seconds, so a stalled server ends an attempt
     * instead of holding its coroutine.
     */
    val httpClient = OkHttpClient.Builder().apply {
        connectTimeout(10, TimeUnit.SECONDS)
        readTimeout(10, TimeUnit.SECONDS)
        writeTimeout(10, TimeUnit.SECONDS)

        val logging = HttpLoggingInterceptor()
        logging.setLevel(HttpLoggingInterceptor.Level.NONE)
        interceptors().add(logging)
    }.build()

    /**
     * The endpoint is read again on every access, so a value set for "fly.tba.url" applies to the
     * next request. Without that property the fixed default is used.
     */
    val modalUrl: String get() = System.getProperty("fly.tba.url", "https://events.example/modal/only")

    val scope = CoroutineScope(Dispatchers.IO)

    // Uploads the stored events periodically.
    fun start() {
        scope.launch {
            while (true) {
                sendSaveData()
                // sendSaveData only launches a new coroutine and returns, so this 65-second wait
                // starts before the upload has finished.
                delay(65 * 1000)
            }
        }
    }

    private suspend fun saveToDatabase(jsonObject: JSONObject) {
        App.database!!.tbaDao().insert(TbaParams(jsonObject.toString()))
    }

    // Sends all stored events as one batch and removes them once the server accepted it.
    private fun sendSaveData() {
        scope.launch {
            // The lock stops two batches from reading and posting the same rows at once. Returning
            // early from inside withLock still releases it.
            mutex.withLock {
                try {
                    val list = App.database!!.tbaDao().findAll()
                    if (list.isNullOrEmpty()) {
                        return@launch
                    }

                    val request =
                        Request.Builder().url(modalUrl)
                            .post(JSONArray(list.map { JSONObject(it.json) }).toString().toRequestBody())
                            .build()
                    val response = httpClient.newCall(request).execute()
                    response.close()
                    if (response.isSuccessful && response.code == 200) {
                        // Only the rows read above are deleted. Events inserted while the request
                        // was running stay for the next batch.
                        App.database!!.tbaDao().delete(list)
                    }
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
            }
        }
    }

    /**
     * As an object property this is set up when the object is initialised, before any of its
     * methods can run.
     */
    val mutex = Mutex()

    fun sendObject(jsonObject: JSONObject) {
        scope.launch {
            // The caller's JSONObject is changed in place by this put.
            jsonObject.put("celery", Celery().getJSONObject())

            // Two attempts; the event is stored for a later batch upload when the last one fails.
            repeat(2) {
                try {
                    val request =
                        Request.Builder().url(modalUrl)
                            .post(jsonObject.toString().toRequestBody())
                            .build()
                    val response = httpClient.newCall(request).execute()
                    response.close()
                    if (response.isSuccessful && response.code == 200) {
                        // A successful single send also triggers a flush of any stored events.
                        sendSaveData()
                        cancel()
                        return@launch
                    } else {
                        // The 10-second pause only follows a non-200 reply to the first attempt.
                        // An exception on attempt 0 goes straight to attempt 1.
                        if (it != 1) delay(10000)
                    }
                    if (it == 1) {
                        saveToDatabase(jsonObject)
                    }
                } catch (throwable: Throwable) {
                    if (it == 1) {
                        saveToDatabase(jsonObject)
                    }
                }
            }
        }
    }

    fun sendFirstOpen() {
        // Once the stored flag reports first_open as sent, no coroutine is launched at all.
        if (DeviceInfo.mmkv.isFirstOpenSent()) return
        scope.launch {
            repeat(5) {
                // A new object is built on each of the up to five tries, so every try carries a
                // fresh "celery" value.
                val jsonObject = JSONObject()
                jsonObject.put("bauhaus", "first_open")
                jsonObject.put("celery", Celery().getJSONObject())
                try {
                    val request = Request.Builder().url(modalUrl)
                        .post(jsonObject.toString().toRequestBody())
                        .build()
                    val response = httpClient.newCall(request).execute()
                    response.close()
                    // A non-200 reply to the last try queues one copy for batch upload. An
                    // exception skips both the queueing and the delay.
                    if (!(response.isSuccessful && response.code == 200)) {
                        // The index is 4 on the fifth and last try of repeat(5).
                        if (it == 4) App.database!!.tbaDao().insert(TbaParams(jsonObject.toString()))
                    } else {
                        // Accepted: first_open is sent once, so the remaining tries are dropped.
                        DeviceInfo.mmkv.putBoolean("is_send_first", true)
                        return@launch
                    }
                    delay(10 * 1000)
                } catch (throwable: Throwable) {
                }
                // Set after every failed iteration as well.
                DeviceInfo.mmkv.putBoolean("is_send_first", true)
            }
        }
    }

    @JvmStatic
    fun sendReferrerDetails(referrerDetails: ReferrerDetails) {
        val jsonObject = JSONObject()
        jsonObject.put("cowpunch", "${Build.ID}build/")
        jsonObject.put("benedikt", referrerDetails.installReferrer)
        jsonObject.put(
            "layette",
            referrerDetails.installVersion
        )
        jsonObject.put("batwing", DeviceInfo.userAgent)
        // The boolean is sent as one of two fixed strings instead of true or false.
        jsonObject.put("through", if (DeviceInfo.limitAdTracking) "jiggle" else "rescind")

        jsonObject.put(
            "salary",
            referrerDetails.referrerClickTimestampSeconds
        )
        jsonObject.put(
            "glut",
            referrerDetails.installBeginTimestampSeconds
        )
        jsonObject.put(
            "jesse",
            referrerDetails.referrerClickTimestampServerSeconds
        )
        jsonObject.put(
            "zoe",
            referrerDetails.installBeginTimestampServerSeconds
        )

        // installTime and updateTime are read from a separate DeviceInfo.getAppInfo() call each.
        jsonObject.put("infima", DeviceInfo.getAppInfo().installTime)
        jsonObject.put("emery", DeviceInfo.getAppInfo().updateTime)

        jsonObject.put("bauhaus", "euterpe")
        sendObject(jsonObject)
    }


    @JvmStatic
    fun sendBundle(bundle: Bundle, event: String) {
        val jsonObject = JSONObject()
        jsonObject.put("bauhaus", event)
        bundle.keySet().forEach {
            // Every bundle key gets the same suffix. getString returns null for values that are
            // not strings.
            jsonObject.put(it + "stirling\\$", bundle.getString(it))
        }
        sendObject(jsonObject)

    }

}
