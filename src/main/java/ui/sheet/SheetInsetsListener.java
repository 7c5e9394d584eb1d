package ui.sheet;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.f_2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.internal.s_2;

public final class SheetInsetsListener implements s_2.b_2 {
    public final BottomSheetBehavior behavior;
    public final boolean forceLayout;

    public SheetInsetsListener(BottomSheetBehavior behavior, boolean forceLayout) {
        this.behavior = behavior;
        this.forceLayout = forceLayout;
    }

    @Override public f_2 a(View view, f_2 insets, s_2.c_2 initialPadding) {
        d0.b_2 gestureInsets = insets.a.f(7);
        d0.b_2 max = insets.a.f(32);
        behavior.v = gestureInsets.b;
        // When this is true, the initial left and right paddings swap sides.
        boolean paddingBottomSystemWindowInsets = s_2.d(view);  // 方向
        int bottomPadding = view.getPaddingBottom();
        int leftPadding = view.getPaddingLeft();
        int rightPadding = view.getPaddingRight();
        if (behavior.n) {
            behavior.u = insets.a();
            // Initial bottom padding plus the stored inset, for example 16 + 48 = 64.
            bottomPadding = initialPadding.d + behavior.u;
        }
        if (behavior.o)
            leftPadding = (paddingBottomSystemWindowInsets ? initialPadding.c : initialPadding.a) + gestureInsets.a;
        if (behavior.p)
            rightPadding = (paddingBottomSystemWindowInsets ? initialPadding.a : initialPadding.c) + gestureInsets.c;

        // Assumes the view's layout params are margin params.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        BottomSheetBehavior behavior = this.behavior;
        boolean mlpChanged = false;

        // Each margin is written only when it differs, so setLayoutParams runs only on a real
        // change.
        if (behavior.r && mlp.leftMargin != gestureInsets.a) {
            mlp.leftMargin = gestureInsets.a;
            mlpChanged = true;
        }

        if (behavior.s && mlp.rightMargin != gestureInsets.c) {
            mlp.rightMargin = gestureInsets.c;
            mlpChanged = true;
        }

        if (behavior.t && mlp.topMargin != gestureInsets.b) {
            mlp.topMargin = gestureInsets.b;
            mlpChanged = true;
        }

        if (mlpChanged) view.setLayoutParams(mlp);
        // Top padding is always kept as it is.
        view.setPadding(leftPadding, view.getPaddingTop(), rightPadding, bottomPadding);  // 设置填充
        if (forceLayout) behavior.l = max.d;
        // Recalculation runs only when the bottom inset is tracked or a layout is forced.
        if (behavior.n || forceLayout) behavior.H();  // 更新
        // The insets are returned unchanged, not consumed.
        return insets;
    }
}
