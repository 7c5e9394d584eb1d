/*
 * Accessibility command that moves the bottom sheet to the state fixed at construction and always
 * reports the action as handled.
 */
package ui.sheet;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import androidx.core.view.accessibility.AccessibilityViewCommand;

public final class SheetStateClickListener implements AccessibilityViewCommand {
    /**
     * A BottomSheetBehavior state constant, passed straight to setState.
     */
    public final int targetState;
    public final BottomSheetBehavior behavior;

    public SheetStateClickListener(BottomSheetBehavior behavior, int targetState) {
        this.behavior = behavior;
        this.targetState = targetState;
    }

    @Override public final boolean perform(@NonNull View view, @Nullable CommandArguments arguments) {
        behavior.setState(targetState);
        return true;
    }
}
