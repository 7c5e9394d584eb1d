/*
 * Exercises the library helpers one at a time: color arithmetic and theme lookups, the analytics
 * connector that waits for a deferred provider, framework detection, the two event bridges, the
 * timeout coroutine and the generated resource id classes. Two private fakes serve the analytics
 * tests. LaterDeferred holds handlers until arrive is called, and RecordingProvider writes each
 * logged event as a string. Every test builds its own objects.
 */
package lib

import analytics.AnalyticsProvider
import analytics.DeferredAnalyticsConnector
import analytics.EventLogger
import analytics.FrameworkDetector
import analytics.bridge.CustomEventForwarder
import analytics.bridge.EventBridge
import analytics.bridge.EventFilter
import analytics.bridge.EventLogForwarder
import android.content.ContextWrapper
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.View
import colors.ColorUtils
import coroutines.TimeoutCoroutine
import com.flywifi.bee.R
import com.google.android.gms.measurement.api.AppMeasurementSdk
import com.google.firebase.analytics.connector.AnalyticsConnector
import com.google.firebase.inject.Deferred
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.TimeoutCancellationException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The library pieces, each called the way its caller would. */
@RunWith(RobolectricTestRunner::class)
class LibraryPiecesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test fun colorUtilsScalesAlphaJudgesLightnessBlendsAndResolvesThemeColors() {
        // An alpha of 128 scaled by 128 comes out as 64, so the given alpha multiplies the
        // existing one rather than replacing it.
        assertEquals(64, Color.alpha(ColorUtils.withAlpha(Color.argb(128, 255, 0, 0), 128)))
        assertTrue(ColorUtils.isColorLight(Color.WHITE))
        assertFalse(ColorUtils.isColorLight(Color.DKGRAY))
        // 0 is fully transparent black, which counts as not light.
        assertFalse(ColorUtils.isColorLight(0))
        // Ratio 0 keeps the first color unchanged.
        assertEquals(Color.WHITE, ColorUtils.overlayColor(Color.WHITE, Color.BLACK, 0f))
        // At 0.5 each channel ends halfway between 255 and 0, which comes out as 127.
        assertEquals(Color.rgb(127, 127, 127), ColorUtils.overlayColor(Color.WHITE, Color.BLACK, 0.5f))
        val themed = ContextThemeWrapper(app, R.style.AppTheme)
        val primary = R.attr.colorPrimary
        // colorPrimary is defined by AppTheme and read back as its color.
        assertEquals(0xFF28C193.toInt(), ColorUtils.resolveAttrColor(themed, primary, Color.RED))
        // AppTheme gives colorTertiary no value, so the default passed in is returned.
        assertEquals(Color.RED, ColorUtils.resolveAttrColor(themed, R.attr.colorTertiary, Color.RED))
        // The view's own themed context supplies the color here.
        assertEquals(0xFF28C193.toInt(), ColorUtils.getViewThemeColor(primary, View(themed)))
    }

    /** A Deferred that hands its provider over when the test says so. */
    private class LaterDeferred : Deferred<AnalyticsProvider> {
        /**
         * Handlers asked for before arrive are queued here; once a provider is set, whenAvailable
         * answers new handlers at once.
         */
        private val waiting = mutableListOf<Deferred.DeferredHandler<AnalyticsProvider>>()
        private var provider: AnalyticsProvider? = null
        override fun whenAvailable(handler: Deferred.DeferredHandler<AnalyticsProvider>) {
            provider?.let { p -> handler.handle { p } } ?: waiting.add(handler)
        }
        /**
         * The provider is stored before the queue is replayed, so a handler registered during the
         * replay is answered directly instead of being queued.
         */
        fun arrive(p: AnalyticsProvider) { provider = p; waiting.forEach { it.handle { p } } }
    }

    /**
     * Records each event as origin/name@timestamp and enables only the type named on, so a
     * forwarded call can be told from the connector's own defaults.
     */
    private class RecordingProvider : AnalyticsProvider {
        val logger = object : EventLogger {}
        val events = mutableListOf<String>()
        override fun getLogger(type: String) = logger
        override fun isAvailable() = true
        override fun logEvent(origin: String, name: String, timestamp: Long, params: Bundle) { events += "$origin/$name@$timestamp" }
        override fun isEventEnabled(type: String) = type == "on"
    }

    @Test fun deferredConnectorWaitsForItsProviderThenForwards() {
        val deferred = LaterDeferred()
        val connector = DeferredAnalyticsConnector(deferred)
        // Until the provider arrives, the connector answers with its NO_OP logger and reports
        // itself unavailable with every event disabled.
        assertSame(DeferredAnalyticsConnector.NO_OP, connector.getLogger("any"))
        assertFalse(connector.isAvailable)
        assertFalse(connector.isEventEnabled("on"))
        // Logged before the provider exists; it must be kept and replayed on arrival with its own
        // timestamp.
        connector.logEvent("app", "early", 1L, Bundle())
        val provider = RecordingProvider()
        deferred.arrive(provider)
        // Arrival replays the buffered event once, so the list holds only app/early@1.
        assertEquals(listOf("app/early@1"), provider.events)
        assertSame(provider.logger, connector.getLogger("any"))
        assertTrue(connector.isAvailable)
        assertTrue(connector.isEventEnabled("on"))
        // After arrival, calls go straight through to the provider.
        connector.logEvent("app", "late", 2L, Bundle())
        assertEquals("app/late@2", provider.events.last())
    }

    @Test fun frameworkDetectorTellsUnityFromNeither() {
        // The test application defines no marker resource, so no framework name is found.
        assertNull(FrameworkDetector(app).FrameworkInfo().frameworkName)
        @Suppress("DEPRECATION")
        val unityResources = object : Resources(app.assets, app.resources.displayMetrics, app.resources.configuration) {
            override fun getIdentifier(name: String, type: String, pkg: String?) =
                if (name == "com.google.firebase.crashlytics.unity_version") R.string.app_name else 0
        }
        val unity = object : ContextWrapper(app) { override fun getResources() = unityResources }
        val info = FrameworkDetector(unity).FrameworkInfo()
        assertEquals("Unity", info.frameworkName)
        // The version is the string behind the id that getIdentifier returned.
        assertEquals(app.getString(R.string.app_name), info.frameworkVersion)
    }

    @Test fun bridgesForwardOnlyTheEventsTheyAccept() {
        val sent = mutableListOf<Pair<Int, Bundle>>()
        // The sink records every forwarded call as its id and extras; extras must not be null.
        val sink = AnalyticsConnector.AnalyticsConnectorListener { id, extras -> sent += id to extras!! }
        val api = AppMeasurementSdk.getInstance(app)
        val custom = CustomEventForwarder(EventBridge(api, sink))
        // The measurement SDK may pass no origin, which Kotlin callers cannot.
        CustomEventForwarder::class.java.getMethod("onEvent", String::class.java, String::class.java, Bundle::class.java, Long::class.javaPrimitiveType)
            .invoke(custom, null, "no_origin", Bundle(), 1L)
        custom.onEvent("crash", "boom", Bundle(), 1L)
        assertTrue(sent.isEmpty())
        // An app-origin event passes and is sent with id 3, carrying its name, time and params
        // inside the extras.
        custom.onEvent("app", "picked", Bundle().apply { putString("k", "v") }, 5L)
        val (code, extras) = sent.single()
        assertEquals(3, code)
        assertEquals("picked", extras.getString("name"))
        assertEquals(5L, extras.getLong("timestampInMillis"))
        assertEquals("v", extras.getBundle("params")!!.getString("k"))

        sent.clear()
        val filter = EventFilter(api, sink)
        val forwarder = EventLogForwarder(filter)
        // With allowedEvents still empty the filter sends nothing.
        forwarder.onEvent("app", "_aa", Bundle(), 1L)
        assertTrue(sent.isEmpty())
        filter.allowedEvents.addAll(listOf("_aa", "custom"))
        forwarder.onEvent("app", "_aa", Bundle(), 1L)
        forwarder.onEvent("app", "custom", Bundle(), 1L)
        assertEquals(listOf(2, 2), sent.map { it.first })
        // Each accepted event goes out with id 2 under the events key; _aa is sent as
        // ad_activeview while custom keeps its name.
        assertEquals(listOf("ad_activeview", "custom"), sent.map { it.second.getString("events") })
    }

    @Test fun timeoutCoroutineEndsItsWaitNamingTheLimit() {
        var result: Result<Unit>? = null
        // The continuation stores whatever result the coroutine finally delivers.
        val coroutine = TimeoutCoroutine<Unit, Unit>(250L, Continuation(EmptyCoroutineContext) { result = it })
        assertTrue(coroutine.toString(), coroutine.toString().contains("(timeMillis=250)"))
        // run acts as the timer firing: it cancels the coroutine with a
        // TimeoutCancellationException.
        coroutine.run()
        assertTrue(coroutine.isCancelled)
        assertTrue(coroutine.getCancellationException() is TimeoutCancellationException)
        coroutine.resumeWith(Result.success(Unit)) // the block it guarded returns
        // Even though the guarded block succeeded, the continuation receives the timeout error,
        // whose message names the 250 ms limit.
        val error = result!!.exceptionOrNull()
        assertTrue(error is TimeoutCancellationException)
        assertEquals("Timed out waiting for 250 ms", error!!.message)
    }

    @Test fun ownResourceIdClassesMatchTheResourceTable() {
        // The two generated R classes are loaded by name and checked against the running app's
        // resource table.
        for ((type, holder) in listOf("string" to Class.forName("androidx.appcompat.R\$string"),
            "drawable" to Class.forName("com.google.android.material.R\$drawable"))) {
            // Only primitive int fields are taken as ids.
            val fields = holder.fields.filter { it.type == Int::class.javaPrimitiveType }
            // A class with 20 or fewer ids fails here before any lookup.
            assertTrue(fields.size > 20)
            for (field in fields) {
                // Each id must equal what getIdentifier finds for the same name and type in the
                // app package.
                assertEquals("$type/${field.name}", app.resources.getIdentifier(field.name, type, app.packageName), field.getInt(null))
            }
        }
    }
}
