/*
 * Centres a left drawable and the text as one block: the init block left-aligns the content, and
 * onDraw shifts the canvas right by half the unused width.
 */
package com.sollavia.kps.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatButton

/**
 * Button whose left drawable and text are centred together as one block.
 */
class DrawableLeftCenterButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {

    init {
        if (compoundDrawables[0] != null) {
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
        }
    }

    override fun onDraw(canvas: Canvas) {
        val left = compoundDrawables[0]
        if (left != null) {
            // Example: a width of 300, paddings of 20 and 20, text of 100, drawable padding of 8
            // and a drawable of 24 give a body of 132 and free space of 128, so everything moves
            // right by 64.
            val bodyWidth = paint.measureText(text.toString()) + compoundDrawablePadding + left.intrinsicWidth
            val free = width - paddingLeft - paddingRight - bodyWidth
            canvas.translate(free / 2, 0f)
        }
        super.onDraw(canvas)
    }
}
