/*
 * Applies window insets to a bottom sheet view based on flags read from the behavior through
 * SheetFields. It stores the top system-bar inset, adds insets to the side and bottom padding, and
 * copies system-bar insets into the side and top margins when the matching flags are set. It
 * returns the insets unchanged and refreshes the peek height when bottom padding follows insets or
 * forceLayout is set.
 */
package ui.sheet;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.internal.ViewUtils;

public final class SheetInsetsListener implements ViewUtils.OnApplyWindowInsetsListener {
    public final BottomSheetBehavior behavior;
    public final boolean forceLayout;

    public SheetInsetsListener(BottomSheetBehavior behavior, boolean forceLayout) {
        this.behavior = behavior;
        this.forceLayout = forceLayout;
    }

    @Override public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets, ViewUtils.RelativePadding initialPadding) {
        Insets systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        Insets mandatoryGestureInsets = insets.getInsets(WindowInsetsCompat.Type.mandatorySystemGestures());
        SheetFields.set(behavior, "insetTop", systemBarInsets.top);
        boolean isRtl = ViewUtils.isLayoutRtl(view);  // 方向
        int bottomPadding = view.getPaddingBottom();
        int leftPadding = view.getPaddingLeft();
        int rightPadding = view.getPaddingRight();
        if (SheetFields.is(behavior, "paddingBottomSystemWindowInsets")) {
            SheetFields.set(behavior, "insetBottom", insets.getSystemWindowInsetBottom());
            // Bottom padding is the initial padding plus the stored inset; for example, an initial
            // 16 and an inset of 48 give 64.
            bottomPadding = initialPadding.bottom + (int) SheetFields.get(behavior, "insetBottom");
        }
        if (SheetFields.is(behavior, "paddingLeftSystemWindowInsets"))
            leftPadding = (isRtl ? initialPadding.end : initialPadding.start) + systemBarInsets.left;
        if (SheetFields.is(behavior, "paddingRightSystemWindowInsets"))
            rightPadding = (isRtl ? initialPadding.start : initialPadding.end) + systemBarInsets.right;

        // The cast assumes MarginLayoutParams and throws for any other layout params type.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        boolean mlpChanged = false;

        if (SheetFields.is(behavior, "marginLeftSystemWindowInsets") && mlp.leftMargin != systemBarInsets.left) {
            mlp.leftMargin = systemBarInsets.left;
            mlpChanged = true;
        }

        if (SheetFields.is(behavior, "marginRightSystemWindowInsets") && mlp.rightMargin != systemBarInsets.right) {
            mlp.rightMargin = systemBarInsets.right;
            mlpChanged = true;
        }

        if (SheetFields.is(behavior, "marginTopSystemWindowInsets") && mlp.topMargin != systemBarInsets.top) {
            mlp.topMargin = systemBarInsets.top;
            mlpChanged = true;
        }

        // Layout params are reassigned only when a margin actually changed, which avoids an extra
        // layout request.
        if (mlpChanged) view.setLayoutParams(mlp);
        view.setPadding(leftPadding, view.getPaddingTop(), rightPadding, bottomPadding);  // 设置填充
        if (forceLayout) SheetFields.set(behavior, "gestureInsetBottom", mandatoryGestureInsets.bottom);
        if (SheetFields.is(behavior, "paddingBottomSystemWindowInsets") || forceLayout) SheetFields.updatePeekHeight(behavior);  // 更新
        return insets;
    }
}
