/*
 * Stores the sink before registering a CustomEventForwarder with the measurement API, so the sink
 * is already set by the time the forwarder can read it through owner.sink.
 */
package analytics.bridge;

import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.firebase.analytics.connector.AnalyticsConnector;

// 事件桥接
public final class EventBridge {
    public final AnalyticsConnector.AnalyticsConnectorListener sink;

    public EventBridge(AppMeasurementSdk api, AnalyticsConnector.AnalyticsConnectorListener sink) {
        this.sink = sink;
        api.registerOnMeasurementEventListener(new CustomEventForwarder(this));
    }
}
