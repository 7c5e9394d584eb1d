/*
 * Captures one event's arguments so they can be replayed later. When the deferred analytics
 * provider becomes available, handle fetches it and forwards origin, name, timestamp and
 * parameters unchanged to its logEvent.
 */
package analytics;

import android.os.Bundle;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

public final class LogEventTask implements Deferred.DeferredHandler<AnalyticsProvider> {
    public final String name;
    public final String origin;
    public final Bundle params;
    public final long timestamp;

    public LogEventTask(String origin, String name, long timestamp, Bundle params) {
        this.origin = origin;
        this.name = name;
        this.timestamp = timestamp;
        this.params = params;
    }

    @Override
    public final void handle(Provider<AnalyticsProvider> provider) {
        provider.get().logEvent(this.origin, this.name, this.timestamp, this.params);
    }
}
