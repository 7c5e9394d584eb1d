/*
 * Runs a download speed test while showing a looping animation, then opens one of two result
 * screens with the measured figure. The "isNetWorkFrom" extra set by the companion launcher picks
 * the title text, the animation file, the analytics event and which result activity is opened. The
 * activity registers itself as a listener on its own SpeedTester in onCreate, schedules the
 * sampling and timeout tasks on the engine's executor from an IO coroutine, then starts the
 * download. Completion or error callbacks wait until the activity is resumed, launch the result
 * screen and finish this one.
 */
package com.brivofen.fly.wifi.ui.net

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import android.app.Activity
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.flywifi.bee.R
import com.gyf.immersionbar.ImmersionBar
import com.brivofen.fly.wifi.ui.base.BaseActivity
import listener.BackClickListener
import speed.SampleTask
import speed.SpeedResult
import callback.SpeedTestListener
import speed.SpeedTester
import speed.TimeoutTask
import app.tracking.Analytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.math.BigDecimal
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Receives the tester's callbacks and app foreground/background changes; most of these callbacks
 * are left empty, so only completion and error change anything.
 */
class NetScanActivity : BaseActivity(),
    SpeedTestListener, Utils.OnAppStatusChangedListener {

    private var toolbar: Toolbar? = null
    private var animationView: LottieAnimationView? = null
    private var titleView: TextView? = null
    private var detailsView: TextView? = null

    /**
     * Chooses between the two flows; it is read once in onCreate and again in each result
     * callback.
     */
    private var isNetworkTest: Boolean = false

    /**
     * Not used here beyond being handed on unchanged to whichever result activity is started.
     */
    private var isFromHome: Boolean = false

    /**
     * Each activity instance owns its own tester, so listeners and the engine's reporting flag
     * belong to this screen only.
     */
    private val speedTester: SpeedTester = SpeedTester()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_net_scan)

        // These keys must match the ones written by ResultLauncher.start, or both flags silently
        // default to false.
        isNetworkTest = intent?.getBooleanExtra("isNetWorkFrom", false) ?: false
        isFromHome =
            intent?.getBooleanExtra("isFromHome", false) ?: false

        toolbar = findViewById(R.id.toolbar)
        animationView = findViewById(R.id.animationScan)
        titleView = findViewById(R.id.tvName)
        detailsView = findViewById(R.id.tvDetails)

        ImmersionBar.with(this)
            .titleBar(toolbar)
            .init()

        if (isNetworkTest) {
            titleView?.text = "Network Test…"
            detailsView?.text = "Testing your phone Network"
            Analytics.logEvent("fly_a2")
        } else if (!isNetworkTest) {
            titleView?.text = "Net information…"
            detailsView?.text = "Testing your phone security"

            Analytics.logEvent("fly_v4")
        }

        animationView?.run {
            if (isNetworkTest) {
                // Network Test
                setAnimation("network.json")
            } else {
                // Net information
                setAnimation("net_information.json")
            }
            repeatCount = ValueAnimator.INFINITE
            playAnimation()
        }

        // Registered before the coroutine below starts the test, so no callback fires before this
        // activity is listening; the list is cleared again in onDestroy.
        speedTester.listeners.add(this)

        // Executor setup and starting the download run off the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            // periodic sampling, scheduled only once per engine
            val interval = speedTester.reportInterval
            // A reportInterval of -1 turns periodic sampling off entirely.
            if (interval != -1) {
                val engine = speedTester.engine
                if (!engine.isReporting) {
                    val executor = engine.executor
                    // A missing or shut-down executor is replaced with a one-thread scheduled
                    // pool; a live one is reused, so sampling and timeout tasks share it.
                    if (executor == null || executor.isShutdown) {
                        engine.executor = Executors.newScheduledThreadPool(1)
                    }
                    speedTester.engine.executor.scheduleAtFixedRate(
                        SampleTask(speedTester),
                        interval.toLong(),
                        interval.toLong(),
                        TimeUnit.MILLISECONDS
                    )
                    // Setting this flag makes every later check of isReporting skip scheduling
                    // another sampler.
                    speedTester.engine.isReporting = true
                }
            }

            // ends the test after a fixed time
            val timeoutEngine = speedTester.engine
            val timeoutExecutor = timeoutEngine.executor
            if (timeoutExecutor == null || timeoutExecutor.isShutdown) {
                timeoutEngine.executor = Executors.newScheduledThreadPool(1)
            }
            val unit = TimeUnit.MILLISECONDS
            // The timeout task runs once, 15,600 ms (15.6 s) after this call.
            speedTester.engine.executor.schedule(TimeoutTask(speedTester), 15600, unit)

            val sampleInterval = speedTester.reportInterval
            // Schedules a sampler only when none is reporting yet; with the flag already set
            // above, it does nothing.
            if (sampleInterval != -1) {
                val sampleEngine = speedTester.engine
                if (!sampleEngine.isReporting) {
                    val sampleExecutor = sampleEngine.executor
                    if (sampleExecutor == null || sampleExecutor.isShutdown) {
                        sampleEngine.executor = Executors.newScheduledThreadPool(1)
                    }
                    speedTester.engine.executor.scheduleAtFixedRate(
                        SampleTask(speedTester),
                        sampleInterval.toLong(),
                        sampleInterval.toLong(),
                        unit
                    )
                    speedTester.engine.isReporting = true
                }
            }

            // The download URL can be overridden with the "fly.speed.url" system property;
            // otherwise the built-in default address is used.
            speedTester.engine.startDownload(System.getProperty("fly.speed.url", "https://images.apple.com/v/imac-with-retina/a/images/overview/5k_image.jpg"))
        }

        toolbar?.setNavigationOnClickListener(
            BackClickListener()
        )

        AppUtils.registerAppStatusChangedListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops this activity from the tester so a late callback cannot try to navigate from a
        // destroyed screen.
        speedTester.listeners.clear()

        AppUtils.unregisterAppStatusChangedListener(this)
    }

    override fun onTestStart() {

    }

    override fun onTestStop() {

    }

    /**
     * The system back key does nothing on this screen because super is never called; only the
     * toolbar navigation handler reacts.
     */
    override fun onBackPressed() {

    }

    override fun onSpeedUpdate() {

    }

    override fun onForeground(activity: Activity?) {

    }

    override fun onBackground(activity: Activity?) {

    }

    override fun onCompletion(result: SpeedResult?) {
        // launchWhenResumed holds the navigation until the activity is resumed and cancels it if
        // the lifecycle is destroyed first.
        lifecycleScope.launchWhenResumed {
            // Divides by 8192, a power of two, so the exact quotient always terminates and divide
            // cannot throw; for example 819200 gives 100, scaled to 100.00 and shown as "100.0". A
            // null result shows "0".
            val speedStr =
                result?.run {
                    (speed.divide(BigDecimal(8 * 1024))
                        .setScale(2, BigDecimal.ROUND_HALF_DOWN))
                        .toDouble().toString()
                } ?: "0"

            if (isNetworkTest) {
                NetworkTestResultActivity.Starter
                    .start(
                        this@NetScanActivity,
                        speedStr,
                        isFromHome
                    )
            } else {
                NetInformationResultActivity.IntentLauncher
                    .start(
                        this@NetScanActivity,
                        speedStr,
                        isFromHome
                    )
            }
            // Finishing removes the scan screen, so going back from the result does not return to
            // it.
            finish()
        }

    }

    override fun onError() {
        // An error opens the same result screen as a finished test, always with "0" as the speed.
        lifecycleScope.launchWhenResumed {
            if (isNetworkTest) {
                NetworkTestResultActivity.Starter
                    .start(
                        this@NetScanActivity,
                        "0",
                        isFromHome
                    )
            } else {
                NetInformationResultActivity.IntentLauncher
                    .start(
                        this@NetScanActivity,
                        "0",
                        isFromHome
                    )
            }
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Builds the launch intent with the two flags that onCreate reads back.
     */
    companion object ResultLauncher {
        fun start(
            mContext: Context,
            isNetWorkFrom: Boolean,
            isFromHome: Boolean
        ) {
            val intent = Intent(
                mContext,
                NetScanActivity::class.java
            )
            intent.putExtra(
                "isNetWorkFrom",
                isNetWorkFrom
            )
            intent.putExtra(
                "isFromHome",
                isFromHome
            )
            mContext.startActivity(intent)
        }
    }
}
