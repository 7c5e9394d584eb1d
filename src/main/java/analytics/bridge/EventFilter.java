/*
 * Registers an EventLogForwarder that forwards only the event names listed in allowedEvents. The
 * set starts empty, so no event passes until names are added to it.
 */
package analytics.bridge;

import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.firebase.analytics.connector.AnalyticsConnector;

import java.util.HashSet;

// 事件过滤器
public final class EventFilter {
    // 数据发送对象
    public final AnalyticsConnector.AnalyticsConnectorListener sink;
    // 允许发送的事件
    public final HashSet<String> allowedEvents;

    public EventFilter(AppMeasurementSdk api, AnalyticsConnector.AnalyticsConnectorListener sink) {
        this.sink = sink;
        api.registerOnMeasurementEventListener(new EventLogForwarder(this));
        allowedEvents = new HashSet<>();
    }
}
