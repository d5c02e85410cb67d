/*
 * Keeps the highlight stroke and inner shadow settings and pushes them to the transparency engine
 * proxy only when a frame is drawn. The config methods store values and clear an applied flag.
 * drawHighLightStroke then calls applyToProxy, which sends any settings whose flag is clear, or
 * every setting if the frame's width or height changed since the last draw, and then draws shadows
 * followed by the stroke. Shadow gradient points are kept as fractions of the frame and turned
 * into pixels on each apply.
 */
package com.hihonor.uikit.hntransmode

import android.graphics.BlendMode
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Rect
import com.hihonor.uikit.hnlogger.widget.HnLogger
import com.hihonor.uikit.hntransmode.wrapper.HnMAGETransparencySenseEngineProxy

class TransEngineAdapter {

    companion object {
        private const val TAG = "TransEngineAdapter"
    }

    /**
     * False means the proxy has not yet received the current shadow list; cleared by
     * configInnerShadows.
     */
    private var innerShadowsApplied = false
    /**
     * False means the proxy has not yet received the current stroke and blend mode; cleared by
     * each stroke or blend mode setter.
     */
    private var highLightApplied = false
    /**
     * Only width and height are compared, so a frame moved to a new position at the same size does
     * not trigger a resend.
     */
    private var lastRect: Rect? = null

    /**
     * 0 means no stroke has been configured, 1 means the radius form and 2 means the rotation
     * form; it picks the proxy call in applyToProxy.
     */
    private var strokeType = 0
    private var strokeWidth = 0
    private var strokeRadius = 0F
    private var rotation = 0
    private var centerX = 0F
    private var centerY = 0F
    private var strokeColors: LongArray? = null
    private var strokePositions: FloatArray? = null
    private var blendMode: BlendMode? = null

    private var innerShadows: ArrayList<HnMAGETransparencySenseEngineProxy.HnMAGEInnerShadowParameter>? =
        null
    /**
     * Copies of each shadow's start and end points as first handed in, matched to the shadows by
     * index; they are kept because scaleShadowGradients overwrites the shadows' own points with
     * pixel values.
     */
    private var shadowFractions: List<Pair<FloatArray?, FloatArray?>>? = null

    private var proxy: HnMAGETransparencySenseEngineProxy? =
        HnMAGETransparencySenseEngineProxy()

    private fun applyToProxy(rect: Rect) {
        // With no proxy nothing is applied and lastRect keeps its old value.
        if (proxy == null) {
            return
        }
        // Both checks compare against the same lastRect, which is only updated at the end, so a
        // size change resends the shadows and the stroke together.
        if (!innerShadowsApplied || sizeChanged(rect, lastRect)) {
            innerShadowsApplied = true
            innerShadows?.let {
                scaleShadowGradients(it, rect)
                proxy?.configInnerShadows(it)
            }
        }
        if (!highLightApplied || sizeChanged(rect, lastRect)) {
            highLightApplied = true
            when (strokeType) {
                // Stroke set up by configHighLightStroke
                1 -> {
                    proxy?.configHighLightStroke(
                        strokeWidth, strokeRadius, rect, strokeColors, strokePositions
                    )
                }

                // Stroke set up by configHighLightStrokeRotation, rotated around the centre
                2 -> {
                    // The division is done in integers before the conversion, so a frame 201 px
                    // wide gives a centre of 100.0, not 100.5.
                    centerX = (rect.width() / 2).toFloat()
                    centerY = (rect.height() / 2).toFloat()
                    proxy?.configHighLightStroke(
                        strokeWidth, rotation, centerX, centerY, strokeColors, strokePositions
                    )
                }
            }
            // The blend mode is sent even when strokeType is 0 and no stroke call was made.
            proxy?.configHighLightStrokeBlendMode(blendMode)
        }
        lastRect = rect
    }

    fun configHighLightStroke(
        strokeWidthPx: Int, radius: Float, colors: LongArray, positions: FloatArray
    ) {
        HnLogger.debug(TAG, "configHighLightStroke $proxy")
        // Settings are dropped without being stored when there is no proxy.
        if (proxy != null) {
            strokeWidth = strokeWidthPx
            strokeRadius = radius
            strokeColors = colors
            strokePositions = positions
            strokeType = 1
            highLightApplied = false
        }
    }

    fun configHighLightStrokeBlendMode(mode: BlendMode?) {
        blendMode = mode
        // Unlike the stroke setters, this stores the mode without checking the proxy.
        highLightApplied = false
    }

    fun configHighLightStrokeRotation(
        strokeWidthPx: Int,
        degrees: Int,
        colors: LongArray,
        positions: FloatArray
    ) {
        HnLogger.debug(
            TAG,
            "configHighLightStrokeRotation $proxy $strokeWidthPx $degrees "
        )
        if (proxy != null) {
            strokeWidth = strokeWidthPx
            // No centre is stored here; applyToProxy works it out from the frame size each time it
            // applies the rotation form.
            rotation = degrees
            strokeColors = colors
            strokePositions = positions
            strokeType = 2
            highLightApplied = false
        }
    }

    fun configInnerShadows(
        shadows: ArrayList<HnMAGETransparencySenseEngineProxy.HnMAGEInnerShadowParameter>?
    ) {
        // A list handed in again keeps the fractions taken the first time, as its points are
        // scaled by now.
        if (shadows !== innerShadows) {
            // A null list clears the fractions, and a shadow with a null point gets a null entry
            // in the pair.
            shadowFractions = shadows?.map { Pair(it.gradientStart?.copyOf(), it.gradientEnd?.copyOf()) }
        }
        innerShadows = shadows
        // Forces the next draw to rescale the shadows and send them again.
        innerShadowsApplied = false
    }

    fun drawHighLightStroke(canvas: Canvas?, path: Path?, frame: Rect) {
        HnLogger.debug(
            TAG,
            "drawHighLightStroke $strokeType ${innerShadows?.size}"
        )
        applyToProxy(frame)
        // An empty list is still passed to drawInnerShadows; only null skips it. Shadows are drawn
        // before the stroke, so the stroke lands on top.
        if (innerShadows != null) {
            proxy?.drawInnerShadows(canvas, frame, path)
        }
        proxy?.drawHighLightStroke(canvas, path)
    }

    fun getStrokeWidthPx(): Int {
        return strokeWidth
    }

    private fun sizeChanged(current: Rect, last: Rect?): Boolean {
        // A null last rect counts as a change, so the first draw always applies.
        return last == null || current.width() != last.width() || current.height() != last.height()
    }

    /**
     * The gradient points are the configured fractions multiplied by the frame size. For example,
     * a start of (0.5, 1) on a 200x100 frame becomes (100, 100). Arrays with fewer than two
     * entries are left as they are.
     */
    private fun scaleShadowGradients(
        shadows: ArrayList<HnMAGETransparencySenseEngineProxy.HnMAGEInnerShadowParameter>?,
        frame: Rect
    ) {
        shadows?.let {
            for ((index, shadow) in it.withIndex()) {
                // The fraction array is copied so the stored fractions stay unscaled for the next
                // resize. getOrNull leaves a shadow without a matching fraction entry at its
                // current point.
                val start = shadowFractions?.getOrNull(index)?.first?.copyOf()
                if (start != null && start.size > 1) {
                    start[0] *= frame.width()
                    start[1] *= frame.height()
                    shadow.gradientStart = start
                }
                val end = shadowFractions?.getOrNull(index)?.second?.copyOf()
                if (end != null && end.size > 1) {
                    end[0] *= frame.width()
                    end[1] *= frame.height()
                    shadow.gradientEnd = end
                }
            }
        }
    }
}
