/*
 * Shows a row of emoji reactions over a story and animates the one tapped. The constructor builds
 * a full-size FrameLayout holding a bottom-centred row for the emojis and a hidden text view for
 * the floating copy. bindLayer refills the row for each layer and gives each emoji an
 * EmojiClickListener, which calls sendReaction. sendReaction reports through onUserReaction, which
 * must be set first, and runs at most one floating animation at a time, tracked by animationEnded.
 */
package peltedor.ui.layer;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import app.peltedor.data.PeltedorEmojiLayer;
import app.peltedor.network.StoryEventType;

import io.stories.sdk.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.json.JsonElementBuildersKt;
import kotlinx.serialization.json.JsonObject;

/**
 * Emoji reactions: a row of emojis at the bottom of the story. A tapped emoji is reported as a
 * reaction and a copy of it floats up over the story.
 */
public final class StoryLayerGroup extends FrameLayout {
    /**
     * Receives the event type and a JSON object of attributes; if it is never set, the first
     * reaction throws.
     */
    public Function2<? super StoryEventType, ? super JsonObject, Unit> onUserReaction;
    public final LinearLayout emojiRow;
    public final AppCompatTextView animationView;
    /**
     * True while no floating animation runs. sendReaction sets it false when it starts one, so
     * taps during the animation are still reported but not animated.
     */
    public boolean animationEnded = true;

    public StoryLayerGroup(Context context) {
        super(context);
        float emojiSize = getResources().getDimension(R.dimen.st_emoji_text_size);
        // The cast truncates the dimension, so 7.5px of padding becomes 7.
        int padding = (int) getResources().getDimension(R.dimen.st_emoji_padding);
        emojiRow = new LinearLayout(context);
        emojiRow.setOrientation(LinearLayout.HORIZONTAL);
        emojiRow.setPadding(padding, padding, padding, padding);
        FrameLayout.LayoutParams rowParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        rowParams.bottomMargin = (int) getResources().getDimension(R.dimen.st_emoji_bottom_margin);
        addView(emojiRow, rowParams);
        animationView = new AppCompatTextView(context);
        animationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, emojiSize);
        // Appears only while floating; it is added after the row, so it draws above it.
        animationView.setVisibility(INVISIBLE);
        addView(animationView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        // Fills the parent so the float can span the story's whole height.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public final void setOnUserReaction$peltedor_release(Function2<? super StoryEventType, ? super JsonObject, Unit> onUserReaction) {
        this.onUserReaction = onUserReaction;
    }

    public final void bindLayer(PeltedorEmojiLayer layer) {
        // Clears the previous layer's emojis so a rebind does not append to them.
        emojiRow.removeAllViews();
        GradientDrawable background = new GradientDrawable();
        background.setColor(layer.backgroundColor.color);
        // The corner radius equals the emoji text size, which rounds off the row's ends.
        background.setCornerRadius(getResources().getDimension(R.dimen.st_emoji_text_size));
        emojiRow.setBackground(background);
        float emojiSize = getResources().getDimension(R.dimen.st_emoji_text_size);
        int padding = (int) getResources().getDimension(R.dimen.st_emoji_padding);
        for (String emoji : layer.emojiCodes) {
            AppCompatTextView emojiView = new AppCompatTextView(getContext());
            emojiView.setText(emoji);
            emojiView.setTextSize(TypedValue.COMPLEX_UNIT_PX, emojiSize);
            emojiView.setPadding(padding, 0, padding, 0);
            // Each emoji view gets its own listener holding its string, so the report names the
            // emoji that was tapped.
            emojiView.setOnClickListener(new EmojiClickListener(emoji, this));
            emojiRow.addView(emojiView);
        }
    }

    /**
     * Reports the reaction with the emoji as its "activity" parameter, then floats the emoji up
     * unless the previous one is still floating.
     */
    public static final void sendReaction(StoryLayerGroup layerGroup, String emoji) {
        Function2<? super StoryEventType, ? super JsonObject, Unit> onUserReaction = layerGroup.onUserReaction;
        if (onUserReaction == null) {
            Intrinsics.throwUninitializedPropertyAccessException("onUserReaction");
            throw null;
        }
        // The report comes before the animation check, so every tap is reported even when no float
        // starts.
        onUserReaction.invoke(StoryEventType.ReactionClicked, JsonElementBuildersKt.json(new ActivityAttributeSetter(emoji)));
        if (!layerGroup.animationEnded) {
            return;
        }
        layerGroup.animationEnded = false;
        AppCompatTextView view = layerGroup.animationView;
        view.setText(emoji);
        view.setVisibility(View.VISIBLE);
        // The emoji's y moves from the group's bottom edge to a third of its height while fading
        // out over 1000 ms; a 1800px group moves it from 1800 to 600. An unmeasured group has
        // height 0, so the emoji only fades.
        float height = layerGroup.getMeasuredHeight();
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "y", height, height / 3),
                ObjectAnimator.ofFloat(view, "alpha", 1f, 0f));
        animatorSet.setDuration(1000);
        animatorSet.addListener(new RandomScaleStartListener(view));
        animatorSet.addListener(new ResetViewEndListener(view, layerGroup, null, null));
        animatorSet.addListener(new LayerGroupEndListener(layerGroup));
        animatorSet.start();
    }

    /**
     * Setter for animationEnded, taking the group as an explicit argument.
     */
    public static final void setAnimationEnded(StoryLayerGroup layerGroup, boolean ended) {
        layerGroup.animationEnded = ended;
    }
}
