/*
 * Process-wide device and app identifiers held in static fields. At class load, deviceId is taken
 * from android_id; if reading it throws, a random id is kept in MMKV under "deviceId" and reused
 * on later runs. getAppInfo reads the package's first install and last update times, and returns
 * zeros when that lookup fails. prefetchKtxData starts two coroutines on the IO dispatcher and
 * returns without waiting for them.
 */
package com.brivofen.fly.wifi.http;

import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.brivofen.fly.wifi.App;
import com.tencent.mmkv.MMKV;

import java.util.UUID;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DeviceInfo {
    public static final DeviceInfo INSTANCE = new DeviceInfo();
    public static String googleClientId = "";
    public static String userAgent = "";
    /**
     * Scope on the IO dispatcher in which the prefetch coroutines run.
     */
    public static final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
    public static boolean limitAdTracking;
    public static final MMKV mmkv = MMKV.defaultMMKV();
    /**
     * Static fields initialize in textual order, so mmkv above is already set when the fallback
     * path reads it here.
     */
    public static final String deviceId = accountDeviceId();

    public static final class AppInfo {
        public final long installTime;
        public final long updateTime;

        @Override
        public final boolean equals(@Nullable Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof AppInfo)) {
                return false;
            }
            AppInfo appInfo = (AppInfo) obj;
            return this.installTime == appInfo.installTime && this.updateTime == appInfo.updateTime;
        }

        @Override
        public final int hashCode() {
            // Each long is folded to an int by XOR of its high and low 32 bits and combined with
            // 31; installTime 1 and updateTime 0 give 31.
            return ((int) (installTime ^ (installTime >>> 32))) * 31 + ((int) (updateTime ^ (updateTime >>> 32)));
        }

        @Override
        @NotNull
        public final String toString() {
            return new StringBuilder("AppInfo(installTime=").append(this.installTime).append(", updateTime=").append(this.updateTime).append(')').toString();
        }

        public AppInfo(long installTime, long updateTime) {
            this.installTime = installTime;
            this.updateTime = updateTime;
        }
    }

    // Uses android_id, or a stored generated id when it cannot be read
    private static String accountDeviceId() {
        try {
            // Any Throwable, including one from App.instant being unset, sends the lookup to the
            // stored id.
            return Settings.Secure.getString(App.instant.getContentResolver(), "android_id");
        } catch (Throwable th) {
            return accountGetManagedDeviceId();
        }
    }

    private static String accountGetManagedDeviceId() {
        String id;
        String storedId = mmkv.decodeString("deviceId");
        // An empty stored value counts as missing and is replaced.
        if (storedId == null || storedId.length() == 0) {
            // A 36-character UUID loses its four hyphens, leaving 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            mmkv.encode("deviceId", id);
        } else {
            id = storedId;
        }
        return id;
    }

    @NotNull
    public static AppInfo getAppInfo() {
        try {
            PackageInfo packageInfo = App.instant.getPackageManager().getPackageInfo(App.instant.getPackageName(), 0);
            return new AppInfo(packageInfo.firstInstallTime, packageInfo.lastUpdateTime);
        } catch (Throwable th) {
            // Zero for both times marks a failed package lookup.
            return new AppInfo(0L, 0L);
        }
    }

    public static void prefetchKtxData() {
        // The two launches run concurrently on the IO scope, and neither result is awaited here.
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (coroutineScope, continuation) -> KTX.getGoogleClientId(continuation));
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (coroutineScope, continuation) -> KTX.getUserAgent(continuation));
    }
}
