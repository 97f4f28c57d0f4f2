package com.belrolor

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/** The waveform of the last interleaved stereo block, left and right mixed, across the width. */
class OscilloscopeView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var pcm = ShortArray(0)
    private val path = Path()
    private val paint = Paint().apply {
        color = Color.parseColor("#FFD700")
        style = Paint.Style.STROKE
        strokeWidth = 2f
    }

    fun setData(pcm: ShortArray) {
        this.pcm = pcm
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val frames = pcm.size / 2
        if (frames < 2) return
        path.reset()
        // Full scale (±32768) reaches the top and bottom edges; silence is the middle line.
        for (i in 0 until frames) {
            val x = i * width.toFloat() / (frames - 1)
            val y = height / 2f * (1 - (pcm[i * 2] + pcm[i * 2 + 1]) / 65536f)
            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        canvas.drawPath(path, paint)
    }
}
