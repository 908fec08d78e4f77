package app.ui.loading

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.LayerDrawable
import android.os.Handler
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.graphics.drawable.DrawableCompat
import app.R.id as ResourceIds

// Colours the outer and inner spinners of the loading view; before Lollipop the layers are filtered directly
class LoadingTinter(@JvmField val loadingView: ViewGroup) {
    /**
     * Handler() with no arguments binds to the calling thread's Looper, so this class must be
     * constructed on a thread that has one, such as the main thread.
     */
    @JvmField val handler = Handler()

    /**
     * Tinting happens once, at construction, and both ProgressBars with ids outer_circle and
     * inner_circle must exist inside loadingView, or reading indeterminateDrawable fails.
     */
    init {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            val outerProgressBar = loadingView.findViewById<ProgressBar>(ResourceIds.outer_circle)
            // On API 21 and newer, setTint tints the whole drawable, so no per-layer handling is
            // needed here.
            DrawableCompat.setTint(outerProgressBar.indeterminateDrawable, Color.DKGRAY)

            val innerProgressBar = loadingView.findViewById<ProgressBar>(ResourceIds.inner_circle)
            DrawableCompat.setTint(innerProgressBar.indeterminateDrawable, Color.WHITE)
        } else {
            val outerProgressBar = loadingView.findViewById<ProgressBar>(ResourceIds.outer_circle)
            // The cast assumes the indeterminate drawable is a LayerDrawable with at least two
            // layers; anything else throws.
            val outerDrawable = outerProgressBar.indeterminateDrawable as LayerDrawable
            outerDrawable.getDrawable(0).clearColorFilter()
            outerDrawable.getDrawable(1).clearColorFilter()
            // Layer 0 gets fully transparent, so SRC_ATOP hides it; layer 1 gets opaque black.
            outerDrawable.getDrawable(0).setColorFilter(PorterDuffColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP))
            outerDrawable.getDrawable(1).setColorFilter(PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP))

            val innerProgressBar = loadingView.findViewById<ProgressBar>(ResourceIds.inner_circle)
            // The inner spinner relies on the same two-layer LayerDrawable layout as the outer
            // one.
            val innerDrawable = innerProgressBar.indeterminateDrawable as LayerDrawable
            innerDrawable.getDrawable(0).clearColorFilter()
            innerDrawable.getDrawable(1).clearColorFilter()
            // Layer 0 of the inner spinner is hidden in the same way as the outer one.
            innerDrawable.getDrawable(0).setColorFilter(PorterDuffColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP))
            // The inner spinner is white, as on Lollipop and newer.
            innerDrawable.getDrawable(1).setColorFilter(PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP))
        }
    }
}
