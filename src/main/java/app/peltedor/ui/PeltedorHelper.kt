/*
 * A helper interface that declares two colour-redraw callbacks and holds ViewUtils, a set of
 * stateless tools that need no instance. ViewUtils measures the screen, builds a one-item ad group
 * from an external view, and applies or clears a cube-style page rotation. It also builds the
 * device-info JSON that ConfigRequest and EventTracker send as their request bodies.
 */
package app.peltedor.ui

import android.content.Context
import android.graphics.Point
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import app.peltedor.data.DeviceInfoBuilder
import app.peltedor.data.PeltedorGroupItem
import app.peltedor.data.PeltedorItem
import app.peltedor.data.PeltedorItemKind
import app.peltedor.data.PeltedorMediaItem
import app.peltedor.data.config.PeltedorConfig
import com.fentavio.peltedor.StoryType
import com.fentavio.peltedor.PeltedorInit
import com.fentavio.peltedor.external.PeltedorExternalView
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.json

interface PeltedorHelper {

    object ViewUtils {

        /**
         * Reads the size of the default display through getSize, which can leave out system bars,
         * unlike getRealScreenSize.
         */
        fun getScreenSize(context: Context): Pair<Int, Int> {
            val windowManager =
                context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            return (size.x to size.y)
        }

        /**
         * Reads the full physical pixel size of the display, system bars included.
         */
        fun getRealScreenSize(context: Context): Pair<Int, Int> {
            val metrics = DisplayMetrics()
            val windowManager =
                context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.defaultDisplay
            display.getRealMetrics(metrics)
            return metrics.widthPixels to metrics.heightPixels
        }

        /**
         * Returns height divided by width, so 1080 x 2340 gives about 2.17; a zero width gives an
         * infinite float rather than an exception.
         */
        fun getScreenAspectRatio(context: Context): Float {
            val screenSize = getScreenSize(context)
            return (screenSize.second.toFloat()) / (screenSize.first.toFloat())
        }

        /**
         * Copies the external view's title, duration and icon, whose toString text is used, into a
         * group holding one item, with all other fields left at zero, empty or null.
         */
        fun createAdStoryGroup(externalView: PeltedorExternalView): PeltedorGroupItem {
            val adTitle = externalView.getTitle()
            val adIcon = externalView.getIcon().toString()

            return PeltedorGroupItem(
                0,
                adTitle,
                "",
                adIcon,
                0,
                listOf(
                    PeltedorItem(
                        0,
                        PeltedorMediaItem("", null, null, null, null),
                        externalView.getDuration(),
                        externalView.getTitle(),
                        0,
                        4
                    )
                ),
                emptySet(),
                null,
                false
            ).apply {
                // The kind is set after construction and is not passed to the constructor.
                type = PeltedorItemKind.AD
            }
        }

        // Cube page transform: the page rotates around its left or right edge
        fun applyCubeTransform(view: View, position: Float) {
            // Clamps the position to [-1, 1] so pages beyond their neighbours get the same
            // transform as a page fully off screen.
            var position = position
            if (position < -1f) {
                position = -1f
            } else if (position > 1f) {
                position = 1f
            }
            // Clears every transform first, so values left from earlier frames or resetView do not
            // build up.
            view.rotationX = 0f
            view.rotationY = 0f
            view.rotation = 0f
            view.scaleX = 1f
            view.scaleY = 1f
            view.pivotX = 0f
            view.pivotY = 0f
            view.translationY = 0f
            view.translationX = 0f
            // Only a page exactly at the edge or beyond it is hidden; any page partly on screen is
            // fully opaque.
            view.alpha = if (position <= -1f || position >= 1f) {
                0f
            } else {
                1f
            }
            view.isEnabled = false
            // A camera distance of 20 times the width softens the perspective of the Y rotation.
            view.cameraDistance = (view.width * 20).toFloat()
            // Pages to the left turn around their right edge and others around their left edge;
            // for example, -0.5 gives pivotX equal to the width and rotationY of -45 degrees.
            view.pivotX =
                if (position < 0f) (view.width.toFloat()) else 0f
            view.pivotY = 0.5f * view.height
            view.rotationY = 90f * position
        }

        /**
         * Puts back the identity transform with full alpha and, like applyCubeTransform, leaves
         * the view disabled.
         */
        fun resetView(view: View) {
            view.rotationX = 0f
            view.rotationY = 0f
            view.rotation = 0f
            view.scaleX = 1f
            view.scaleY = 1f
            view.pivotX = 0f
            view.pivotY = 0f
            view.translationY = 0f
            view.translationX = 0f
            view.alpha = 1f
            view.isEnabled = false
        }

        /**
         * Passes every argument to DeviceInfoBuilder as the json builder block; arguments that are
         * left out are passed as null.
         */
        fun createStoryFlow(
            context: Context,
            cacheConfig: PeltedorConfig? = null,
            peltedorInit: PeltedorInit? = null,
            storyFlow: JsonObject? = null
        ): JsonObject {
            return json(DeviceInfoBuilder(context, cacheConfig, peltedorInit, storyFlow))
        }
    }

    /**
     * Abstract callbacks that each implementer supplies, unlike ViewUtils, which is used without
     * any instance.
     */
    fun redrawProgressBarColors()
    fun redrawColors()

}
