package analytics.bridge;

import java.util.HashSet;
import java.util.Set;

/**
 * Event names that CustomEventForwarder never forwards; none are listed yet.
 */
public final class ExcludedEvents {
    public static final Set<String> names = new HashSet<>();

    private ExcludedEvents() {
    }
}
