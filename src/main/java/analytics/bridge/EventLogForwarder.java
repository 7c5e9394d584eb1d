/*
 * Passes on only events whose name is in the owner's allowedEvents. For each one it sends the sink
 * code 2 with a Bundle whose "events" key holds the name mapped through zziq.zzb, or the raw name
 * when that mapping returns null.
 */
package analytics.bridge;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.android.gms.measurement.internal.zzhc;
import com.google.android.gms.measurement.internal.zziq;

public final class EventLogForwarder implements AppMeasurementSdk.OnEventListener {
    public final EventFilter owner;

    public EventLogForwarder(EventFilter owner) {
        this.owner = owner;
    }

    @Override public void onEvent(String type, String name, Bundle bundle, long timestamp) {
        if (!owner.allowedEvents.contains(name)) return;
        Bundle b = new Bundle();
        String mapped = zziq.zzb(name, zzhc.zzc, zzhc.zza);
        b.putString("events", mapped != null ? mapped : name);
        owner.sink.onMessageTriggered(2, b);
    }
}
