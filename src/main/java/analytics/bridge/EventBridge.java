package analytics.bridge;

// 事件桥接
public final class EventBridge {
    public final o4.a_2.a_3 sink;

    public EventBridge(j3.a_2 api, s4.d_2 sink) {
        this.sink = sink;
        // Registers in the constructor, so each instance adds one more forwarder to the api.
        api.a(new CustomEventForwarder(this));
    }
}
