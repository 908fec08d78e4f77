/*
 * Draws a round avatar in three layers inside onDraw: the ring stroke, then the filled background
 * disc, then the image drawn by AppCompatImageView clipped to that disc. Padding equal to ring
 * width plus gap keeps the image content inside the ring. Setting either colour property
 * invalidates the view, so the next draw uses the new value.
 */
package app.stories.sdk.view.icon

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.SweepGradient
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.peltedor.ui.StoryGroupStyle

/**
 * A round avatar: a ring in the border colours (a sweep over them when there are several), a disc
 * in the background colour, and the image clipped to the disc.
 */
internal open class StoryIconView(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int,
    private val style: StoryGroupStyle
) : AppCompatImageView(context, attrs, defStyle) {

    /**
     * One entry draws a solid ring and two or more a sweep gradient. An empty array draws with
     * colour 0.
     */
    internal var borderColor: Array<Int> = style.storyGroupIconBorderColorSeen
        set(value) {
            field = value
            invalidate()
        }

    internal var avatarBackgroundColor: Int = style.storyGroupIconBackgroundColor
        set(value) {
            field = value
            invalidate()
        }

    /**
     * These are dp values converted to pixels. For example, at density 2 the ring is 5 px and the
     * gap 3 px.
     */
    private val ringWidth = 2.5f * resources.displayMetrics.density
    private val gap = 1.5f * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val clip = Path()

    init {
        scaleType = ScaleType.CENTER_CROP
        // The sum is truncated to whole pixels. At density 2 the inset is 8 px on every side.
        val inset = (ringWidth + gap).toInt()
        setPadding(inset, inset, inset, inset)
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        val radius = minOf(width, height) / 2f
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = ringWidth
        if (borderColor.size > 1) {
            paint.shader = SweepGradient(cx, cy, borderColor.toIntArray(), null)
        } else {
            paint.shader = null
            paint.color = borderColor.firstOrNull() ?: 0
        }
        // A stroke is centred on its path, so the radius is pulled in by half the width to keep
        // the whole ring inside the view.
        canvas.drawCircle(cx, cy, radius - ringWidth / 2, paint)

        // This leaves the gap as an empty band between the ring's inner edge and the disc.
        val inner = radius - ringWidth - gap
        // The paint is shared with the ring draw, so the gradient shader must be cleared or it
        // would colour the disc.
        paint.shader = null
        paint.style = Paint.Style.FILL
        paint.color = avatarBackgroundColor
        canvas.drawCircle(cx, cy, inner, paint)

        clip.reset()
        clip.addCircle(cx, cy, inner, Path.Direction.CW)
        // Save and restore confine the circular clip to the image draw alone.
        canvas.save()
        canvas.clipPath(clip)
        super.onDraw(canvas)
        canvas.restore()
    }
}
