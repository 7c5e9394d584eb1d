/*
 * Checks a Lottie shape path content and a stroke content against a real layer taken from a
 * minimal composition, drawing into native-backed bitmaps. The shared layer is built for each test
 * instance from an inline JSON composition of one empty shape layer, read out of the drawable by
 * reflection. The path test measures the built path as trims change. The stroke test paints the
 * same straight line and reads back pixels.
 */
package render.shape

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PathMeasure
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.CubicCurveData
import com.airbnb.lottie.model.animatable.AnimatableColorValue
import com.airbnb.lottie.model.animatable.AnimatableFloatValue
import com.airbnb.lottie.model.animatable.AnimatableIntegerValue
import com.airbnb.lottie.model.animatable.AnimatableShapeValue
import com.airbnb.lottie.model.content.ShapeData
import com.airbnb.lottie.model.content.ShapePath
import com.airbnb.lottie.model.content.ShapeStroke
import com.airbnb.lottie.model.content.ShapeTrimPath
import com.airbnb.lottie.model.layer.BaseLayer
import com.airbnb.lottie.model.layer.CompositionLayer
import com.airbnb.lottie.value.Keyframe
import com.airbnb.lottie.value.LottieValueCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** A shape's path with its trims, and the stroke that paints it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShapeContentsTest {
    private val drawable = LottieDrawable()
    /**
     * A 100 by 100 composition of 30 frames at 30 fps holding one shape layer with an identity
     * transform and no shapes; reflection reads the private compositionLayer and its layers list
     * to reach that layer.
     */
    private val layer: BaseLayer = run {
        val json = """{"v":"5.7.4","fr":30,"ip":0,"op":30,"w":100,"h":100,"layers":[{"ty":4,"ind":1,"ip":0,"op":30,"st":0,
            "ks":{"o":{"a":0,"k":100},"r":{"a":0,"k":0},"p":{"a":0,"k":[0,0]},"a":{"a":0,"k":[0,0]},"s":{"a":0,"k":[100,100]}},"shapes":[]}]}"""
        drawable.composition = LottieCompositionFactory.fromJsonStringSync(json, null).value!!
        val root = LottieDrawable::class.java.getDeclaredField("compositionLayer").apply { isAccessible = true }.get(drawable)
        @Suppress("UNCHECKED_CAST")
        (CompositionLayer::class.java.getDeclaredField("layers").apply { isAccessible = true }.get(root) as List<BaseLayer>)[0]
    }

    // A horizontal line across the middle of a 100 x 100 box.
    private val line = ShapePath("line", 0, AnimatableShapeValue(listOf(Keyframe(
        ShapeData(PointF(0f, 50f), false, listOf(CubicCurveData(PointF(0f, 50f), PointF(100f, 50f), PointF(100f, 50f))))))), false)

    /**
     * Measures the first contour of the content's current path, which for this line is the whole
     * path.
     */
    private fun length(content: PathContent) = PathMeasure(content.getPath(), false).length

    @Test fun pathIsCachedUntilATrimChangesAndIsTrimmed() {
        val shape = ShapePathContent(drawable, layer, line)
        // The untrimmed line runs from x 0 to x 100, so its length is 100.
        assertEquals(100f, length(shape), 0.5f)
        val first = shape.getPath()
        // A second call returns the same Path object while the path stays valid.
        assertSame(first, shape.getPath())
        assertEquals(true, shape.pathValid)

        val half = AnimatableFloatValue(listOf(Keyframe(50f)))
        // Start 0, end 50 and offset 0 trim the line to its first half.
        val trim = TrimPathContent(layer, ShapeTrimPath("trim", ShapeTrimPath.Type.SIMULTANEOUSLY,
            AnimatableFloatValue(listOf(Keyframe(0f))), half, AnimatableFloatValue(listOf(Keyframe(0f))), false))
        shape.setContents(listOf(trim), emptyList())
        // Notifying the end animation only marks the path invalid; the trim is applied when the
        // next getPath rebuilds it.
        trim.end.notifyListeners()
        assertEquals(false, shape.pathValid)
        assertEquals(50f, length(shape), 0.5f)

        // A value callback replaces the keyframe value, and after another notify the rebuilt path
        // is 25 long.
        trim.end.setValueCallback(LottieValueCallback(25f))
        trim.end.notifyListeners()
        assertEquals(25f, length(shape), 0.5f)
    }

    @Test fun strokePaintsThePathInItsColorAndAColorFilterApplies() {
        val shape = ShapePathContent(drawable, layer, line)
        // A red stroke with opacity 100 and width 10, butt caps and miter joins, laid over the
        // line at y 50.
        val stroke = StrokeContent(drawable, layer, ShapeStroke("stroke", null, emptyList(),
            AnimatableColorValue(listOf(Keyframe(Color.RED))), AnimatableIntegerValue(listOf(Keyframe(100))),
            AnimatableFloatValue(listOf(Keyframe(10f))), ShapeStroke.LineCapType.BUTT, ShapeStroke.LineJoinType.MITER, 4f, false))
        stroke.setContents(emptyList(), listOf(shape))
        assertEquals("stroke", stroke.getName())

        // Draws onto a fresh transparent bitmap with the identity matrix and full alpha on each
        // call.
        fun paint(): Bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).also { stroke.draw(Canvas(it), Matrix(), 255) }
        val red = paint()
        assertEquals(Color.RED, red.getPixel(50, 50))
        // The stroke covers roughly y 45 to 55, so y 20 stays transparent.
        assertEquals(0, red.getPixel(50, 20))

        val filter = PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN)
        // Adding a color filter callback creates the stroke's colorFilterAnimation; SRC_IN with
        // blue recolors every painted pixel.
        stroke.addValueCallback(LottieValueCallback(filter), LottieProperty.COLOR_FILTER)
        assertNotSame(null, stroke.colorFilterAnimation)
        assertEquals(Color.BLUE, paint().getPixel(50, 50))
    }
}
