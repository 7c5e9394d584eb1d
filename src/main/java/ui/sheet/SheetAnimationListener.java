/*
 * Feeds each frame of a value animator into the interpolation of the bottom sheet's
 * MaterialShapeDrawable, which it reads from the behavior through SheetFields.get. The animated
 * value is cast straight to float, and a frame is skipped while that field holds null.
 */
package ui.sheet;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.shape.MaterialShapeDrawable;

public final class SheetAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final BottomSheetBehavior behavior;

    public SheetAnimationListener(BottomSheetBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public final void onAnimationUpdate(@NonNull ValueAnimator animation) {
        float interpolation = (float) animation.getAnimatedValue();
        MaterialShapeDrawable shapeDrawable = (MaterialShapeDrawable) SheetFields.get(behavior, "materialShapeDrawable");
        if (shapeDrawable != null) shapeDrawable.setInterpolation(interpolation);
    }
}
