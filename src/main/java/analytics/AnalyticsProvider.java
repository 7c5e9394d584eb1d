/*
 * Contract for an analytics backend: getting per-type event loggers, checking availability and
 * per-type enablement, and logging timestamped events with parameters.
 */
package analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;

public interface AnalyticsProvider {
    @NonNull
    EventLogger getLogger(@NonNull String type);

    boolean isAvailable();

    void logEvent(@NonNull String origin, @NonNull String name, long timestamp, @NonNull Bundle params);

    boolean isEventEnabled(@NonNull String type);
}
