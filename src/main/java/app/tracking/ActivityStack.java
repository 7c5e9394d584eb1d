/*
 * Holds process-wide activity state that ActivityTracker keeps current: a cold-start flag, a
 * foreground flag and a list of live activities, newest first. launchSplash reopens SplashActivity
 * on a hot start.
 */
package app.tracking;

import android.app.Activity;
import android.content.Intent;

import com.brivofen.fly.wifi.App;
import com.brivofen.fly.wifi.ui.splash.SplashActivity;

import java.util.LinkedList;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ActivityStack {
    public static boolean isColdStart = true;  // 是否是冷启动
    public static boolean isForeground;  // 是否处于前景
    @NotNull
    public static final LinkedList<Activity> activityStack = new LinkedList<>();

    // 热启动时重新打开启动页
    public static final void launchSplash(Activity activity, boolean hot) {
        if (hot) {
            // getFirst throws on an empty list, so the stack must already hold the newest
            // activity; the splash screen is skipped when that activity is itself a
            // SplashActivity.
            if (!Intrinsics.areEqual(activityStack.getFirst().getClass(), SplashActivity.class)) {
                Intent intent = new Intent(activity, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("isHot", true);
                App.instant.startActivity(intent);
            }
            return;
        }
    }
}
