/*
 * Draws a Lottie stroke. The constructor maps the model's cap and join to Paint values and passes
 * miter limit, opacity, width and dashes to BaseStrokeContent. draw then sets the paint color and
 * any color filter from their animations before the base class strokes, and addValueCallback can
 * override the color or install or remove a filter.
 */
package render.shape;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.animation.keyframe.ColorKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.ValueCallbackKeyframeAnimation;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.value.LottieValueCallback;
import com.airbnb.lottie.model.content.ShapeStroke;

public final class StrokeContent extends BaseStrokeContent {
    public final boolean hidden;
    public final String name;
    public final ColorKeyframeAnimation colorAnimation;
    /**
     * Null until a COLOR_FILTER callback is set; draw applies a filter only while this is
     * non-null.
     */
    public @Nullable ValueCallbackKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;
    public final BaseLayer layer;

    public StrokeContent(LottieDrawable drawable, BaseLayer layer, ShapeStroke stroke) {
        // Mapped by ordinal: cap 0 gives BUTT, 1 gives ROUND, any other gives SQUARE; join 0 gives
        // MITER, 1 gives ROUND, 2 gives BEVEL, and any other gives null.
        super(drawable, layer,
                stroke.getCapType().ordinal() != 0 ? stroke.getCapType().ordinal() != 1 ? Paint.Cap.SQUARE : Paint.Cap.ROUND : Paint.Cap.BUTT,
                stroke.getJoinType().ordinal() != 0 ? stroke.getJoinType().ordinal() != 1 ? stroke.getJoinType().ordinal() != 2 ? null : Paint.Join.BEVEL : Paint.Join.ROUND : Paint.Join.MITER,
                stroke.getMiterLimit(), stroke.getOpacity(), stroke.getWidth(), stroke.getLineDashPattern(), stroke.getDashOffset());
        this.layer = layer;
        name = stroke.getName();
        hidden = stroke.isHidden();
        colorAnimation = (ColorKeyframeAnimation) stroke.getColor().createAnimation();
        colorAnimation.addUpdateListener(this);
        layer.addAnimation(colorAnimation);
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // A hidden stroke returns before touching the paint.
        if (hidden) return;
        paint.setColor(colorAnimation.getIntValue());
        if (colorFilterAnimation != null)
            paint.setColorFilter(colorFilterAnimation.getValue());
        super.draw(canvas, parentMatrix, parentAlpha);
    }

    @Override public void addValueCallback(@Nullable LottieValueCallback callback, Object property) {
        super.addValueCallback(callback, property);
        if (property == LottieProperty.STROKE_COLOR) colorAnimation.setValueCallback(callback);
        else if (property == LottieProperty.COLOR_FILTER) {
            // Any existing filter animation is removed from the layer before it is replaced or
            // cleared, so the layer holds at most one filter animation from this stroke.
            if (colorFilterAnimation != null) layer.removeAnimation(colorFilterAnimation);
            if (callback == null) colorFilterAnimation = null;
            else {
                colorFilterAnimation = new ValueCallbackKeyframeAnimation<>(callback, null);
                colorFilterAnimation.addUpdateListener(this);
                layer.addAnimation(colorFilterAnimation);
            }
        }
    }

    @Override
    public String getName() {
        return name;
    }
}
