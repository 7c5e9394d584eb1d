package ui.sheet;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import m0.l_2;

/**
 * Each call moves the sheet to the fixed target state. Returning true marks the action as handled.
 */
public final class SheetStateClickListener implements l_2 {
    public final int targetState;
    public final BottomSheetBehavior behavior;

    public SheetStateClickListener(BottomSheetBehavior behavior, int targetState) {
        this.behavior = behavior;
        this.targetState = targetState;
    }

    @Override public final boolean a(@NonNull View view) {
        behavior.A(targetState);
        return true;
    }
}
