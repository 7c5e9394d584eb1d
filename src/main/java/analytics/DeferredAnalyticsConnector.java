/*
 * Wraps an analytics provider that may only arrive later through a deferred injection handle, and
 * stores it in an atomic reference once delivered. The query methods read that reference and fall
 * back to a no-op logger or false while it is still empty. Logging instead queues a task on the
 * deferred handle, so events sent before the provider arrives are handed to it on delivery.
 */
package analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.firebase.inject.Deferred;

import java.util.concurrent.atomic.AtomicReference;

public final class DeferredAnalyticsConnector implements AnalyticsProvider {

    public static final NoOpLogger NO_OP = new NoOpLogger();

    public final Deferred<AnalyticsProvider> provider;

    public final AtomicReference<AnalyticsProvider> delegate = new AtomicReference<>(null);

    public DeferredAnalyticsConnector(Deferred<AnalyticsProvider> provider) {
        this.provider = provider;
        // The callback fills the delegate once the provider is delivered; until then every query
        // below sees null.
        provider.whenAvailable(available -> delegate.set(available.get()));
    }

    @Override // analytics.AnalyticsProvider
    @NonNull
    public final EventLogger getLogger(@NonNull String type) {
        AnalyticsProvider current = this.delegate.get();
        return current == null ? NO_OP : current.getLogger(type);
    }

    @Override // analytics.AnalyticsProvider
    public final boolean isAvailable() {
        AnalyticsProvider current = this.delegate.get();
        return current != null && current.isAvailable();
    }

    @Override // analytics.AnalyticsProvider
    public final boolean isEventEnabled(@NonNull String type) {
        AnalyticsProvider current = this.delegate.get();
        return current != null && current.isEventEnabled(type);
    }

    @Override // analytics.AnalyticsProvider
    public final void logEvent(@NonNull String origin, @NonNull String name, long timestamp, @NonNull Bundle params) {
        provider.whenAvailable(new LogEventTask(origin, name, timestamp, params));
    }

    public static final class NoOpLogger implements EventLogger {
    }
}
