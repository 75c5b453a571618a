/*
 * Subclasses override only the hooks they need, and a view registers an instance as its touch
 * listener. onTouch records the touched view so that the tap hook can receive it.
 */
package la.elenas.embajadoras.application.stories.utils

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * Turns the touches on a view into a tap (onClick), a long press (onLongClick) or a vertical fling
 * (onSwipeBottom / onSwipeTop). Every event first goes through onTouchView; an event that it
 * consumes does not reach the gesture detector.
 */
open class OnSwipeTouchListener(context: Context) : View.OnTouchListener {

  /**
   * Set on every onTouch before the detector runs, so onClick always gets the view of the current
   * gesture.
   */
  private lateinit var touchedView: View

  private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
    // Claims the touch so that the rest of the gesture reaches the view.
    override fun onDown(e: MotionEvent) = true

    override fun onSingleTapUp(e: MotionEvent): Boolean {
      onClick(touchedView)
      return true
    }

    override fun onLongPress(e: MotionEvent) = onLongClick()

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
      val diffY = e2.y - (e1 ?: return false).y
      // A fling counts only when it is mostly vertical, at least 100 px long and at least 100 px/s
      // vertically. For example, a drag from y 100 to y 250 at one x is a downward swipe.
      if (abs(diffY) < abs(e2.x - e1.x) || abs(diffY) < SWIPE_DISTANCE || abs(velocityY) < SWIPE_VELOCITY) return false
      if (diffY > 0) onSwipeBottom() else onSwipeTop()
      return true
    }
  }).apply {
    // Two quick taps are two taps, not a double tap that swallows the second.
    setOnDoubleTapListener(null)
  }

  override fun onTouch(view: View, event: MotionEvent): Boolean {
    touchedView = view
    return onTouchView(view, event) || gestureDetector.onTouchEvent(event)
  }

  open fun onTouchView(view: View, event: MotionEvent): Boolean = false

  open fun onClick(view: View) {}

  open fun onLongClick() {}

  open fun onSwipeBottom() {}

  open fun onSwipeTop() {}

  private companion object {
    const val SWIPE_DISTANCE = 100
    const val SWIPE_VELOCITY = 100
  }
}
