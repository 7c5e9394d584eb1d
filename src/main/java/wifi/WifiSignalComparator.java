package wifi;

import com.brivofen.fly.wifi.ui.wifi.WIFIBean;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

// Orders by signal level, strongest first.
public final class WifiSignalComparator<T> implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        // Level 1 is the strongest, so a lower level sorts first. Items that are not WIFIBean
        // throw ClassCastException.
        return ComparisonsKt.compareValues(((WIFIBean) first).getLevel(), ((WIFIBean) second).getLevel());
    }
}
