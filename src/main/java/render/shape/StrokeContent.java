package render.shape;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.h0_2;
import com.airbnb.lottie.model.content.ShapeStroke;

public final class StrokeContent extends BaseStrokeContent {
    public final boolean hidden;
    public final String name;
    public final q1.b_2 colorAnimation;
    public @Nullable q1.q_2 colorFilterAnimation;
    public final com.airbnb.lottie.model.layer.a_2 layer;

    public StrokeContent(LottieDrawable drawable, com.airbnb.lottie.model.layer.a_2 layer, ShapeStroke stroke) {
        // Cap ordinals 0 and 1 map to BUTT and ROUND, and anything else to SQUARE. Join ordinals
        // 0, 1 and 2 map to MITER, ROUND and BEVEL, and anything else gives null.
        super(drawable, layer,
                stroke.g.ordinal() != 0 ? stroke.g.ordinal() != 1 ? Paint.Cap.SQUARE : Paint.Cap.ROUND : Paint.Cap.BUTT,
                stroke.h.ordinal() != 0 ? stroke.h.ordinal() != 1 ? stroke.h.ordinal() != 2 ? null : Paint.Join.BEVEL : Paint.Join.ROUND : Paint.Join.MITER,
                stroke.i, stroke.e, stroke.f, stroke.c, stroke.b);
        this.layer = layer;
        name = stroke.a;
        hidden = stroke.j;
        colorAnimation = (q1.b_2) stroke.d.a();
        colorAnimation.a(this);
        layer.d(colorAnimation);
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // A hidden stroke draws nothing and leaves the paint untouched.
        if (hidden) return;
        // Colour and filter go on the paint before delegating, so the base draw uses the current
        // frame's values.
        paint.setColor(colorAnimation.l(colorAnimation.b(), colorAnimation.d()));
        if (colorFilterAnimation != null)
            paint.setColorFilter((ColorFilter) colorFilterAnimation.f());
        super.draw(canvas, parentMatrix, parentAlpha);
    }

    @Override public void addValueCallback(@Nullable z1.c_2 callback, Object more) {
        super.addValueCallback(callback, more);
        if (more == h0_2.b) colorAnimation.k(callback);
        else if (more == h0_2.K) {
            // Any previous filter animation is detached from the layer before it is replaced or
            // cleared.
            if (colorFilterAnimation != null) layer.p(colorFilterAnimation);
            // A null callback removes the filter animation. The paint keeps whatever filter was
            // last set on it.
            if (callback == null) colorFilterAnimation = null;
            else {
                colorFilterAnimation = new q1.q_2(callback, null);
                colorFilterAnimation.a(this);
                layer.d(colorAnimation);
            }
        }
    }

    @Override
    public String getName() {
        return name;
    }
}
