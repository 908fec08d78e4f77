package peltedor.ui.layer;

import android.view.View;

/**
 * Forwards a click on an emoji to the layer group, which reports it as a reaction.
 */
public final class EmojiClickListener implements View.OnClickListener {
    public final String emoji;
    public final StoryLayerGroup layerGroup;

    public EmojiClickListener(String emoji, StoryLayerGroup layerGroup) {
        this.emoji = emoji;
        this.layerGroup = layerGroup;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Each emoji view has its own listener holding its code, so a tap reports the emoji that
        // was shown.
        StoryLayerGroup.sendReaction(this.layerGroup, this.emoji);
    }
}
