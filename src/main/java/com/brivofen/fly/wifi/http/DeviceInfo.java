package com.brivofen.fly.wifi.http;

import a7.e_2;

import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.brivofen.fly.wifi.App;
import com.tencent.mmkv.MMKV;

import java.util.UUID;

import kotlin.Result;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import timeout.g0_2;
import timeout.x_2;

public final class DeviceInfo {
    public static final DeviceInfo INSTANCE = new DeviceInfo();
    public static String googleClientId = "";
    public static String userAgent = "";
    public static final x7.e_2 scope = x_2.a(g0_2.b);
    public static boolean initialized;
    /**
     * mmkv must stay declared above deviceId: static fields initialize in textual order, and
     * accountDeviceId may read mmkv, which would still be null if declared later.
     */
    public static final MMKV mmkv = MMKV.k();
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
            long j = this.installTime;
            long j2 = this.updateTime;
            // Each long is folded by XOR of its high and low 32 bits, then combined as 31 *
            // install + update; installTime 1 and updateTime 2 give 33. Uses the same two fields
            // as equals.
            return ((int) (j ^ (j >>> 32))) * 31 + ((int) (j2 ^ (j2 >>> 32)));
        }

        @Override
        @NotNull
        public final String toString() {
            return android.support.v4.media.h_2.b("AppInfo(installTime=").append(this.installTime).append(", updateTime=").append(this.updateTime).append(')').toString();
        }

        public AppInfo(long installTime, long updateTime) {
            this.installTime = installTime;
            this.updateTime = updateTime;
        }
    }

    // Uses android_id, or a stored generated id when it cannot be read
    private static String accountDeviceId() {
        Object objCreateFailure;
        try {
            objCreateFailure = Settings.Secure.getString(App.Companion.getInstance().getContentResolver(), "android_id");
        } catch (Throwable th) {
            objCreateFailure = e_2.a(th);
        }
        return (String) (Result.a(objCreateFailure) != null ? accountGetManagedDeviceId() : objCreateFailure);
    }

    private static String accountGetManagedDeviceId() {
        String string2;
        MMKV mmkv2 = mmkv;
        String strDecodeString = mmkv2.d("deviceId");
        // A missing or empty stored id is replaced by one built from a random UUID and saved, so
        // later calls and later launches get the same value.
        if (strDecodeString == null || strDecodeString.length() == 0) {
            String string3 = UUID.randomUUID().toString();
            string2 = t7.h_2.g(string3, "-", "");
            mmkv2.f("deviceId", string2);
        } else {
            string2 = strDecodeString;
        }
        return string2;
    }

    @NotNull
    public static AppInfo getAppInfo() {
        Object arrayList;
        try {
            PackageInfo packageInfo = App.Companion.getInstance().getPackageManager().getPackageInfo(App.Companion.getInstance().getPackageName(), 0);
            arrayList = new AppInfo(packageInfo.firstInstallTime, packageInfo.lastUpdateTime);
        } catch (Throwable th) {
            arrayList = e_2.a(th);
        }
        return (AppInfo) (Result.a(arrayList) != null ? new AppInfo(0L, 0L) : arrayList);
    }

    public static void prefetchKtxData() {
        x7.e_2 scopeHolder = scope;
        kotlinx.coroutines.a_2.a(scopeHolder, null, new KTX$getGoogleClientId$1(null), 3);
        kotlinx.coroutines.a_2.a(scopeHolder, null, new KTX$getUserAgent$1(null), 3);
    }
}
