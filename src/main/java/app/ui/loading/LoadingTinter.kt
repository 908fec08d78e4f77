package app.ui.loading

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
     * Handler() binds to the constructing thread's Looper and throws if that thread has none.
     */
    @JvmField val handler = Handler()

    init {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            val outerProgressBar = loadingView.findViewById<ProgressBar>(ResourceIds.outer_circle)
            // -0xbbbbbc is ARGB 0xFF444444, an opaque dark grey.
            DrawableCompat.setTint(outerProgressBar.indeterminateDrawable, -0xbbbbbc)

            val innerProgressBar = loadingView.findViewById<ProgressBar>(ResourceIds.inner_circle)
            // -0x1 is 0xFFFFFFFF, opaque white.
            DrawableCompat.setTint(innerProgressBar.indeterminateDrawable, -0x1)
        } else {
            val outerProgressBar = loadingView.findViewById<ProgressBar>(ResourceIds.outer_circle)
            // The cast assumes the indeterminate drawable is a LayerDrawable with at least two
            // layers; otherwise it throws.
            val outerDrawable = outerProgressBar.indeterminateDrawable as LayerDrawable
            // Existing filters are cleared first so the new SRC_ATOP filter is the only one
            // applied to each layer.
            outerDrawable.getDrawable(0).clearColorFilter()
            outerDrawable.getDrawable(1).clearColorFilter()
            // Layer 0 gets fully transparent 0x00000000, so SRC_ATOP hides it; layer 1 gets opaque
            // black 0xFF000000.
            outerDrawable.getDrawable(0).setColorFilter(PorterDuffColorFilter(0x00000000, PorterDuff.Mode.SRC_ATOP))
            outerDrawable.getDrawable(1).setColorFilter(PorterDuffColorFilter(-0x1000000, PorterDuff.Mode.SRC_ATOP))

            val innerProgressBar = loadingView.findViewById<ProgressBar>(ResourceIds.inner_circle)
            val innerDrawable = innerProgressBar.indeterminateDrawable as LayerDrawable
            innerDrawable.getDrawable(0).clearColorFilter()
            innerDrawable.getDrawable(1).clearColorFilter()
            innerDrawable.getDrawable(0).setColorFilter(PorterDuffColorFilter(0x00000000, PorterDuff.Mode.SRC_ATOP))
            // The inner spinner is white, as on Lollipop and newer.
            innerDrawable.getDrawable(1).setColorFilter(PorterDuffColorFilter(-0x1, PorterDuff.Mode.SRC_ATOP))
        }
    }
}
