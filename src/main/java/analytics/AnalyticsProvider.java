package analytics;

import androidx.annotation.NonNull;

import y4.f_2;

/**
 * DeferredAnalyticsConnector implements this and forwards calls to a provider supplied later.
 */
public interface AnalyticsProvider {
    @NonNull
    EventLogger getLogger(@NonNull String type);

    boolean isAvailable();

    void logEvent(@NonNull String origin, @NonNull String name, long timestamp, @NonNull f_2 params);

    boolean isEventEnabled(@NonNull String type);
}
