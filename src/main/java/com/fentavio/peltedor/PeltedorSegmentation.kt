package com.fentavio.peltedor

/**
 * The user's segments. Static segmentation sends them with the stories request and the service
 * answers only the groups for them; dynamic segmentation sends none, and the answered groups are
 * filtered in the app by the callback, with these segments as the droplist.
 */
class PeltedorSegmentation @JvmOverloads constructor(
    internal val segments: Set<String>,
    internal val isDynamicSegmentationEnabled: Boolean = false,
    internal val dynamicSegmentationCallback: PeltedorDynamicSegmentationCallback = DefaultDynamicSegmentationCallback
) {
    /** Dynamic segmentation with the given filter. */
    constructor(segments: Set<String>, dynamicSegmentationCallback: PeltedorDynamicSegmentationCallback) :
        this(segments, true, dynamicSegmentationCallback)

    /** The default filter: PeltedorDynamicSegmentationCallback.DefaultImpls.filter. */
    private object DefaultDynamicSegmentationCallback : PeltedorDynamicSegmentationCallback {
        // Uses the interface's own default filter, so this object filters exactly like a callback
        // that does not override filter. Either segment set may be null.
        override fun filter(droplistSegments: Set<String>?, dataSegments: Set<String>?): Boolean =
            PeltedorDynamicSegmentationCallback.DefaultImpls.filter(this, droplistSegments, dataSegments)
    }
}
