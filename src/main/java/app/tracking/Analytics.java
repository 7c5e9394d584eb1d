package app.tracking;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.fly.wifi.http.TBAManager;

import g3.a2_2;
import g3.m2_2;

import m7.h_2;

import org.jetbrains.annotations.NotNull;

public final class Analytics {
    @NotNull
    public static FirebaseAnalytics firebaseAnalytics;

    // 获取共享的 FirebaseAnalytics 实例
    static {
        // Double-checked on a shared lock, so only one instance is created even on concurrent
        // first use.
        if (q4.a_2.a == null) {
            synchronized (q4.a_2.b) {
                if (q4.a_2.a == null) {
                    l4.c_2 app = l4.c_2.b();
                    app.a();
                    q4.a_2.a = FirebaseAnalytics.getInstance(app.a);
                }
            }
        }
        firebaseAnalytics = q4.a_2.a;
    }

    /**
     * Sends the event to Firebase and to TBAManager with a new, empty bundle.
     */
    public static void logEvent(@NotNull String event) {
        h_2.g(event, "logEvent----->");
        Bundle bundle = new Bundle();
        String ssid = bundle.getString("wi");
        // firebase 打点
        m2_2 measurement = firebaseAnalytics.a;
        measurement.b(new a2_2(measurement, null, event, bundle, false));
        TBAManager.sendBundle(bundle, event);
        TBAManager.sendBundle(bundle, event);
    }
}
