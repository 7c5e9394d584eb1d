package analytics.bridge;

import java.util.HashSet;

// 事件过滤器
public final class EventFilter {
    // 数据发送对象
    public final o4.a_2.a_3 sink;
    // 允许发送的事件
    public final HashSet<String> allowedEvents;

    public EventFilter(j3.a_2 api, s4.d_2 sink) {
        this.sink = sink;
        // allowedEvents starts empty, so nothing is forwarded until names are added.
        api.a(new EventLogForwarder(this));
        allowedEvents = new HashSet<>();
    }
}
