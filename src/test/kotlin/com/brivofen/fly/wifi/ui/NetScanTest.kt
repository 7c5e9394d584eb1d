/*
 * Robolectric tests of NetScanActivity, whose download is pointed at a local MockWebServer through
 * the fly.speed.url property. The events go to an EventServer. scan takes the intent that
 * ResultLauncher.start builds, starts the scan screen with it, and polls up to 20 for the result
 * screen that the scan opens. One test serves a slowed-down file and checks the measured speed.
 * Another stops the server and expects a speed of "0". A third checks that back is ignored while
 * the scan runs. Both servers and the property are set up before each test and reset after it.
 */
package com.brivofen.fly.wifi.ui

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.airbnb.lottie.LottieAnimationView
import com.brivofen.fly.wifi.EventServer
import com.brivofen.fly.wifi.resetLaunchState
import com.brivofen.fly.wifi.ui.net.NetInformationResultActivity
import com.brivofen.fly.wifi.ui.net.NetScanActivity
import com.brivofen.fly.wifi.ui.net.NetworkTestResultActivity
import com.brivofen.fly.wifi.waitFor
import com.flywifi.bee.R
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The speed scan: a timed download from a file served on this machine, then the result screen. */
@RunWith(RobolectricTestRunner::class)
class NetScanTest {
    private lateinit var events: EventServer
    /**
     * JUnit creates a new test class instance for each test, so each test gets a fresh file
     * server.
     */
    private val files = MockWebServer()

    @Before fun setUp() {
        resetLaunchState()
        events = EventServer()
        files.start()
        System.setProperty("fly.speed.url", files.url("/file").toString())
    }

    @After fun tearDown() {
        // Points the property at localhost before shutting down, so later downloads don't go to
        // this server.
        System.setProperty("fly.speed.url", "http://localhost:9/file")
        files.shutdown()
        events.close()
    }

    private fun scan(networkTest: Boolean): Pair<NetScanActivity, android.content.Intent?> {
        val activity = Robolectric.buildActivity(NetScanActivity::class.java).also {
            // start is called on an activity that has not been created, only so the test can
            // capture the intent it starts.
            NetScanActivity.ResultLauncher.start(it.get(), networkTest, true)
        }.get()
        val intent = shadowOf(activity).nextStartedActivity
        val scan = Robolectric.buildActivity(NetScanActivity::class.java, intent).setup().get()
        var next: android.content.Intent? = null
        // Reading nextStartedActivity removes it from the queue, so the intent is kept as soon as
        // it appears.
        waitFor(20) { shadowOf(scan).nextStartedActivity?.also { next = it } != null }
        return scan to next
    }

    @Test fun networkTestMeasuresTheDownloadAndOpensItsResult() {
        // 256 KiB in 64 KiB steps a quarter second apart: about 256 KB/s.
        files.enqueue(MockResponse().setBody(Buffer().write(ByteArray(256 * 1024))).throttleBody(64 * 1024, 250, TimeUnit.MILLISECONDS))
        val (scan, next) = scan(networkTest = true)
        assertEquals("Network Test…", scan.findViewById<TextView>(R.id.tvName).text.toString())
        val animation = scan.findViewById<LottieAnimationView>(R.id.animationScan)
        assertTrue("the asset animation loads", waitFor { animation.composition != null })
        assertEquals(NetworkTestResultActivity::class.java.name, next!!.component!!.className)
        val speed = next.getStringExtra("netSpeed")!!.toDouble()
        // The wide range allows for timing jitter around the roughly 256 the throttled body should
        // give.
        assertTrue("speed $speed", speed in 150.0..400.0)
        assertTrue(next.getBooleanExtra("isFromHome", false))
        assertTrue(scan.isFinishing)
        // The download asked the server for the configured path.
        assertEquals("/file", files.takeRequest().path)
        assertTrue(events.await { events.events("fly_a2").isNotEmpty() })
    }

    @Test fun netInformationWithTheServerStoppedReportsZero() {
        // With the server stopped before the scan, the download fails and the result screen
        // receives "0".
        files.shutdown()
        val (scan, next) = scan(networkTest = false)
        assertEquals("Net information…", scan.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals(NetInformationResultActivity::class.java.name, next!!.component!!.className)
        assertEquals("0", next.getStringExtra("netSpeed"))
        assertTrue(events.await { events.events("fly_v4").isNotEmpty() })
    }

    @Test fun backIsIgnoredWhileScanning() {
        // One KiB per second across 64 KiB keeps the download, and so the scan, going while back
        // is pressed.
        files.enqueue(MockResponse().setBody(Buffer().write(ByteArray(64 * 1024))).throttleBody(1024, 1, TimeUnit.SECONDS))
        val scan = Robolectric.buildActivity(NetScanActivity::class.java).setup().get()
        val toolbar = scan.findViewById<Toolbar>(R.id.toolbar)
        // Setting an icon makes the toolbar add its navigation button, which the next line clicks
        // as child 0.
        toolbar.navigationIcon = android.graphics.drawable.ColorDrawable()
        (toolbar.getChildAt(0)).performClick()
        assertFalse(scan.isFinishing)
    }
}
