/*
 * Runs a splash screen whose progress bar fills in timed stages each time the activity resumes.
 * onCreate reads the hot-start flag from the intent, saves the locale country on a cold start, and
 * logs a start event. onResume starts a coroutine that drives the bar through animateProgress. The
 * shared animator is swapped on every call, and onPause and onDestroy cancel it and the coroutine.
 */
package com.brivofen.fly.wifi.ui.splash

import android.annotation.SuppressLint
import android.animation.ValueAnimator
import android.os.Bundle
import android.widget.ProgressBar
import androidx.lifecycle.lifecycleScope
import app.tracking.Analytics
import com.flywifi.bee.R
import com.gyf.immersionbar.ImmersionBar
import com.brivofen.fly.wifi.ui.base.BaseActivity
import com.tencent.mmkv.MMKV
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import splash.SplashProgressListener

@SuppressLint("CustomSplashScreen")
class SplashActivity : BaseActivity() {
    var progressBar : ProgressBar? = null

    private var job : Job? = null

    companion object {
        /**
         * This lives in the companion, so it outlives one activity; with a null intent the
         * previous splash's value stays.
         */
        private var hotStart = false

        fun animateProgress(
            activity: SplashActivity,
            from: Int,
            to: Int,
            duration: Long
        ) {
            // The old animator is cancelled first so two animators never write the bar at once.
            activity.animator?.cancel()
            activity.animator = null

            activity.progressBar?.progress = from
            activity.animator = ValueAnimator.ofInt(from, to).setDuration(duration).apply {
                addUpdateListener(SplashProgressListener(activity))
            }
            activity.animator?.start()
        }
    }

    private var animator: ValueAnimator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        ImmersionBar.with(this).apply {
            fullScreen(true)         // 内容延伸到状态栏
            statusBarDarkFont(true)  // 状态栏字为黑色
            init()
        }
        progressBar = findViewById(R.id.progressBar)
        intent?.let {
            hotStart = it.getBooleanExtra("isHot", false)
        }

        // On a cold start the country is stored only when nothing is saved yet: an empty
        // "country_key" with locale country "US" logs fly_p_1 and stores "US".
        if (!hotStart) {
            val localCountryCode = MMKV.defaultMMKV().decodeString("country_key")
            if (localCountryCode.isNullOrEmpty()) {
                val default = Locale.getDefault().country
                if (!default.isNullOrEmpty()) {
                    Analytics.logEvent("fly_p_1")
                    MMKV.defaultMMKV().encode("country_key", default)
                }
            }
        }

        if (hotStart) {
            Analytics.logEvent("fly_p_3")
        } else {
            Analytics.logEvent("fly_p_2")
        }
    }

    /**
     * Left empty so back presses are ignored on the splash.
     */
    override fun onBackPressed() {

    }

    override fun onDestroy() {
        super.onDestroy()
        animator?.cancel()
        animator = null
        job?.cancel()
    }

    override fun onPause() {
        super.onPause()
        animator?.cancel()
        job?.cancel()
    }

    override fun onResume() {
        super.onResume()
        // Each resume restarts the bar from 0, since onPause cancelled the run.
        progressBar?.progress = 0
        job?.cancel()
        job = lifecycleScope.launch {
            // This waits for both children: the first returns at once, the second after its 2.5 s
            // delay.
            coroutineScope {
                launch {
                    animateProgress(this@SplashActivity, 0, 60, 2500L)
                }
                launch {
                    delay(2500L)
                    animateProgress(this@SplashActivity, 60, 100, 13000L)
                }
            }
            // animateProgress has just set the bar to 60, so unless it already reads 100, the next
            // line replaces the 13 s run with a 1 s run.
            if (progressBar?.progress == 100) {
                return@launch
            }
            animateProgress(this@SplashActivity, progressBar?.progress ?: 0, 100, 1000L)
        }
    }
}
