package render.shape;

import android.graphics.Path;

import com.airbnb.lottie.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies every collected trim to a path, the last one added first.
 */
public final class PathTrimmer {
    public final List<TrimPathContent> trims = new ArrayList<>();

    public void trim(Path path) {
        for (int i = trims.size() - 1; i >= 0; i--) {
            TrimPathContent trim = trims.get(i);
            Utils.applyTrimPathIfNeeded(path, trim.start.getValue() / 100f, trim.end.getValue() / 100f, trim.offset.getValue() / 360f);
        }
    }
}
