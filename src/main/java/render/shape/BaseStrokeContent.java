/*
 * Strokes each path content that follows it in its shape group, using one anti-aliased stroke
 * paint whose alpha, width and dash effect are recomputed from keyframe animations on every draw.
 * The constructor creates the opacity, width, dash and optional dash-offset animations, adds each
 * to the layer, and listens to each so that any change invalidates the drawable. setContents must
 * run before draw, or there are no paths to stroke. addValueCallback overrides only opacity and
 * stroke width.
 */
package render.shape;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatableIntegerValue;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.value.LottieValueCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Strokes the paths of the contents after it with the stroke's paint, width, opacity, cap, join
 * and dashes.
 */
public abstract class BaseStrokeContent implements Content, BaseKeyframeAnimation.AnimationListener {
    /**
     * Reused for every path and frame: style, cap, join and miter are fixed here, while alpha,
     * width and path effect are set on each draw.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final LottieDrawable drawable;
    public final List<PathContent> paths = new ArrayList<>();
    public final BaseKeyframeAnimation<?, Integer> opacityAnimation;
    public final BaseKeyframeAnimation<?, Float> widthAnimation;
    public final List<BaseKeyframeAnimation<?, Float>> dashAnimations = new ArrayList<>();
    @Nullable public final BaseKeyframeAnimation<?, Float> dashOffsetAnimation;
    private final Path path = new Path();

    BaseStrokeContent(LottieDrawable drawable, BaseLayer layer, Paint.Cap cap, Paint.Join join, float miterLimit,
                      AnimatableIntegerValue opacity, AnimatableFloatValue width, List<AnimatableFloatValue> dashPattern,
                      @Nullable AnimatableFloatValue dashOffset) {
        this.drawable = drawable;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(cap);
        paint.setStrokeJoin(join);
        paint.setStrokeMiter(miterLimit);
        opacityAnimation = opacity.createAnimation();
        widthAnimation = width.createAnimation();
        dashOffsetAnimation = dashOffset == null ? null : dashOffset.createAnimation();
        for (AnimatableFloatValue dash : dashPattern) {
            dashAnimations.add(dash.createAnimation());
        }
        // Every animation gets the same handling, dashes first; the offset is included only when
        // the stroke has one.
        List<BaseKeyframeAnimation<?, ?>> all = new ArrayList<>(dashAnimations);
        all.add(opacityAnimation);
        all.add(widthAnimation);
        if (dashOffsetAnimation != null) all.add(dashOffsetAnimation);
        for (BaseKeyframeAnimation<?, ?> animation : all) {
            layer.addAnimation(animation);
            animation.addUpdateListener(this);
        }
    }

    public abstract String getName();

    @Override public void onValueChanged() {
        drawable.invalidateSelf();
    }

    /**
     * Keeps only path contents that come after this one. Each call appends, so a second call
     * strokes every path twice.
     */
    @Override public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        for (Content content : contentsAfter) {
            if (content instanceof PathContent) paths.add((PathContent) content);
        }
    }

    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // Opacity runs 0 to 100 and parentAlpha 0 to 255: a parent of 255 with opacity 50 gives
        // 255/255 × 50/100 × 255 = 127.5, truncated to 127. The clamp stops out-of-range values
        // from reaching setAlpha.
        int alpha = (int) (parentAlpha / 255f * opacityAnimation.getValue() / 100f * 255);
        paint.setAlpha(Math.max(0, Math.min(255, alpha)));
        // mapRadius(1) gives the matrix's average scale, so width and dashes grow with the
        // drawing: width 4 under a 2x matrix strokes at 8.
        float scale = parentMatrix.mapRadius(1f);
        paint.setStrokeWidth(widthAnimation.getValue() * scale);
        // A zero or negative width skips all drawing; the alpha just set stays on the paint.
        if (paint.getStrokeWidth() <= 0) return;
        if (dashAnimations.isEmpty()) {
            paint.setPathEffect(null);
        } else {
            float[] intervals = new float[dashAnimations.size()];
            for (int i = 0; i < intervals.length; i++) {
                // A dash of zero length would draw nothing at all.
                intervals[i] = Math.max(dashAnimations.get(i).getValue(), 0.1f) * scale;
            }
            float phase = dashOffsetAnimation == null ? 0f : dashOffsetAnimation.getValue() * scale;
            // DashPathEffect needs at least two intervals, so a single dash value turns dashing
            // off. Dashes of 10 and 5 under scale 2 give intervals of 20 and 10.
            paint.setPathEffect(intervals.length >= 2 ? new DashPathEffect(intervals, phase) : null);
        }
        for (PathContent content : paths) {
            // The content's path is copied into the scratch path before transforming, so the
            // source path is never changed and no Path is allocated per frame.
            path.set(content.getPath());
            path.transform(parentMatrix);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Any property other than opacity and stroke width is ignored here.
     */
    public void addValueCallback(@Nullable LottieValueCallback callback, Object property) {
        if (property == LottieProperty.OPACITY) opacityAnimation.setValueCallback(callback);
        else if (property == LottieProperty.STROKE_WIDTH) widthAnimation.setValueCallback(callback);
    }
}
