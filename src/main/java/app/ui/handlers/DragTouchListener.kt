/*
 * Lets a floating view be dragged inside its parent, or tapped to open AssistantActivity. On DOWN,
 * the raw pointer position and the view's starting position are stored in the caller's Ref
 * holders. On MOVE, dragging starts once either axis passes touchSlop, and the view then follows
 * the pointer delta. On UP, a drag saves the position to the assistant_button preferences, and a
 * tap performs a click and starts the activity. The holders carry state between events, so each
 * gesture relies on its DOWN having set them first.
 */
package app.ui.handlers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import app.util.AppUtils
import com.velvara.ralletro.ui.AssistantActivity
import kotlin.jvm.internal.Ref

internal class DragTouchListener(
    private val downX: Ref.FloatRef,
    private val downY: Ref.FloatRef,
    private val startX: Ref.FloatRef,
    private val startY: Ref.FloatRef,
    private val dragging: Ref.BooleanRef,
    private val touchSlop: Int,
    private val activity: Activity,
) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX.element = event.rawX; downY.element = event.rawY
                startX.element = v.x; startY.element = v.y
                dragging.element = false
                v.tag = "touch"
                // Stops parent views from intercepting the rest of this gesture, so a scrolling
                // container cannot take the moves away.
                v.parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - downX.element
                val dy = event.rawY - downY.element
                // Once set, dragging stays true until the next DOWN. With a slop of 8, a 5 px move
                // is still a tap, but 12 px starts the drag.
                if (!dragging.element && (kotlin.math.abs(dx) > touchSlop || kotlin.math.abs(
                        dy
                    ) > touchSlop)
                ) dragging.element = true
                if (dragging.element) {
                    val parent = v.parent as View
                    // These are the largest offsets that keep the view inside the parent. For
                    // example, a 1080 wide parent and a 160 wide view give maxX 920.
                    val maxX = parent.width - v.width
                    val maxY = parent.height - v.height
                    v.x = AppUtils.clamp(
                        startX.element + dx,
                        maxX
                    )
                    v.y = AppUtils.clamp(
                        startY.element + dy,
                        maxY
                    )
                }
            }
            MotionEvent.ACTION_UP -> {
                v.tag = null
                if (dragging.element) {
                    // Store the position as fractions of the parent size.
                    val parent = v.parent as View
                    // For example, x 540 in a 1080 wide parent is stored as 0.5.
                    val fx = (v.x / parent.width)
                    val fy = (v.y / parent.height)
                    activity
                        .getSharedPreferences("assistant_button", Context.MODE_PRIVATE)
                        .edit().putFloat("x", fx).putFloat("y", fy).apply()
                } else {
                    v.performClick()
                    activity.startActivity(Intent(activity, AssistantActivity::class.java))
                }
            }
            MotionEvent.ACTION_CANCEL -> v.tag = null
            else -> return false
        }
        return true
    }
}
