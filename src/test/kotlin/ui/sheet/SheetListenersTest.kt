/*
 * Calls the bottom sheet listener classes directly on a BottomSheetBehavior that is never attached
 * to a layout, setting its private fields through SheetFields where a listener reads them. Each
 * test checks the effect one listener leaves on the behavior or on a plain View.
 */
package ui.sheet

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.internal.ViewUtils
import com.google.android.material.shape.MaterialShapeDrawable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The bottom sheet's accessibility command, shape animation and window insets listeners. */
@RunWith(RobolectricTestRunner::class)
class SheetListenersTest {
    /**
     * JUnit makes a new instance per test, so state and flags set in one test do not carry over.
     */
    private val behavior = BottomSheetBehavior<View>()

    @Test fun commandMovesTheSheetToItsState() {
        // perform returns true and moves the behavior to the state the listener was built with.
        assertTrue(SheetStateClickListener(behavior, BottomSheetBehavior.STATE_EXPANDED).perform(View(RuntimeEnvironment.getApplication()), null))
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, behavior.state)
    }

    @Test fun animatedValueReachesTheShapeDrawable() {
        val drawable = MaterialShapeDrawable()
        SheetFields.set(behavior, "materialShapeDrawable", drawable)
        // Halfway through 0 to 0.5 the animated value is 0.25, which the listener hands to the
        // drawable as its interpolation.
        val animator = ValueAnimator.ofFloat(0f, 0.5f).apply { setCurrentFraction(0.5f) }
        SheetAnimationListener(behavior).onAnimationUpdate(animator)
        assertEquals(0.25f, drawable.interpolation, 0.001f)
    }

    @Test fun insetsBecomeThePaddingAndMarginsTheFlagsAskFor() {
        // Padding flags for bottom, left and right, and margin flags for left and top; top padding
        // and right margin stay unset.
        for (flag in listOf("paddingBottomSystemWindowInsets", "paddingLeftSystemWindowInsets", "paddingRightSystemWindowInsets",
            "marginLeftSystemWindowInsets", "marginTopSystemWindowInsets")) SheetFields.set(behavior, flag, true)
        val view = View(RuntimeEnvironment.getApplication()).apply {
            layoutParams = ViewGroup.MarginLayoutParams(10, 10)
            setPadding(1, 2, 3, 4)
        }
        val insets = WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(10, 20, 30, 40))
            .setInsets(WindowInsetsCompat.Type.mandatorySystemGestures(), Insets.of(0, 0, 0, 55))
            .build()
        // The relative padding matches the view's own 1, 2, 3, 4 and is the base the insets are
        // added to.
        val returned = SheetInsetsListener(behavior, true).onApplyWindowInsets(view, insets, ViewUtils.RelativePadding(1, 2, 3, 4))
        assertSame(insets, returned)
        // Left is 1 + 10, right 3 + 30 and bottom 4 + 40, while top stays 2 because no top padding
        // flag is set.
        assertEquals(listOf(11, 2, 33, 44), listOf(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom))
        val margins = view.layoutParams as ViewGroup.MarginLayoutParams
        // Margins take the insets themselves, left 10 and top 20, and right stays 0 with no flag.
        assertEquals(listOf(10, 20, 0), listOf(margins.leftMargin, margins.topMargin, margins.rightMargin))
        // The behavior keeps the top and bottom system bar insets and the 55 from the mandatory
        // gestures inset.
        assertEquals(listOf(20, 40, 55), listOf("insetTop", "insetBottom", "gestureInsetBottom").map { SheetFields.get(behavior, it) })
    }
}
