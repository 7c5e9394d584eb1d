/*
 * Forwards measurement events to the owning bridge's sink. It drops any event with a null type,
 * the "crash" type, or a name in ExcludedEvents.names, and wraps each remaining event in a new
 * Bundle sent with code 3.
 */
package analytics.bridge;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

public final class CustomEventForwarder implements AppMeasurementSdk.OnEventListener {
    public final EventBridge owner;

    public CustomEventForwarder(EventBridge owner) {
        this.owner = owner;
    }

    @Override
    public final void onEvent(String type, String name, Bundle bundle, long timestamp) {
        // 空安全 or crash 类型 or 不转发的事件
        if (type == null || type.equals("crash") || ExcludedEvents.names.contains(name)) return;
        Bundle b = new Bundle();
        b.putString("name", name);
        b.putLong("timestampInMillis", timestamp);
        b.putBundle("params", bundle);
        owner.sink.onMessageTriggered(3, b);
    }
}
