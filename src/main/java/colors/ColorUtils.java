/*
 * Static colour helpers for scaling alpha, looking up theme attributes, a luminance-based
 * light/dark test, and blending a partly transparent foreground over a background.
 */
package colors;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.google.android.material.resources.MaterialAttributes;

public final class ColorUtils {
    @ColorInt
    public static int withAlpha(@ColorInt int color, @IntRange(from = 0, to = 255) int alpha) {
        // Scales the existing alpha rather than replacing it: existing alpha 128 with alpha 128
        // gives 128*128/255 = 64 after integer division.
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, (Color.alpha(color) * alpha) / 255);
    }

    @ColorInt
    public static int getViewThemeColor(@AttrRes int attr, @NonNull View view) {
        // resolveOrThrow throws if the attribute is missing and puts the view's class name in the
        // error.
        return MaterialAttributes.resolveOrThrow(view.getContext(), attr, view.getClass().getCanonicalName());
    }

    @ColorInt
    public static int resolveAttrColor(@NonNull Context context, @AttrRes int attr, @ColorInt int defaultColor) {
        TypedValue typedValue = MaterialAttributes.resolve(context, attr);
        // Returns the raw data of the resolved value, so a missing attribute yields defaultColor.
        return typedValue != null ? typedValue.data : defaultColor;
    }

    // Relative luminance (Y of CIE XYZ, in 0..100) above the midpoint counts as light.
    public static boolean isColorLight(@ColorInt int color) {
        // Fully transparent black returns dark at once.
        if (color == 0) {
            return false;
        }
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        double linearRed = red / 255.0d;
        // sRGB decoding: small channel values are scaled linearly, larger ones follow the 2.4
        // power curve; green and blue below repeat this step.
        if (linearRed < 0.04045d) {
            linearRed /= 12.92d;
        } else {
            linearRed = Math.pow((linearRed + 0.055d) / 1.055d, 2.4d);
        }
        double linearGreen = green / 255.0d;
        if (linearGreen < 0.04045d) {
            linearGreen /= 12.92d;
        } else {
            linearGreen = Math.pow((linearGreen + 0.055d) / 1.055d, 2.4d);
        }
        double linearBlue = blue / 255.0d;
        if (linearBlue < 0.04045d) {
            linearBlue /= 12.92d;
        } else {
            linearBlue = Math.pow((linearBlue + 0.055d) / 1.055d, 2.4d);
        }
        // The weights give Y in 0..1. White gives 1.0 and counts as light, while mid grey 128
        // decodes to about 0.216 per channel and counts as dark.
        return (((linearBlue * 0.0722d) + ((linearGreen * 0.7152d) + (linearRed * 0.2126d))) * 100.0d) / 100.0d > 0.5d;
    }

    @ColorInt
    public static int overlayColor(@ColorInt int backgroundColor, @ColorInt int foregroundColor, @FloatRange(from = 0.0d, to = 1.0d) float ratio) {
        // The foreground alpha is multiplied by ratio and rounded before compositing over the
        // background; an opaque foreground at 0.5 gets alpha 128.
        return androidx.core.graphics.ColorUtils.compositeColors(
                androidx.core.graphics.ColorUtils.setAlphaComponent(foregroundColor, Math.round(Color.alpha(foregroundColor) * ratio)),
                backgroundColor);
    }
}
