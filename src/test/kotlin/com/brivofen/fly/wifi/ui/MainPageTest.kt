/*
 * Robolectric tests of MainActivity. Five scan results are set up, with "Home" appearing twice and
 * "Linked" being the network already connected. Location mode is also switched on. open builds the
 * activity, runs the main looper and lays it out. names reads the network names straight from the
 * list adapter's data. The tests cover how the list is filtered and ordered, the WifiSystemDialog
 * shown when location permission is missing, the two buttons that open NetScanActivity, and the
 * embedded web page with its back button.
 */
package com.brivofen.fly.wifi.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import android.widget.Toast
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.brivofen.fly.wifi.EventServer
import com.brivofen.fly.wifi.layOut
import com.brivofen.fly.wifi.resetLaunchState
import com.brivofen.fly.wifi.ui.main.MainActivity
import com.brivofen.fly.wifi.ui.net.NetScanActivity
import com.brivofen.fly.wifi.ui.wifi.WIFIBean
import com.flywifi.bee.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowScanResult
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo
import wifi.WifiSystemDialog

/** The main page: its Wi-Fi list, the permission dialog, the two scan buttons and the web page. */
@RunWith(RobolectricTestRunner::class)
class MainPageTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: EventServer

    @Before fun setUp() {
        resetLaunchState()
        server = EventServer()
        Settings.Secure.putInt(app.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        shadowOf(wifi).setScanResults(arrayListOf(
            ShadowScanResult.newInstance("Home", "00:00:00:00:00:01", "[WPA2-PSK]", -70, 2412),
            ShadowScanResult.newInstance("Cafe", "00:00:00:00:00:02", "[WPA2-PSK]", -80, 2412),
            ShadowScanResult.newInstance("Home", "00:00:00:00:00:03", "[WPA2-PSK]", -40, 2412),
            ShadowScanResult.newInstance("Linked", "00:00:00:00:00:04", "[WPA2-PSK]", -50, 2412),
            ShadowScanResult.newInstance("Office", "00:00:00:00:00:05", "[WPA2-PSK]", -60, 2412),
        ))
        // Linked is reported as the current connection, so the list should leave it out.
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("Linked") })
    }

    @After fun tearDown() = server.close()

    private fun open(): ActivityController<MainActivity> {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Lets work posted during creation, such as the permission dialog or the list fill, run
        // before the test reads anything.
        ShadowLooper.idleMainLooper()
        layOut(controller.get())
        return controller
    }

    private fun names(activity: MainActivity): List<String> {
        layOut(activity)
        val adapter = activity.findViewById<RecyclerView>(R.id.rvWifi).adapter!!
        @Suppress("UNCHECKED_CAST")
        return (adapter as wifi.WifiListAdapter).data.map(WIFIBean::wifiName)
    }

    @Test fun listsEachNetworkOnceWithoutTheConnectedOne() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val main = open().get()
        // Home appears once, although it was scanned twice, at -70 and -40. Linked is gone. The
        // order matches signal from strongest down: Home at -40, Office at -60, Cafe at -80.
        assertEquals(listOf("Home", "Office", "Cafe"), names(main))
        val rows = main.findViewById<RecyclerView>(R.id.rvWifi)
        // Each row's item view is itself a TextView showing the network name.
        assertEquals("Home", (rows.findViewHolderForAdapterPosition(0)!!.itemView as android.widget.TextView).text)
        assertNull("no permission dialog once granted", ShadowDialog.getLatestDialog())
    }

    @Test fun withoutPermissionTheDialogAsksAndTheAnswerRefreshesTheList() {
        val main = open().get()
        // No permission was granted, so the activity shows this dialog, and the list stays empty
        // until the permission answer arrives.
        val dialog = ShadowDialog.getLatestDialog() as WifiSystemDialog
        assertEquals(emptyList<String>(), names(main))
        dialog.findViewById<View>(R.id.tvOK).performClick()
        assertFalse(dialog.isShowing)
        val request = shadowOf(main).lastRequestedPermission
        // The OK button asks for fine location and nothing else.
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), request.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The test grants the permission and calls onRequestPermissionsResult itself. The activity
        // then fills the list with the same three names.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("Home", "Office", "Cafe"), names(main))
    }

    @Test fun cancelOnlyClosesTheDialog() {
        val main = open().get()
        val dialog = ShadowDialog.getLatestDialog() as WifiSystemDialog
        dialog.findViewById<View>(R.id.tvCancel).performClick()
        assertFalse(dialog.isShowing)
        // No permission request was ever made.
        assertNull(shadowOf(main).lastRequestedPermission)
    }

    @Test fun scanButtonsOpenTheScanScreenOnlyWithANetwork() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val controller = open()
        val main = controller.get()
        main.findViewById<View>(R.id.tvNetInformation).performClick()
        val info = shadowOf(main).nextStartedActivity
        assertEquals(NetScanActivity::class.java.name, info.component!!.className)
        // The information button starts the scan screen with isNetWorkFrom false and isFromHome
        // true. The network test button sets isNetWorkFrom to true.
        assertFalse(info.getBooleanExtra("isNetWorkFrom", true))
        assertTrue(info.getBooleanExtra("isFromHome", false))
        main.findViewById<View>(R.id.tvNetworkTest).performClick()
        assertTrue(shadowOf(main).nextStartedActivity.getBooleanExtra("isNetWorkFrom", false))
        // Between them, the two clicks send the fly_v1 and fly_v2 events.
        assertTrue(server.await { server.events("fly_v1").isNotEmpty() && server.events("fly_v2").isNotEmpty() })

        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Clears the active network so the buttons have nothing to test.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        // Pauses and resumes the activity, so its resume path runs again before the next click.
        controller.pause().resume()
        main.findViewById<View>(R.id.tvNetInformation).performClick()
        assertEquals("Please open the network first", ShadowToast.getTextOfLatestToast())
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().duration)
        // With no network the click only shows a short toast and starts nothing.
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test fun webButtonShowsThePageAndBackGoesBackOrClosesIt() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val main = open().get()
        val web = main.findViewById<WebView>(R.id.webView)
        val webGroup = main.findViewById<Group>(R.id.webGroup)
        val mainGroup = main.findViewById<Group>(R.id.mainGroup)
        main.findViewById<View>(R.id.tvWeb).performClick()
        // The tvWeb click loads the URL from the web_url string resource and swaps the main group
        // for the web group.
        assertEquals(main.getString(R.string.web_url), shadowOf(web).lastLoadedUrl)
        assertEquals(View.VISIBLE, webGroup.visibility)
        assertEquals(View.GONE, mainGroup.visibility)

        // While the page can go back, tvWebBack steps back once and keeps the web page showing.
        shadowOf(web).setCanGoBack(true)
        main.findViewById<View>(R.id.tvWebBack).performClick()
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertEquals(View.VISIBLE, webGroup.visibility)

        shadowOf(web).setCanGoBack(false)
        // Once it cannot go back, the same button hides the web page and shows the main page
        // again.
        main.findViewById<View>(R.id.tvWebBack).performClick()
        assertEquals(View.GONE, webGroup.visibility)
        assertEquals(View.VISIBLE, mainGroup.visibility)
    }
}
