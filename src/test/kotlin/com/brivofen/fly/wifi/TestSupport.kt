package com.brivofen.fly.wifi

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import app.tracking.ActivityStack
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

/** An event server on this machine: answers [code] and keeps every body it was sent. */
class EventServer(var code: Int = 200) : AutoCloseable {
    val bodies = CopyOnWriteArrayList<String>()
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                bodies.add(request.body.readUtf8())
                return MockResponse().setResponseCode(code)
            }
        }
        start()
    }

    init {
        System.setProperty("fly.tba.url", server.url("/events").toString())
    }

    fun events(name: String) = bodies.filter { it.contains("\"bauhaus\":\"$name\"") }

    /** Waits, running the main looper, until [check] holds or [seconds] pass. */
    fun await(seconds: Long = 10, check: () -> Boolean): Boolean = waitFor(seconds, check)

    override fun close() {
        System.setProperty("fly.tba.url", "http://localhost:9/events")
        server.shutdown()
    }
}

/** Waits until [check] holds or [seconds] pass; the main looper's clock moves with the wait. */
fun waitFor(seconds: Long = 10, check: () -> Boolean): Boolean {
    val end = System.nanoTime() + seconds * 1_000_000_000
    while (System.nanoTime() < end) {
        ShadowLooper.idleMainLooper()
        if (check()) return true
        Thread.sleep(50)
        ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS)
    }
    return check()
}

/** The app's statics outlive one test in Robolectric's sandbox: start each test as a new launch. */
fun resetLaunchState() {
    ActivityStack.isColdStart = true
    ActivityStack.isForeground = false
    ActivityStack.activityStack.clear()
    WIFIHelper.wifiManager = null
    WIFIHelper.connectivityManager = null
}

fun idle(duration: Duration) = ShadowLooper.idleMainLooper(duration.toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS)

/** Draws the activity's window into target/screens/<name>.png. */
fun saveScreen(activity: Activity, name: String) {
    val root: View = activity.window.decorView
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    root.layout(0, 0, 1080, 1920)
    val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
    root.draw(Canvas(bitmap))
    val file = File("target/screens/$name.png")
    file.parentFile.mkdirs()
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}

/** Lays the window out as a phone screen would, so lists create their rows. */
fun layOut(activity: Activity) {
    val root = activity.window.decorView
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    root.layout(0, 0, 1080, 1920)
}
