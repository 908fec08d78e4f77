package app.ui.popup

import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.ViewConfiguration
import kotlin.math.abs

/**
 * Where a tap landed: the left third of the screen or the rest; Up is the release that ends a long
 * press, a swipe or a touch the parent took over.
 */
internal enum class TapType {
    Left,
    Right,
    Up
}

/**
 * Turns the raw touches of a story into taps, a long press and swipes. Points are screen
 * coordinates, so moving the page under the finger does not shift them; the tap side is judged on
 * the screen width.
 */
internal class TouchHandler {

    enum class Gesture {
        SwipeUp,
        SwipeDown,
        SwipeLeft,
        SwipeRight
    }

    /**
     * The main looper makes the long press fire on the UI thread.
     */
    val handler = Handler(Looper.getMainLooper())

    /** The long-press timer of the touch in progress. */
    var pendingLongPress: Runnable? = null

    /** Where the touch in progress started; null when no touch is in progress. */
    var touchStart: Pair<Float, Float>? = null

    var onTap: ((TapType) -> Unit)? = null
    var onLongPress: (() -> Unit)? = null
    var onSwipeDown: ((Pair<Float, Float>, Pair<Float, Float>) -> Unit)? = null
    var onSwipeHorizontal: (() -> Unit)? = null

    /** A finished swipe: its direction, start and end points and its speed in pixels a second. */
    var onGesture: ((Gesture, Pair<Float, Float>, Pair<Float, Float>, Float) -> Unit)? = null

    private var downTime = 0L
    private var longPressed = false
    private var swipingDown = false
    private var horizontal = false
    /**
     * 8 dp in pixels, for example 24 at density 3; a move within this still counts as a tap.
     */
    private val slop = 8 * Resources.getSystem().displayMetrics.density

    fun onTouch(event: MotionEvent): Boolean {
        val point = event.rawX to event.rawY
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Clears every callback on this handler, including a long press left from an
                // earlier touch.
                handler.removeCallbacksAndMessages(null)
                touchStart = point
                downTime = event.eventTime
                longPressed = false
                swipingDown = false
                horizontal = false
                // The timer clears itself when it fires, so a later cancelLongPress has nothing to
                // remove.
                pendingLongPress = Runnable {
                    pendingLongPress = null
                    longPressed = true
                    onLongPress?.invoke()
                }.also { handler.postDelayed(it, ViewConfiguration.getLongPressTimeout().toLong()) }
            }
            MotionEvent.ACTION_MOVE -> {
                // A move without a down is ignored.
                val start = touchStart ?: return true
                val dx = point.first - start.first
                val dy = point.second - start.second
                // The direction is chosen once per touch; after down or sideways wins, later moves
                // keep it.
                if (!swipingDown && !horizontal) {
                    // Down must pass the slop and outweigh the sideways move. Moving up past the
                    // slop cancels the long press but sets no direction.
                    if (dy > slop && dy > abs(dx)) {
                        swipingDown = true
                        cancelLongPress()
                    } else if (abs(dx) > slop && abs(dx) > abs(dy)) {
                        horizontal = true
                        cancelLongPress()
                        onSwipeHorizontal?.invoke()
                    } else if (-dy > slop) {
                        cancelLongPress()
                    }
                }
                if (swipingDown) {
                    onSwipeDown?.invoke(start, point)
                }
            }
            MotionEvent.ACTION_UP -> {
                val start = touchStart ?: return true
                touchStart = null
                cancelLongPress()
                val dx = point.first - start.first
                val dy = point.second - start.second
                // At least 1 ms, so the speed never divides by zero. For example, 300 pixels over
                // 150 ms gives 2000 pixels a second.
                val seconds = maxOf(event.eventTime - downTime, 1L) / 1000f
                when {
                    swipingDown -> {
                        onGesture?.invoke(Gesture.SwipeDown, start, point, dy / seconds)
                        // Up marks the end of the touch instead of a tap.
                        onTap?.invoke(TapType.Up)
                    }
                    horizontal -> {
                        onGesture?.invoke(if (dx < 0) Gesture.SwipeLeft else Gesture.SwipeRight, start, point, abs(dx) / seconds)
                        onTap?.invoke(TapType.Up)
                    }
                    -dy > slop && -dy > abs(dx) -> {
                        onGesture?.invoke(Gesture.SwipeUp, start, point, -dy / seconds)
                        // A plain swipe up is no tap; Up is sent only if a long press already
                        // fired.
                        if (longPressed) onTap?.invoke(TapType.Up)
                    }
                    // Otherwise it is a short touch. The side comes from rawX against a third of
                    // the screen width, for example below 360 on a 1080 screen.
                    longPressed -> onTap?.invoke(TapType.Up)
                    else -> onTap?.invoke(
                        if (event.rawX < Resources.getSystem().displayMetrics.widthPixels / 3f) TapType.Left else TapType.Right
                    )
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                touchStart ?: return true
                touchStart = null
                cancelLongPress()
                // A cancelled plain touch reports nothing.
                if (longPressed || swipingDown || horizontal) {
                    onTap?.invoke(TapType.Up)
                }
            }
        }
        return true
    }

    private fun cancelLongPress() {
        pendingLongPress?.let { handler.removeCallbacks(it) }
        pendingLongPress = null
    }
}
