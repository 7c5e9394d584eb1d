/*
 * Drives the two speed result screens under Robolectric against a faked Wi-Fi connection and a
 * local EventServer that receives the analytics events. setUp fills the WifiManager shadow with a
 * known SSID, address and link speed before each screen is built, so the values the screens later
 * read are fixed. Each test opens a screen through open, which passes the measured speed as a
 * string extra. It then checks the views that speed selects, the Wi-Fi details, or the event
 * logged on leaving.
 */
package com.brivofen.fly.wifi.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.net.wifi.SupplicantState
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.brivofen.fly.wifi.EventServer
import com.brivofen.fly.wifi.resetLaunchState
import com.brivofen.fly.wifi.ui.net.NetInformationResultActivity
import com.brivofen.fly.wifi.ui.net.NetworkTestResultActivity
import com.brivofen.fly.wifi.waitFor
import com.flywifi.bee.R
import java.net.InetAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowWifiInfo

/** The Net information and Network test result screens. */
@RunWith(RobolectricTestRunner::class)
class ResultScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Created fresh in setUp and closed in tearDown, so events from one test never reach the next.
     */
    private lateinit var server: EventServer

    @Before fun setUp() {
        resetLaunchState()
        server = EventServer()
        // Location is switched on in secure settings before any screen is built, so a screen that
        // reads it during creation sees it on.
        Settings.Secure.putInt(app.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setSSID("Cafe")
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED)
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"))
        // Set by method name through reflection on the real WifiInfo; the Wi-Fi details test
        // expects this 866 back as the text 866Mb.
        WifiInfo::class.java.getMethod("setMaxSupportedRxLinkSpeedMbps", Int::class.java).invoke(info, 866)
        // The shadow WifiManager hands out this info as the current connection to every screen
        // opened in the test.
        shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setConnectionInfo(info)
    }

    @After fun tearDown() = server.close()

    /**
     * The speed goes in as a String extra named netSpeed, so inputs such as NaN can be sent;
     * setup() takes the activity through create, start and resume before it is returned.
     */
    private fun <T : android.app.Activity> open(type: Class<T>, speed: String, fromHome: Boolean = false): T {
        val intent = Intent(app, type).putExtra("netSpeed", speed).putExtra("isFromHome", fromHome)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Yields null when the background is not a plain color, so the caller's assertEquals fails
     * instead of throwing.
     */
    private fun background(view: View) = (view.background as? ColorDrawable)?.color
    /**
     * Reads the resource id the drawable was inflated from, taking the view's background when
     * background is true and its image otherwise.
     */
    private fun icon(view: ImageView, background: Boolean) =
        shadowOf(if (background) view.background else view.drawable).createdFromResId

    @Test fun netInformationShowsEachSpeedTier() {
        // ARGB constants as Kotlin reads them: toInt keeps the bit pattern, giving the negative
        // Int that a ColorDrawable reports.
        val orange = 0xFFFD8E34.toInt()
        val white = 0xFFFDFEFE.toInt()
        // speed, text, then info, wifi, game and video selected
        val tiers = listOf(
            Triple("3000.0", "3000.0KB/s", listOf(true, true, true, true)),
            Triple("1500.0", "1500.0KB/s", listOf(true, true, true, false)),
            Triple("100.0", "100.0KB/s", listOf(true, true, false, false)),
            Triple("10.0", "10.0KB/s", listOf(true, false, false, false)),
            Triple("0", "0KB/s", listOf(false, false, false, false)),
            Triple("NaN", "0KB/s", listOf(false, false, false, false)),
        )
        // Each lower tier drops the last selected view: 3000 lights all four, 1500 three, 100 two
        // and 10 one, while 0 and NaN light none and NaN is shown as 0KB/s.
        for ((speed, text, selected) in tiers) {
            val screen = open(NetInformationResultActivity::class.java, speed)
            assertEquals(text, screen.findViewById<TextView>(R.id.tvNetSpeed).text.toString())
            val icons = listOf(R.id.ivInfo to (R.drawable.ic_info_select to R.drawable.ic_info_unselect),
                R.id.ivWifi to (R.drawable.ic_speed_wifi_select to R.drawable.ic_speed_wifi_unselect),
                R.id.ivGame to (R.drawable.ic_game_select to R.drawable.ic_game_unselect),
                R.id.ivVideo to (R.drawable.ic_video_select to R.drawable.ic_video_unselect))
            val views = listOf(R.id.infoView, R.id.wifiView, R.id.gameView, R.id.videoView)
            for (i in 0..3) {
                val (on, off) = icons[i].second
                // Selected views carry the select drawable as their background on a white fill,
                // and unselected ones the unselect drawable on an orange fill.
                assertEquals("$speed icon $i", if (selected[i]) on else off, icon(screen.findViewById(icons[i].first), true))
                assertEquals("$speed view $i", if (selected[i]) white else orange, background(screen.findViewById(views[i])))
            }
        }
    }

    @Test fun netInformationReadsTheWifiAfterThePermissionAndBackLogs() {
        val screen = open(NetInformationResultActivity::class.java, "10", fromHome = true)
        // Before the permission result arrives the IP text is still empty.
        assertEquals("", screen.findViewById<TextView>(R.id.tvIp).text.toString())
        val request = shadowOf(screen).lastRequestedPermission
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Delivers the grant the way the system would, answering the screen's own request code;
        // the idle that follows runs whatever work the screen posted on the main looper.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        ShadowLooper.idleMainLooper()
        // All three values come from the WifiInfo built in setUp.
        assertEquals("127.0.0.1", screen.findViewById<TextView>(R.id.tvIp).text.toString())
        assertEquals("866Mb", screen.findViewById<TextView>(R.id.tvLinkSpeed).text.toString())
        assertEquals("Cafe", screen.findViewById<TextView>(R.id.tvWifiName).text.toString())

        val toolbar = screen.findViewById<Toolbar>(R.id.toolbar)
        // Giving the toolbar a navigation icon makes it add a navigation button, which the test
        // takes to be child 0 and clicks.
        toolbar.navigationIcon = ColorDrawable()
        toolbar.getChildAt(0).performClick()
        assertTrue(screen.isFinishing)
        // fromHome was true here, and leaving must log a fly_p_5 event as well as finish the
        // screen.
        assertTrue(server.await { server.events("fly_p_5").isNotEmpty() })
    }

    @Test fun networkTestShowsTheVideoTier() {
        // One pair per recommended tier; 19.9 still maps to 360P, and NaN also falls to the lowest
        // tier.
        val tiers = listOf("3000" to "4K", "2048" to "1080P", "100" to "720P", "19.9" to "360P", "NaN" to "360P")
        for ((speed, tier) in tiers) {
            val screen = open(NetworkTestResultActivity::class.java, speed)
            assertEquals("According to your speed,We recommend $tier videos",
                screen.findViewById<TextView>(R.id.tvVideoSpeedDetails).text.toString())
            val lit = listOf(R.id.speed1, R.id.speed2, R.id.speed3, R.id.speed4)
                .count { icon(screen.findViewById(it), false) == R.drawable.bg_net_speed_select }
            // The tier's position plus one is the number of lit bars: 1080P sits at index 2, so
            // three of speed1 to speed4 must show the select drawable.
            assertEquals(speed, listOf("360P", "720P", "1080P", "4K").indexOf(tier) + 1, lit)
        }
    }

    @Test fun networkTestPingsTheRouterAndTheTwoHosts() {
        val screen = open(NetworkTestResultActivity::class.java, "100", fromHome = true)
        val router = screen.findViewById<TextView>(R.id.tvRouter)
        // The router result is not there at once, so the text is polled through waitFor before any
        // check.
        assertTrue(waitFor(20) { router.text.isNotEmpty() })
        assertTrue(router.text.toString(), router.text.endsWith("ms"))
        // -1.0ms is the text the screen shows for a failed ping, as the two host rows below show.
        assertNotEquals("the device answers its own ping", "-1.0ms", router.text.toString())
        // The default hosts are out of reach from this machine.
        assertEquals("-1.0ms", screen.findViewById<TextView>(R.id.tvTotalGame).text.toString())
        assertEquals("-1.0ms", screen.findViewById<TextView>(R.id.tvCommunityNetwork).text.toString())
        // Pressing back must log fly_p_5 here too, as the toolbar button does on the net
        // information screen.
        screen.onBackPressed()
        assertTrue(server.await { server.events("fly_p_5").isNotEmpty() })
    }
}
