package com.belrolor

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** Two bars, left and right, each filled from the bottom to its level (0..1). */
class VuMeterView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var left = 0f
    private var right = 0f
    private val paint = Paint().apply { color = Color.parseColor("#00E676") }

    fun setLevels(left: Float, right: Float) {
        this.left = left
        this.right = right
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val barWidth = width / 2f
        // For example a level of 0.25 fills the lowest quarter of its half of the view.
        listOf(left, right).forEachIndexed { i, level ->
            canvas.drawRect(i * barWidth + 4, height * (1 - level.coerceIn(0f, 1f)), (i + 1) * barWidth - 4, height.toFloat(), paint)
        }
    }
}
