/*
 * Holds the animated start, end and offset of a Lottie trim and relays any change in them to
 * registered listeners. The three float animations are added to the layer and report to this
 * object, whose onValueChanged calls each listener in the order it was added. ShapePathContent
 * registers through addListener.
 */
package render.shape;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.FloatKeyframeAnimation;
import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.ArrayList;
import java.util.List;

public final class TrimPathContent implements Content, BaseKeyframeAnimation.AnimationListener {
    public final boolean hidden;
    public final ShapeTrimPath.Type type;
    /**
     * Filled only by addListener; a listener added twice is called twice per change.
     */
    public final ArrayList<BaseKeyframeAnimation.AnimationListener> listeners = new ArrayList<>();
    public final FloatKeyframeAnimation start, end, offset;

    public TrimPathContent(BaseLayer layer, ShapeTrimPath trim) {
        hidden = trim.isHidden();
        type = trim.getType();
        start = (FloatKeyframeAnimation) trim.getStart().createAnimation();
        end = (FloatKeyframeAnimation) trim.getEnd().createAnimation();
        offset = (FloatKeyframeAnimation) trim.getOffset().createAnimation();
        layer.addAnimation(start);
        layer.addAnimation(end);
        layer.addAnimation(offset);
        start.addUpdateListener(this);
        end.addUpdateListener(this);
        offset.addUpdateListener(this);
    }

    @Override public final void onValueChanged() {
        int i = 0;
        while (i < listeners.size()) {
            listeners.get(i).onValueChanged();
            i++;
        }
    }

    /**
     * Does nothing: the trim reads nothing from the surrounding contents.
     */
    @Override public final void setContents(List<Content> contentsBefore, List<Content> contentsAfter) { }

    public final void addListener(BaseKeyframeAnimation.AnimationListener listener) {
        listeners.add(listener);
    }
}
