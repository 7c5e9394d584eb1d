/*
 * Creates one FirebaseAnalytics instance from the default FirebaseApp when the class loads.
 * logEvent sends each event name with an empty Bundle to both Firebase and TBAManager.sendBundle.
 */
package app.tracking;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.fly.wifi.http.TBAManager;

import com.google.firebase.FirebaseApp;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class Analytics {
    @NotNull
    public static FirebaseAnalytics firebaseAnalytics;

    // 获取共享的 FirebaseAnalytics 实例
    static {
        // getInstance keeps one shared instance, even on concurrent first use.
        FirebaseApp app = FirebaseApp.getInstance();
        // FirebaseApp.getInstance() throws unless the default app is already initialized, so this
        // class must not be loaded before that point.
        firebaseAnalytics = FirebaseAnalytics.getInstance(app.getApplicationContext());
    }

    public static void logEvent(@NotNull String event) {
        Intrinsics.checkNotNullParameter(event, "logEvent----->");
        Bundle bundle = new Bundle();
        // firebase 打点
        firebaseAnalytics.logEvent(event, bundle);
        TBAManager.sendBundle(bundle, event);
    }
}
