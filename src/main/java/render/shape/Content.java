package render.shape;

import java.util.List;

/**
 * One element of a shape group; it sees the contents drawn before and after it.
 */
public interface Content {
    void setContents(List<Content> contentsBefore, List<Content> contentsAfter);
}
