/*
 * Shows an item's still image, loaded with Glide into a black, centre-cropped image view. `load`
 * reports success at once, with no image, when the group has a template. Otherwise it requests the
 * item's url with a 100 ms cross-fade and calls `onSuccess(null)` when the image is ready, or
 * posts `onFail` when it fails. `reset` cancels the request and hides the image. `pause` and
 * `resume` have nothing to control.
 */
package app.story.media

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.RelativeLayout
import app.peltedor.data.PeltedorGroupItem
import app.peltedor.data.PeltedorItem
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

internal class PictureView(
    context: Context?,
    attrs: AttributeSet?,
    defStyle: Int
) : EmbedView(context, attrs, defStyle) {

    /**
     * Created lazily by `PictureViewFactory` on its first access in `init`.
     */
    private val imageView by lazy(PictureViewFactory(context, attrs, defStyle))

    init {
        addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        (imageView.layoutParams as RelativeLayout.LayoutParams).apply {
            addRule(RelativeLayout.CENTER_IN_PARENT)
            // `CENTER_CROP` fills the whole view and trims the longer side of the image.
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView.layoutParams = this
        }
    }

    override fun load(group: PeltedorGroupItem, item: PeltedorItem) {
        // A templated group needs no image, so success is reported without any request.
        if (group.template != null) {
            onSuccess?.invoke(null)
            return
        }

        context.let {
            // Plain concatenation: a `mediaHost` of "h/" and a url of "a.jpg" give "h/a.jpg". A
            // null media url is appended as the text "null".
            val url = "${group.mediaHost}${item.media.url}"
            // Using the application context means the request is not tied to an activity's
            // lifecycle.
            Glide.with(it.applicationContext).load(url).apply {
                transition(DrawableTransitionOptions.withCrossFade(100))
                listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        // Null is passed as the duration because a still image has none.
                        onSuccess?.invoke(null)
                        imageView.visibility = VISIBLE
                        // Returning false lets Glide still place the drawable into `imageView`.
                        return false
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        // `onFail` is deferred until this Glide callback has returned.
                        Handler().post { onFail?.invoke() }
                        return false
                    }
                })
                into(imageView)
            }
        }
    }

    override fun reset() {
        // Cancels any pending request and frees the image loaded into the view.
        Glide.with(context.applicationContext).clear(imageView)
        imageView.visibility = INVISIBLE
    }

    override fun resume() {
        // no operation
    }

    override fun pause() {
        // no operation
    }

    internal class PictureViewFactory(
        private val context: Context?,
        private val attrs: AttributeSet?,
        private val defStyle: Int
    ) : () -> ImageView {
        override fun invoke(): ImageView =
            ImageView(context, attrs, defStyle).apply {
                setBackgroundColor(Color.BLACK)
                // Disabled, so the image itself does not respond to input.
                isEnabled = false
            }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // `onTouch` decides whether the touch is consumed. Only when it is unset does the default
        // handling run.
        return onTouch?.invoke(event) ?: super.onTouchEvent(event)
    }
}
