/*
 * Lifecycle callbacks that feed ActivityStack. Start and stop counts decide the foreground flag
 * and detect a return from background, while create and destroy keep the activity list ordered
 * newest first.
 */
package app.tracking;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Number of activities currently between onStart and onStop; zero means the app is in the
     * background.
     */
    public int startedCount;

    @Override public final void onActivitySaveInstanceState(@NotNull Activity activity, @NotNull Bundle outState) {
    }

    @Override public final void onActivityResumed(@NotNull Activity activity) {
    }

    @Override public final void onActivityPaused(@NotNull Activity activity) {
    }

    @Override public final void onActivityStopped(@NotNull Activity activity) {
        if (--startedCount == 0) {
            ActivityStack.isForeground = false;
            ActivityStack.launchSplash(activity, false);
        }
    }

    @Override public final void onActivityDestroyed(@NotNull Activity activity) {
        ActivityStack.activityStack.remove(activity);
    }

    @Override public final void onActivityStarted(@NotNull Activity activity) {
        int count = ++startedCount;
        ActivityStack.isForeground = true;
        // Example: the very first start gives count 1 with isColdStart true, so there is no
        // splash. After every activity stops, the count drops to 0, and the next start gives count
        // 1 with the flag now false, which reopens the splash screen.
        if (count == 1 && !ActivityStack.isColdStart)
            ActivityStack.launchSplash(activity, true);
        ActivityStack.isColdStart = false;
    }

    @Override public final void onActivityCreated(@NotNull Activity activity, @Nullable Bundle bundle) {
        // 将新建的 Activity 移到栈顶
        LinkedList<Activity> stack = ActivityStack.activityStack;
        if (stack.contains(activity)) {
            if (!Intrinsics.areEqual(stack.getFirst(), activity)) {
                stack.remove(activity);
                stack.addFirst(activity);
            }
        } else {
            stack.addFirst(activity);
        }
    }
}
