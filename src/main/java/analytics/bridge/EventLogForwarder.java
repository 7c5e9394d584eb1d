package analytics.bridge;

import android.os.Bundle;

import g3.a6_2;

public final class EventLogForwarder implements j3.a_2.a_3 {
    public final EventFilter owner;

    public EventLogForwarder(EventFilter owner) {
        this.owner = owner;
    }

    @Override public void a(long timestamp, Bundle bundle, String type, String name) {
        // Names outside the owner's allowed set are dropped. The set starts empty.
        if (!owner.allowedEvents.contains(name)) return;
        Bundle b = new Bundle();
        String mapped = b7.c_2.c(name, a6_2.e, a6_2.c);
        // Falls back to the raw name when no mapped name is found.
        b.putString("events", mapped != null ? mapped : name);
        ((s4.d_2) owner.sink).a(2, b);
    }
}
