/*
 * Drives the splash progress bar from an animator's integer values. When the value reaches 100, it
 * either opens the main page or just closes the splash, depending on whether a MainActivity is
 * already tracked.
 */
package splash

import android.animation.ValueAnimator
import android.content.Intent
import app.tracking.ActivityStack
import com.brivofen.fly.wifi.ui.main.MainActivity
import com.brivofen.fly.wifi.ui.splash.SplashActivity

class SplashProgressListener(val activity: SplashActivity) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        activity.progressBar?.progress = animation.animatedValue as Int

        if (animation.animatedValue as Int >= 100) {
            if (ActivityStack.activityStack
                    .firstOrNull { it.javaClass == MainActivity::class.java } == null
            ) {
                // In the background nothing is started and the splash is not finished, so it stays
                // open.
                if (!ActivityStack.isForeground) {
                    return
                }
                //啟動主頁
                val intent = Intent(activity, MainActivity::class.java)
                intent.putExtra("hotSplash", false)
                activity.startActivity(intent)
                activity.finish()
            } else {
                // A MainActivity already exists in the stack, so closing the splash returns to it.
                activity.finish()
            }
        }
    }
}
