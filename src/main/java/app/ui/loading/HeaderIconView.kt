package app.ui.loading

import android.content.Context
import android.util.AttributeSet
import app.peltedor.ui.StoryGroupStyle
import app.stories.sdk.view.icon.StoryIconView

/**
 * The group's avatar in the story viewer's header.
 */
internal class HeaderIconView(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int,
    style: StoryGroupStyle
) : StoryIconView(context, attrs, defStyle, style)
