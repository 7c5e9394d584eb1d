/*
 * Robolectric tests that drive the app's event reporting against a local EventServer and then
 * check what arrived. They check the JSON bodies it received, the rows left in the Room table read
 * through tbaDao, and the flags kept in MMKV. Sending happens off the test thread, so every check
 * polls with waitFor or server.await instead of asserting at once. Each test starts from
 * resetLaunchState. Some tests call app.onCreate again to act as a further start of the app.
 * Database reads go through rows(), which queries on a separate thread.
 */
package com.brivofen.fly.wifi.http

import android.Manifest
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.Bundle
import android.provider.Settings
import app.tracking.Analytics
import com.brivofen.fly.wifi.App
import com.brivofen.fly.wifi.EventServer
import com.brivofen.fly.wifi.manager.InstallReferrerManager
import com.brivofen.fly.wifi.resetLaunchState
import com.brivofen.fly.wifi.waitFor
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService
import com.google.android.gms.measurement.api.AppMeasurementSdk
import com.google.firebase.FirebaseApp
import com.tencent.mmkv.MMKV
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import androidx.room.RoomOpenHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tba.TbaParams

/** Event reporting with its stored rows, the IP lookup, device info, the referrer and analytics. */
@RunWith(RobolectricTestRunner::class)
class EventsTest {
    /**
     * The cast only succeeds when the runner's Application is App. Calling onCreate on it again is
     * how the tests simulate another launch.
     */
    private val app = RuntimeEnvironment.getApplication() as App
    /**
     * This is a getter, so the default instance is fetched on every access rather than held in a
     * field.
     */
    private val kv get() = MMKV.defaultMMKV()

    @Before fun setUp() = resetLaunchState()

    /**
     * Submits findAll to a new single-thread executor and blocks on get, because Room refuses
     * queries on the main thread unless told otherwise.
     */
    private fun rows(): List<TbaParams> =
        Executors.newSingleThreadExecutor().submit<List<TbaParams>> { App.database!!.tbaDao().findAll() }.get()

    @Test fun startPostsItsEventsWithTheLookedUpIp() {
        // Exactly one canned JSON body is queued, so the mock answers a single lookup with the IP
        // 203.0.113.7.
        val lookup = MockWebServer().apply { enqueue(MockResponse().setBody("{\"ip\":\"203.0.113.7\"}")); start() }
        // The test points the IP lookup at the mock through the fly.ip.url property before calling
        // fetchIpAddress.
        System.setProperty("fly.ip.url", lookup.url("/geoip/").toString())
        try {
            IpManagers.fetchIpAddress()
            // The fetch returns before the answer is in, so the test waits until ipAddress holds
            // the served value.
            assertTrue(waitFor { IpManagers.ipAddress == "203.0.113.7" })
            // The event server must be up before onCreate runs, or the start's events would find
            // nothing to post to. use closes it afterwards.
            EventServer().use { server ->
                app.onCreate()
                // Finds the body with a "tuberous" key. Its "celery" object must carry the IP
                // looked up above under "brine" and the package name under "burnout".
                assertTrue(server.await { server.bodies.any { it.contains("\"tuberous\"") } })
                val celery = JSONObject(server.bodies.first { it.contains("\"tuberous\"") }).getJSONObject("celery")
                assertEquals("203.0.113.7", celery.getString("brine"))
                assertEquals("com.flywifi.bee", celery.getString("burnout"))
                // The user agent is filled in asynchronously during the start, so it is polled for
                // rather than read once.
                assertTrue(waitFor { DeviceInfo.userAgent.isNotEmpty() })
            }
        } finally {
            // Points the property back at localhost before the mock shuts down, so later lookups
            // don't go to a server that is gone.
            System.setProperty("fly.ip.url", "http://localhost:9/ip")
            lookup.shutdown()
        }
    }

    /**
     * No event server runs yet, so both sends fail and must end up as stored rows.
     */
    @Test fun refusedEventsAreStoredThenSentAsOneBatchAndRemoved() {
        TBAManager.sendObject(JSONObject().put("bauhaus", "offline_one"))
        TBAManager.sendObject(JSONObject().put("bauhaus", "offline_two"))
        assertTrue(waitFor { rows().count { it.json.contains("offline_") } == 2 })
        // Records the ids of every row present at this point, not only the two offline ones.
        val stored = rows().map { it.id }
        EventServer().use { server ->
            TBAManager.sendObject(JSONObject().put("bauhaus", "online"))
            // A body starting with "[" is a JSON array. Both stored events in one such body shows
            // they went out together with the online send.
            assertTrue(server.await { server.bodies.any { it.startsWith("[") && it.contains("offline_one") && it.contains("offline_two") } })
            // Only the ids recorded earlier are checked, so rows added by the online send itself
            // don't affect the result.
            assertTrue(waitFor { rows().none { it.id in stored } })
        }
    }

    /** The start before each test found no server; waits until its five tries are over. */
    private fun firstOpenGivenUp() {
        // The is_send_first flag turning true marks the earlier start's attempts as finished.
        assertTrue(waitFor { kv.decodeBool("is_send_first", false) })
        // The condition never holds, so this just waits out the timeout to let any last attempt
        // settle.
        waitFor(1) { false }
        // Clearing the flag lets the next start send first_open again.
        kv.encode("is_send_first", false)
    }

    @Test fun firstOpenIsSentOnceAcrossTwoStarts() {
        firstOpenGivenUp()
        EventServer().use { server ->
            app.onCreate()
            assertTrue(server.await { server.events("first_open").size == 1 })
            // The next start comes after the first one has had its answer.
            assertTrue(waitFor { kv.decodeBool("is_send_first", false) })
            // This second start happens while is_send_first is true, so it must not send
            // first_open again.
            app.onCreate()
            // A wait with a condition that never holds, giving a duplicate time to arrive before
            // the count is checked.
            waitFor(2) { false }
            assertEquals(1, server.events("first_open").size)
        }
    }

    /**
     * The server first answers 500. The retry must reach it again directly rather than through the
     * stored-rows table.
     */
    @Test fun aRefusedFirstOpenIsTriedAgainWithoutQueueingACopy() {
        firstOpenGivenUp()
        EventServer(500).use { server ->
            TBAManager.sendFirstOpen()
            assertTrue(server.await { server.events("first_open").size == 1 })
            // From here on the server accepts, so the next attempt should succeed. It gets up to
            // 15 to arrive.
            server.code = 200
            assertTrue(server.await(15) { server.events("first_open").size == 2 })
            // No stored row mentions first_open, so the refused send was not queued as a copy.
            assertTrue(rows().none { it.json.contains("first_open") })
        }
    }

    @Test fun logEventReachesFirebaseAnalyticsAndTheEventServer() {
        // Firebase keeps the first application of this test run; measurement needs its permissions.
        val firebaseApp = FirebaseApp.getInstance().applicationContext as Application
        // Permissions are granted on Firebase's own Application, which can differ from app.
        shadowOf(firebaseApp).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
        Analytics.firebaseAnalytics.setAnalyticsCollectionEnabled(true)
        waitFor(3) { false } // switching collection on takes effect on the measurement thread
        val measured = CopyOnWriteArrayList<String>()
        // Records the name of each event the measurement SDK logs, so the test can see that
        // Analytics reached Firebase.
        AppMeasurementSdk.getInstance(firebaseApp).registerOnMeasurementEventListener { _, name, _, _ -> measured.add(name) }
        EventServer().use { server ->
            Analytics.logEvent("fly_test")
            assertTrue(server.await { server.events("fly_test").isNotEmpty() })
            assertTrue(waitFor { "fly_test" in measured })
            // waitFor returns false when the condition never holds within 1, which confirms the
            // event reached the server only once.
            assertFalse("sent once", waitFor(1) { server.events("fly_test").size > 1 })
        }
    }

    @Test fun playReferrerIsSentAndStored() {
        // The start before this test found no Play Store; wait until it has given up.
        waitFor(3) { false }
        val vending = "com.android.vending"
        val component = ComponentName(vending, "com.google.android.finsky.externalreferrer.GetInstallReferrerService")
        val intent = Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(component)
        // Installs a fake Play Store package so the package manager can resolve the bind intent to
        // it.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = vending
            @Suppress("DEPRECATION")
            versionCode = 90000000
            applicationInfo = ApplicationInfo().apply { packageName = vending }
        })
        // Makes the bind intent resolve to the referrer service component of that package.
        shadowOf(app.packageManager).addResolveInfoForIntent(intent, ResolveInfo().apply {
            serviceInfo = ServiceInfo().apply { packageName = vending; name = component.className }
        })
        val referrer = "utm_source=google-play&gclid=abc"
        // A stub service that returns a fixed Bundle under the Play Install Referrer keys: the
        // referrer string, click time 11 and install begin time 12.
        val playReferrerService = object : IGetInstallReferrerService.Stub() {
            override fun c(request: Bundle) = Bundle().apply {
                putString("install_referrer", referrer)
                putLong("referrer_click_timestamp_seconds", 11)
                putLong("install_begin_timestamp_seconds", 12)
            }
        }
        // Binding this intent connects straight to the stub instead of a real service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, playReferrerService)
        // As on a device: ending the connection does not report a disconnect.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false)
        EventServer().use { server ->
            InstallReferrerManager.loadReferrer()
            // The referrer is reported as the "euterpe" event.
            assertTrue(server.await { server.events("euterpe").isNotEmpty() })
            val event = JSONObject(server.events("euterpe").first())
            // "benedikt" carries the referrer string. "salary" carries the click timestamp (11),
            // not the install begin time (12).
            assertEquals(referrer, event.getString("benedikt"))
            assertEquals(11, event.getLong("salary"))
            // Polls for the installReferrer flag because it is written after the event is sent.
            // The other two keys are then read directly.
            assertTrue(waitFor { kv.decodeBool("installReferrer", false) })
            assertEquals(referrer, kv.decodeString("refer_url"))
            assertTrue(kv.decodeBool("install_success_key", false))
        }
    }

    @Test fun deviceIdIsAndroidIdOrOneGeneratedOnceAndKept() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        // The private methods are called with a null receiver, which only works if they are static
        // methods of DeviceInfo.
        val read = DeviceInfo::class.java.getDeclaredMethod("accountDeviceId").apply { isAccessible = true }
        // With ANDROID_ID set to "a1b2c3", accountDeviceId returns that value unchanged.
        assertEquals("a1b2c3", read.invoke(null))
        val managed = DeviceInfo::class.java.getDeclaredMethod("accountGetManagedDeviceId").apply { isAccessible = true }
        val generated = managed.invoke(null) as String
        // The generated id must be exactly 32 lowercase hex characters.
        assertTrue(generated, generated.matches(Regex("[0-9a-f]{32}")))
        // A second call returns the same value and it is stored under "deviceId", so the id is
        // made only once and then read back.
        assertEquals(generated, managed.invoke(null))
        assertEquals(generated, kv.decodeString("deviceId"))
    }

    @Test fun storedTableMatchesItsSchemaUntilItChanges() {
        val helper = App.database!!.openHelper
        // Reads the helper's private "callback" field, then that callback's "delegate", to reach
        // the schema check that Room runs when opening the database.
        val callback = helper.javaClass.getDeclaredField("callback").apply { isAccessible = true }.get(helper)
        val delegate = RoomOpenHelper::class.java.getDeclaredField("delegate").apply { isAccessible = true }.get(callback) as RoomOpenHelper.Delegate
        // Each check runs onValidateSchema against the live database on its own thread, for the
        // same main-thread reason as rows().
        val validate = { Executors.newSingleThreadExecutor().submit<RoomOpenHelper.ValidationResult> { delegate.onValidateSchema(helper.writableDatabase) }.get() }
        assertTrue(validate().isValid)
        // Adds an index the declared schema lacks. Validation must then fail with a message that
        // names by_placement.
        Executors.newSingleThreadExecutor().submit { helper.writableDatabase.execSQL("CREATE INDEX `by_placement` ON `tba_table` (`placement`)") }.get()
        val changed = validate()
        assertFalse(changed.isValid)
        assertTrue(changed.expectedFoundMsg, changed.expectedFoundMsg!!.contains("by_placement"))
    }
}
