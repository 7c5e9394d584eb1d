package speed

import callback.SpeedTestListener
import java.io.IOException
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * A download speed test: bytes read over the time since the download started.
 */
class SpeedTester {
    val listeners: MutableList<SpeedTestListener> = CopyOnWriteArrayList()

    /** Milliseconds between samples; -1 turns sampling off. */
    var reportInterval: Int = 1000

    val engine = Engine()

    inner class Engine {
        var isReporting = false
        var executor: ScheduledExecutorService = Executors.newScheduledThreadPool(1)

        private val client = OkHttpClient()
        private val finished = AtomicBoolean(false)
        private val bytesRead = AtomicLong()
        private var startNanos = 0L
        private var call: Call? = null

        /** Reads the whole file at url on the calling thread, then reports completion. */
        fun startDownload(url: String) {
            startNanos = System.nanoTime()
            listeners.forEach { it.onTestStart() }
            try {
                val call = client.newCall(Request.Builder().url(url).build())
                this.call = call
                call.execute().use { response ->
                    if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                    val input = response.body!!.byteStream()
                    val buffer = ByteArray(8192)
                    while (!finished.get()) {
                        val count = input.read(buffer)
                        if (count < 0) break
                        bytesRead.addAndGet(count.toLong())
                    }
                }
                finish()
            } catch (e: Exception) {
                // A download cut by the timeout has already reported its result.
                if (finished.compareAndSet(false, true)) {
                    executor.shutdownNow()
                    listeners.forEach { it.onTestStop() }
                    listeners.forEach { it.onError() }
                }
            }
        }

        /** Stops the test and reports the speed so far; only the first call reports. */
        fun finish() {
            if (!finished.compareAndSet(false, true)) return
            call?.cancel()
            executor.shutdownNow()
            val nanos = System.nanoTime() - startNanos
            val speed = if (nanos <= 0) BigDecimal.ZERO else BigDecimal(bytesRead.get() * 8)
                .multiply(BigDecimal(1_000_000_000L))
                .divide(BigDecimal(nanos), 2, RoundingMode.HALF_UP)
            listeners.forEach { it.onTestStop() }
            listeners.forEach { it.onCompletion(SpeedResult(speed)) }
        }
    }
}
