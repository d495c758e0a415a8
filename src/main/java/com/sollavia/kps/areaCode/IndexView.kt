/*
 * Custom view that splits its padded height into 26 equal cells, one per letter, and draws each
 * letter in its cell. On touch or drag it maps the finger's y to a cell, bolds that letter and
 * reports it once per change of cell.
 */
package com.sollavia.kps.areaCode

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Vertical A-Z strip beside the country list. Touching or dragging over it reports the letter
 * under the finger.
 */
class IndexView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    fun interface OnIndexTouchListener {
        fun onIndexTouch(letter: String)
    }

    val letters = Array(26) { ('A' + it).toString() }
    var onIndexTouchListener: OnIndexTouchListener? = null
    /**
     * -1 means no letter is held, so onDraw bolds none.
     */
    private var touchedIndex = -1
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        color = Color.DKGRAY
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cellHeight = (height - paddingTop - paddingBottom) / letters.size.toFloat()
        paint.textSize = cellHeight * 0.8f
        for (i in letters.indices) {
            paint.isFakeBoldText = i == touchedIndex
            // Puts each letter's baseline 0.8 of a cell below the cell top, the same fraction used
            // for the text size.
            val y = paddingTop + cellHeight * i + cellHeight * 0.8f
            canvas.drawText(letters[i], width / 2f, y, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                val cellHeight = (height - paddingTop - paddingBottom) / letters.size.toFloat()
                // With 520 px and no padding each cell is 20 px, so y = 45 gives index 2, "C".
                // Touches above or below the strip clamp to "A" or "Z".
                val index = ((event.y - paddingTop) / cellHeight).toInt().coerceIn(0, letters.size - 1)
                if (index != touchedIndex) {
                    touchedIndex = index
                    onIndexTouchListener?.onIndexTouch(letters[index])
                    invalidate()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                touchedIndex = -1
                invalidate()
            }
        }
        // Consuming every event keeps the later MOVE and UP events of the gesture coming to this
        // view.
        return true
    }
}
