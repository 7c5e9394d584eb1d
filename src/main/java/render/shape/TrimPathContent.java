package render.shape;

import com.airbnb.lottie.model.content.ShapeTrimPath;

import java.util.ArrayList;
import java.util.List;

/**
 * Relays changes of start, end and offset to every registered listener.
 */
public final class TrimPathContent implements Content, q1.a_2.a_3 {
    public final boolean hidden;
    public final ShapeTrimPath.Type type;
    public final ArrayList<q1.a_2.a_3> listeners = new ArrayList<>();
    public final q1.d_2 start, end, offset;

    public TrimPathContent(com.airbnb.lottie.model.layer.a_2 layer, ShapeTrimPath trim) {
        hidden = trim.e;
        type = trim.a;
        start = (q1.d_2) trim.b.a();
        end = (q1.d_2) trim.c.a();
        offset = (q1.d_2) trim.d.a();
        layer.d(start);
        layer.d(end);
        layer.d(offset);
        // Listens to all three values, so any one changing notifies all listeners.
        start.a(this);
        end.a(this);
        offset.a(this);
    }

    @Override public final void b() {
        int i = 0;
        while (i < listeners.size()) {
            ((q1.a_2.a_3) listeners.get(i)).b();
            i++;
        }
    }

    /**
     * A trim takes nothing from neighbouring contents.
     */
    @Override public final void setContents(List<Content> contentsBefore, List<Content> contentsAfter) { }

    /**
     * Duplicates are not checked, so a listener added twice is notified twice.
     */
    public final void addListener(q1.a_2.a_3 listener) {
        listeners.add(listener);
    }
}
