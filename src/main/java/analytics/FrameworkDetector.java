/*
 * Detects which cross-platform framework hosts the app. Building a FrameworkInfo inspects the
 * outer detector's context. A string resource carrying a Unity version is checked first and
 * supplies the version. Otherwise a non-empty flutter_assets asset folder marks Flutter with no
 * version, and otherwise both fields stay null. The frameworkInfo field starts out null.
 */
package analytics;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.internal.common.CommonUtils;

import java.io.IOException;

public final class FrameworkDetector {
    public final Context context;

    @Nullable
    public FrameworkInfo frameworkInfo = null;

    public FrameworkDetector(Context context) {
        this.context = context;
    }

    public final class FrameworkInfo {

        @Nullable
        public final String frameworkName;

        @Nullable
        public final String frameworkVersion;

        public FrameworkInfo() {
            String name;
            String version;
            // A resource id of 0 means the identifier was not found, which sends detection on to
            // the Flutter check.
            int unityVersionId = CommonUtils.getResourcesIdentifier(FrameworkDetector.this.context, "com.google.firebase.crashlytics.unity_version", "string");
            if (unityVersionId != 0) {
                name = "Unity";
                version = FrameworkDetector.this.context.getResources().getString(unityVersionId);
            } else {
                boolean hasFlutterAssets = false;
                // An asset listing that throws is treated like an absent folder, so an I/O failure
                // yields no framework rather than an exception.
                try {
                    if (FrameworkDetector.this.context.getAssets() != null) {
                        String[] assets = FrameworkDetector.this.context.getAssets().list("flutter_assets");
                        if (assets != null && assets.length > 0) {
                            hasFlutterAssets = true;
                        }
                    }
                } catch (IOException ignored) {
                }
                if (hasFlutterAssets) {
                    name = "Flutter";
                    version = null;
                } else {
                    name = null;
                    version = null;
                }
            }
            this.frameworkName = name;
            this.frameworkVersion = version;
        }
    }
}
