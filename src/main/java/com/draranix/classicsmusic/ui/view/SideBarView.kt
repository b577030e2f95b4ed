/*
 * Splits the view's height into 27 equal slots and draws one letter centred in each. A touch maps
 * its y position to a slot; setChooseByKey highlights that slot in red, and the listener hears the
 * letter. Calling setChooseByKey from outside highlights a letter without notifying the listener.
 */
package com.draranix.classicsmusic.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/** A vertical letter index: draws A-Z and #, reports the touched letter and highlights the chosen one. */
class SideBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnTouchLetterChangeListener {
        fun onTouchingLetterChanged(value: String)
    }

    /**
     * The 26 letters plus "#", so 27 slots.
     */
    private val letters = ('A'..'Z').map { it.toString() } + "#"
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        // 12 scaled by screen density, giving the same physical size on every screen.
        textSize = 12 * resources.displayMetrics.density
    }
    /**
     * -1 means no letter is highlighted.
     */
    private var choose = -1
    private var listener: OnTouchLetterChangeListener? = null

    fun setOnTouchLetterChangeListener(listener: OnTouchLetterChangeListener) {
        this.listener = listener
    }

    fun setChooseByKey(key: String) {
        // A key not in letters gives -1 and clears the highlight.
        choose = letters.indexOf(key)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val h = height / letters.size.toFloat()
        letters.forEachIndexed { i, letter ->
            paint.color = if (i == choose) Color.RED else Color.DKGRAY
            // The baseline sits half a text size below the slot's middle: with height 540, each
            // slot is 20 px, so slot 1 spans 20 to 40.
            canvas.drawText(letter, width / 2f, h * i + (h + paint.textSize) / 2, paint)
        }
    }

    // A press reports its letter; a drag reports each new letter it reaches.
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With height 540, y = 270 gives 270 / 540 * 27 = 13.5, truncated to 13, which is "N";
        // coerceIn keeps drags above or below the view on "A" or "#".
        val i = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
        if (event.action == MotionEvent.ACTION_DOWN || (event.action == MotionEvent.ACTION_MOVE && i != choose)) {
            setChooseByKey(letters[i])
            listener?.onTouchingLetterChanged(letters[i])
        }
        // Always true, so the view keeps receiving the move events of the gesture.
        return true
    }
}
