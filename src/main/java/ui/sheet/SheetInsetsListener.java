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
        Insets gestureInsets = insets.getInsets(7);
        Insets max = insets.getInsets(32);
        SheetFields.set(behavior, "insetTop", gestureInsets.top);
        // When this is true, the initial left and right paddings swap sides.
        boolean paddingBottomSystemWindowInsets = ViewUtils.isLayoutRtl(view);  // 方向
        int bottomPadding = view.getPaddingBottom();
        int leftPadding = view.getPaddingLeft();
        int rightPadding = view.getPaddingRight();
        if (SheetFields.is(behavior, "paddingBottomSystemWindowInsets")) {
            SheetFields.set(behavior, "insetBottom", insets.getSystemWindowInsetBottom());
            // Initial bottom padding plus the stored inset, for example 16 + 48 = 64.
            bottomPadding = initialPadding.bottom + (int) SheetFields.get(behavior, "insetBottom");
        }
        if (SheetFields.is(behavior, "paddingLeftSystemWindowInsets"))
            leftPadding = (paddingBottomSystemWindowInsets ? initialPadding.end : initialPadding.start) + gestureInsets.left;
        if (SheetFields.is(behavior, "paddingRightSystemWindowInsets"))
            rightPadding = (paddingBottomSystemWindowInsets ? initialPadding.start : initialPadding.end) + gestureInsets.right;

        // Assumes the view's layout params are margin params.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        BottomSheetBehavior behavior = this.behavior;
        boolean mlpChanged = false;

        // Each margin is written only when it differs, so setLayoutParams runs only on a real
        // change.
        if (SheetFields.is(behavior, "marginLeftSystemWindowInsets") && mlp.leftMargin != gestureInsets.left) {
            mlp.leftMargin = gestureInsets.left;
            mlpChanged = true;
        }

        if (SheetFields.is(behavior, "marginRightSystemWindowInsets") && mlp.rightMargin != gestureInsets.right) {
            mlp.rightMargin = gestureInsets.right;
            mlpChanged = true;
        }

        if (SheetFields.is(behavior, "marginTopSystemWindowInsets") && mlp.topMargin != gestureInsets.top) {
            mlp.topMargin = gestureInsets.top;
            mlpChanged = true;
        }

        if (mlpChanged) view.setLayoutParams(mlp);
        // Top padding is always kept as it is.
        view.setPadding(leftPadding, view.getPaddingTop(), rightPadding, bottomPadding);  // 设置填充
        if (forceLayout) SheetFields.set(behavior, "gestureInsetBottom", max.bottom);
        // Recalculation runs only when the bottom inset is tracked or a layout is forced.
        if (SheetFields.is(behavior, "paddingBottomSystemWindowInsets") || forceLayout) SheetFields.updatePeekHeight(behavior);  // 更新
        // The insets are returned unchanged, not consumed.
        return insets;
    }
}
