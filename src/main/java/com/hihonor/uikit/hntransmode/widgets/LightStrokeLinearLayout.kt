/*
 * A LinearLayout that draws a highlight stroke over its own content along a rounded rectangle,
 * with the drawing delegated to a TransEngineAdapter. The adapter is either handed in through
 * registerEngineAdapter or created on the first shadow or stroke config. Only
 * setHighLightStrokeConfig turns drawing on. unRegisterEngineAdapter turns it off, drops the
 * adapter and asks for a redraw.
 */
package com.hihonor.uikit.hntransmode.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.LinearLayout
import com.hihonor.uikit.hntransmode.TransEngineAdapter
import com.hihonor.uikit.hntransmode.wrapper.HnMAGETransparencySenseEngineProxy

class LightStrokeLinearLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ILightStrokeView {

    /**
     * While false, draw skips both the shadows and the stroke.
     */
    var isHighLightStrokeEnable = false
    var strokeWidthPx = 0
    var radiusX = 0F
    var radiusY = 0F
    private val path: Path by lazy { Path() }
    private var adapter: TransEngineAdapter? = null

    override fun registerEngineAdapter(adapter: TransEngineAdapter) {
        // Registering alone does not enable drawing; setHighLightStrokeConfig still has to be
        // called.
        this.adapter = adapter
    }

    override fun unRegisterEngineAdapter() {
        isHighLightStrokeEnable = false
        this.adapter = null
        // Requests a redraw so the stroke drawn earlier disappears on the next frame.
        invalidate()
    }

    override fun configInnerShadows(
        shadows: ArrayList<HnMAGETransparencySenseEngineProxy.HnMAGEInnerShadowParameter>?
    ) {
        if (adapter == null) {
            adapter = TransEngineAdapter()
        }
        adapter?.configInnerShadows(shadows)
    }

    fun setHighLightStrokeConfig(
        strokeWidthPx: Int,
        degrees: Int,
        positions: FloatArray,
        colors: LongArray,
        radiusX: Float,
        radiusY: Float
    ) {
        if (adapter == null) {
            adapter = TransEngineAdapter()
        }
        // Only the rotation form of the stroke is configured from this view, and its centre is
        // later taken from the view size.
        adapter?.configHighLightStrokeRotation(strokeWidthPx, degrees, colors, positions)
        this.strokeWidthPx = strokeWidthPx
        isHighLightStrokeEnable = true
        this.radiusX = radiusX
        this.radiusY = radiusY
    }

    override fun draw(canvas: Canvas) {
        // The superclass draws first, so the shadows and stroke are painted over the background
        // and children.
        super.draw(canvas)
        if (!isHighLightStrokeEnable) {
            return
        }

        // The path is inset by half the stroke so a stroke centred on it stays inside the view.
        // For example, a width of 4 on a 100x50 view gives a rect of (2, 2, 98, 48).
        val halfStroke = strokeWidthPx.toFloat() / 2
        path.reset()
        path.addRoundRect(
            RectF(
                halfStroke,
                halfStroke,
                width - halfStroke,
                height - halfStroke
            ),
            radiusX,
            radiusY,
            Path.Direction.CW
        )
        // The frame always starts at 0,0 and covers the whole view, so the adapter sees every
        // change in width or height.
        adapter?.drawHighLightStroke(canvas, path, Rect(0, 0, width, height))
    }
}
