/*
 * Supplies the path for one Lottie shape, built from its keyframed shape animation. setContents
 * must run before drawing: it collects the simultaneous trims, which report back here, and hands
 * earlier shape modifiers to the animation. getPath then copies the animated path, sets even-odd
 * fill and applies the collected trims.
 */
package render.shape;

import android.graphics.Path;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.ShapeModifierContent;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.ShapeKeyframeAnimation;
import com.airbnb.lottie.model.animatable.AnimatableShapeValue;
import com.airbnb.lottie.model.content.ShapePath;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.model.content.ShapeTrimPath;

import java.util.ArrayList;
import java.util.List;

/**
 * Caches the shape's path. The cache is dropped whenever the path animation or a simultaneous trim
 * reports a change through onValueChanged().
 */
public final class ShapePathContent implements PathContent, BaseKeyframeAnimation.AnimationListener {
    public final LottieDrawable drawable;
    public final Path path = new Path();
    public final ShapeKeyframeAnimation pathAnimation;
    public final boolean hidden;
    public final PathTrimmer trimmer = new PathTrimmer();
    /**
     * False at first and after every onValueChanged; getPath rebuilds the path only while this is
     * false, then sets it true.
     */
    public boolean pathValid;

    public ShapePathContent(LottieDrawable drawable, BaseLayer layer, ShapePath shape) {
        hidden = shape.isHidden();
        this.drawable = drawable;
        AnimatableShapeValue shapeData = shape.getShapePath();
        pathAnimation = new ShapeKeyframeAnimation(shapeData.getKeyframes());
        layer.addAnimation(pathAnimation);
        pathAnimation.addUpdateListener(this);
    }

    @Override public final void onValueChanged() {
        pathValid = false;
        // Asks the drawable to redraw so the stale path is not left on screen.
        drawable.invalidateSelf();
    }

    @Override public final void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        List<ShapeModifierContent> shapeContents = null;
        int i = 0;
        while (i < contentsBefore.size()) {
            Content content = contentsBefore.get(i);
            TrimPathContent trimPath;
            // Trims of any other type match neither branch and are ignored here.
            if (content instanceof TrimPathContent && (trimPath = (TrimPathContent) content).type == ShapeTrimPath.Type.SIMULTANEOUSLY) {
                trimmer.trims.add(trimPath);  // 添加修整池
                trimPath.addListener(this);  // 绑定 Trim
            } else if (content instanceof ShapeModifierContent) {
                if (shapeContents == null) shapeContents = new ArrayList<>();
                shapeContents.add((ShapeModifierContent) content);
            }
            i++;
        }
        // shapeContents stays null when no modifier comes before this shape, and that null is
        // passed on as is.
        pathAnimation.setShapeModifiers(shapeContents);
    }

    @Override public final Path getPath() {
        if (pathValid) return path;
        path.reset();  // 重置
        // A hidden shape returns an empty path and marks it valid.
        if (hidden) {
            pathValid = true;
            return path;
        }
        Path p = pathAnimation.getValue();
        // A null animated path returns the reset, empty path without marking it valid, so the next
        // call tries again.
        if (p == null) return path;
        path.set(p);  // 赋值
        path.setFillType(Path.FillType.EVEN_ODD);
        trimmer.trim(path);
        pathValid = true;  // 状态改变
        return path;
    }
}
