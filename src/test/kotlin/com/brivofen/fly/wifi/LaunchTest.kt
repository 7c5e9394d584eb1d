/*
 * Drives the app under Robolectric the way the launcher would, checking the screens it reaches and
 * the events that arrive at a local event server. Before each test, the app's static launch state
 * is reset and a new EventServer is started, which points the event URL at itself; tearDown closes
 * it. launchToMain follows the launcher intent into the splash, moves the main looper's clock
 * forward, and then builds the main activity from the intent the splash started. Events are
 * matched by name in the recorded request bodies.
 */
package com.brivofen.fly.wifi

import android.content.Intent
import org.robolectric.RuntimeEnvironment
import com.brivofen.fly.wifi.ui.main.MainActivity
import com.brivofen.fly.wifi.ui.splash.SplashActivity
import com.brivofen.fly.wifi.ui.wifi.WIFIFragment
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * The app as a user starts it: the launcher's activity through App, the splash, the main screen,
 * and the way back from the background. Each screen reached is saved under target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchTest {
    private lateinit var server: EventServer

    @Before fun setUp() {
        resetLaunchState()
        server = EventServer()
    }

    @After fun tearDown() = server.close()

    private fun launchToMain(): Pair<SplashActivity, ActivityController<MainActivity>> {
        val app = RuntimeEnvironment.getApplication() as App
        // The launcher intent must resolve to the splash, so a change to the manifest's launcher
        // entry fails here first.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        val splashController = Robolectric.buildActivity(SplashActivity::class.java, launch).setup()
        val splash = splashController.get()
        saveScreen(splash, "splash")
        // Five seconds of looper time lets the splash finish its timed progress and hand over. The
        // started activity is only recorded, so the test builds it itself from that intent.
        idle(Duration.ofSeconds(5))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        splashController.pause().stop().destroy()
        idle(Duration.ofSeconds(1))
        saveScreen(main.get(), "main")
        return splash to main
    }

    @Test fun coldStartGoesThroughSplashToTheWifiPage() {
        val (splash, main) = launchToMain()
        // The splash must have reached full progress before handing over.
        assertEquals(100, splash.progressBar!!.progress)
        assertTrue(main.get().supportFragmentManager.fragments.filterIsInstance<WIFIFragment>().size == 1)
        assertEquals("first cold start stores the country", java.util.Locale.getDefault().country,
            MMKV.defaultMMKV().decodeString("country_key"))
        // A cold start sends fly_p_1 and fly_p_2 but not fly_p_3, which only the return from the
        // background sends.
        assertTrue(server.await { server.events("fly_p_2").isNotEmpty() && server.events("fly_p_1").isNotEmpty() })
        assertTrue(server.events("fly_p_3").isEmpty())
        assertTrue("a session_start per screen", server.await { server.events("session_start").size >= 2 })
    }

    @Test fun returningFromTheBackgroundShowsTheSplashAgain() {
        val app = RuntimeEnvironment.getApplication() as App
        val (_, controller) = launchToMain()
        controller.get().onBackPressed()
        // Back must leave the main screen alive; pause, stop and start then imitate leaving the
        // app and coming back.
        assertFalse("Back moves the task away instead of finishing", controller.get().isFinishing)
        controller.pause().stop()
        controller.start()
        val hot = shadowOf(app).nextStartedActivity
        assertNotNull(hot)
        assertEquals(SplashActivity::class.java.name, hot.component!!.className)
        // The return is detected as a new splash start carrying isHot set to true.
        assertTrue(hot.getBooleanExtra("isHot", false))
        val splash = Robolectric.buildActivity(SplashActivity::class.java, hot).setup().get()
        idle(Duration.ofSeconds(5))
        assertTrue(splash.isFinishing)
        // On this path the splash finishes without opening another main screen.
        assertFalse(shadowOf(splash).nextStartedActivity?.component?.className == MainActivity::class.java.name)
        assertTrue(server.await { server.events("fly_p_3").isNotEmpty() })
    }
}
