/*
 * Robolectric tests that follow the whole connect flow from MainActivity, with location permission
 * granted and a single scanned network, "Cafe". tapCafe lays out the list, taps its first row and
 * returns the WifiPasswordDialog that opens. connect types a password and presses the connect
 * button. connectAndAnswer goes further: it answers the single NetworkCallback that the app
 * registered on ConnectivityManager, then builds WiFiConnectResultActivity from the intent that
 * MainActivity started for a result. The result-screen tests check what each outcome returns to
 * MainActivity. The last two tests call connectWiFi directly and open the result screen directly.
 * The EventServer made in setUp is closed in tearDown.
 */
package com.brivofen.fly.wifi.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.SupplicantState
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.provider.Settings
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivofen.fly.wifi.EventServer
import com.brivofen.fly.wifi.layOut
import com.brivofen.fly.wifi.resetLaunchState
import com.brivofen.fly.wifi.ui.main.MainActivity
import com.brivofen.fly.wifi.ui.net.NetScanActivity
import com.brivofen.fly.wifi.ui.wifi.RememberPasBean
import com.brivofen.fly.wifi.ui.wifi.WIFIBean
import com.brivofen.fly.wifi.ui.wifi.connectWiFi
import com.brivofen.fly.wifi.ui.wifi.WiFiConnectResultActivity
import com.brivofen.fly.wifi.ui.wifi.WifiPasswordDialog
import com.flywifi.bee.R
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowScanResult
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo
import wifi.WifiViewModel

/** Tapping a network, the password dialog, connecting and the connect result screen. */
@RunWith(RobolectricTestRunner::class)
class ConnectTest {
    private val app = RuntimeEnvironment.getApplication()
    private val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Created fresh in setUp and closed in tearDown, so events from one test don't leak into the
     * next.
     */
    private lateinit var server: EventServer
    private lateinit var main: MainActivity

    @Before fun setUp() {
        resetLaunchState()
        server = EventServer()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Only one scan result, so adapter position 0 is always Cafe.
        shadowOf(wifi).setScanResults(arrayListOf(ShadowScanResult.newInstance("Cafe", "00:00:00:00:00:02", "[WPA2-PSK]", -60, 2412)))
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the work MainActivity posted to the main looper, such as filling the list, before
        // the test touches views.
        ShadowLooper.idleMainLooper()
    }

    @After fun tearDown() = server.close()

    private fun tapCafe(): WifiPasswordDialog {
        // Without layout the RecyclerView binds no view holders, and
        // findViewHolderForAdapterPosition would return null, making the !! throw.
        layOut(main)
        main.findViewById<RecyclerView>(R.id.rvWifi).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The cast fails if the latest dialog is anything other than the password dialog.
        return ShadowDialog.getLatestDialog() as WifiPasswordDialog
    }

    private fun connect(dialog: WifiPasswordDialog, password: String) {
        dialog.etPassword!!.setText(password)
        dialog.findViewById<View>(R.id.tvConnect).performClick()
    }

    @Test fun dialogPrefillsTheRememberedPasswordAndItsIconsToggle() {
        // Two entries are stored as Gson JSON, so the dialog has to pick Cafe's password by name
        // rather than take the first entry.
        MMKV.defaultMMKV().encode("remember_wifi_pas", Gson().toJson(listOf(RememberPasBean("Other", "x"), RememberPasBean("Cafe", "secret123"))))
        val dialog = tapCafe()
        assertEquals("Cafe", dialog.findViewById<TextView>(R.id.tvWiFiName).text.toString())
        assertEquals("secret123", dialog.etPassword!!.text.toString())
        assertTrue(dialog.rememberPassword)

        // Each click on ivPas flips between showing and hiding the password, which shows up in the
        // transformation method.
        dialog.findViewById<View>(R.id.ivPas).performClick()
        assertTrue(dialog.passwordVisible)
        assertTrue(dialog.etPassword!!.transformationMethod is HideReturnsTransformationMethod)
        dialog.findViewById<View>(R.id.ivPas).performClick()
        assertTrue(dialog.etPassword!!.transformationMethod is PasswordTransformationMethod)

        // With a remembered password, remembering starts on, so this click turns it off.
        dialog.findViewById<View>(R.id.ivRememberPas).performClick()
        assertFalse(dialog.rememberPassword)
        dialog.findViewById<View>(R.id.tvCancel).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test fun emptyOrShortPasswordsDoNotConnect() {
        val dialog = tapCafe()
        connect(dialog, "")
        // An empty field gives only a toast.
        assertEquals("Please enter the Wi Fi password", ShadowToast.getTextOfLatestToast())
        connect(dialog, "short")
        // "short" has five characters and is also refused: no callback is registered and the
        // connecting view stays hidden. "password1" is accepted in the later tests.
        assertTrue(shadowOf(connectivity).networkCallbacks.isEmpty())
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.clsConnecting).visibility)
    }

    private fun connectAndAnswer(available: Boolean): Pair<WiFiConnectResultActivity, android.content.Intent> {
        val dialog = tapCafe()
        // No password is remembered here, so this click turns remembering on. The saved JSON
        // checked below depends on that.
        dialog.findViewById<View>(R.id.ivRememberPas).performClick()
        connect(dialog, "password1")
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.clsConnecting).visibility)
        val saved = MMKV.defaultMMKV().decodeString("remember_wifi_pas")!!
        // Entries are saved with the fields "name" and "pas".
        assertTrue(saved, saved.contains("\"name\":\"Cafe\"") && saved.contains("\"pas\":\"password1\""))
        // single() fails unless exactly one connection request is open.
        val callback = shadowOf(connectivity).networkCallbacks.single()
        // Answers the request as either a found network or none, which decides the outcome shown
        // on the result screen.
        if (available) callback.onAvailable(ShadowNetwork.newInstance(7)) else callback.onUnavailable()
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isShowing)
        // The intent started for a result is used twice: to build the result screen and, in
        // aFailedLinkBringsThePasswordDialogBack, to deliver its result back to main.
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals("Cafe", started.intent.getStringExtra("wifiName"))
        return Robolectric.buildActivity(WiFiConnectResultActivity::class.java, started.intent).setup().get() to started.intent
    }

    @Test fun anAvailableNetworkOpensTheResultScreenAsLinked() {
        val (result, _) = connectAndAnswer(available = true)
        assertEquals("Link Successfully", result.findViewById<TextView>(R.id.tvResult).text.toString())
        assertEquals("Cafe", result.findViewById<TextView>(R.id.tvWifiName).text.toString())
        result.findViewById<View>(R.id.tvWifiResult).performClick()
        // On success the button closes the screen with RESULT_CANCELED, which asks main to do
        // nothing further.
        assertTrue(result.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(result).resultCode)
    }

    @Test fun aFailedLinkBringsThePasswordDialogBack() {
        val (result, request) = connectAndAnswer(available = false)
        assertEquals("Link Failed", result.findViewById<TextView>(R.id.tvResult).text.toString())
        val first = ShadowDialog.getLatestDialog()
        result.findViewById<View>(R.id.tvWifiResult).performClick()
        assertTrue(result.isFinishing)
        // On failure the button returns RESULT_OK, which main takes as a request to show the
        // password dialog again.
        assertEquals(Activity.RESULT_OK, shadowOf(result).resultCode)
        // Hands the result back to main as if the result screen had returned on its own.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(result).resultIntent)
        ShadowLooper.idleMainLooper()
        val again = ShadowDialog.getLatestDialog() as WifiPasswordDialog
        // The dialog that opens is a new instance for the same network.
        assertNotSame(first, again)
        assertTrue(again.isShowing)
        assertEquals("Cafe", again.wifiBean.wifiName)
        connect(again, "password2")
        // After a second connect exactly one callback remains, so the request from the failed
        // attempt was unregistered.
        assertEquals("the first request is released", 1, shadowOf(connectivity).networkCallbacks.size)
    }

    @Test fun connectingBeforeAndroid10KeepsTheOtherSavedNetworks() {
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // SSIDs in WifiConfiguration are written inside double quotes, so the check further down
        // matches "\"Home\"".
        wifi.addNetwork(WifiConfiguration().apply { SSID = "\"Home\"" })
        wifi.addNetwork(WifiConfiguration().apply { SSID = "\"Cafe\"" })
        Settings.Secure.putInt(app.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // Connectivity and connection info report Cafe as connected, which is what connectWiFi
        // waits for before it succeeds.
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("Cafe") })
        val model = WifiViewModel().apply { wifiBean = WIFIBean("Cafe", "2", "[WPA2-PSK]") }
        val scope = CoroutineScope(Dispatchers.IO)
        // suspendCancellableCoroutine hands its continuation to connectWiFi, which resumes it with
        // the outcome. runBlocking waits for that Boolean.
        assertTrue(runBlocking { suspendCancellableCoroutine { scope.launch { connectWiFi(model, "password1", it, scope) } } })
        // Home is still among the configured networks after connecting to Cafe.
        assertTrue(wifi.configuredNetworks.any { it.SSID == "\"Home\"" })
    }

    @Test fun resultScreenButtonsOpenTheScanScreenOnWifi() {
        val intent = android.content.Intent(app, WiFiConnectResultActivity::class.java).putExtra("isConnectSuccess", true).putExtra("wifiName", "Cafe")
        val result = Robolectric.buildActivity(WiFiConnectResultActivity::class.java, intent).setup().get()
        result.findViewById<View>(R.id.tvNetWorkTest).performClick()
        // Without a completed supplicant state the network test is refused with a toast and no
        // screen opens.
        assertEquals("Please connect Wi Fi first", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(result).nextStartedActivity)
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // A COMPLETED supplicant state counts as being on Wi-Fi for this check.
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSupplicantState(SupplicantState.COMPLETED) })
        result.findViewById<View>(R.id.tvNetWorkTest).performClick()
        val scan = shadowOf(result).nextStartedActivity
        assertEquals(NetScanActivity::class.java.name, scan.component!!.className)
        assertTrue(scan.getBooleanExtra("isNetWorkFrom", false))
        result.findViewById<View>(R.id.tvNetInformation).performClick()
        // The default true means the extra must be set to false explicitly for this assertion to
        // pass.
        assertFalse(shadowOf(result).nextStartedActivity.getBooleanExtra("isNetWorkFrom", true))
    }
}
