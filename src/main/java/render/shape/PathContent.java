package render.shape;

import android.graphics.Path;

/**
 * A content that gives a path to be painted.
 */
public interface PathContent extends Content {
    Path getPath();
}
