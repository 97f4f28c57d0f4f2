package com.belrolor

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** One bar per channel for the first `channels` levels (0..1), filled from the bottom. */
class MultiVuMeterView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var levels = FloatArray(0)
    private var channels = 0
    private val paint = Paint().apply { color = Color.parseColor("#00E5FF") }

    fun setLevels(levels: FloatArray, channels: Int) {
        this.levels = levels
        this.channels = channels
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A decoder may report more channels than the level array holds; only those held are drawn.
        val count = minOf(channels, levels.size)
        if (count == 0) return
        val barWidth = width.toFloat() / count
        for (i in 0 until count) {
            canvas.drawRect(i * barWidth + 1, height * (1 - levels[i].coerceIn(0f, 1f)), (i + 1) * barWidth - 1, height.toFloat(), paint)
        }
    }
}
