package app.ui.popup;

import android.graphics.Color;
import androidx.core.graphics.ColorUtils;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * Fades the black backdrop while the list is dragged, using the second component of each pair as
 * the vertical position.
 */
public final class BackgroundFadeHandler extends Lambda<Unit> implements Function2<Pair<? extends Float, ? extends Float>, Pair<? extends Float, ? extends Float>, Unit> {
    public final StoryListView.ListScope listScope;

    public BackgroundFadeHandler(StoryListView.ListScope listScope) {
        super(2);
        this.listScope = listScope;
    }

    @Override
    public Unit invoke(Pair<? extends Float, ? extends Float> start, Pair<? extends Float, ? extends Float> end) {
        // Background alpha drops as the distance grows relative to the view height
        int fade = (int) ((end.getSecond().floatValue() - start.getSecond().floatValue()) / listScope.storyListView.getHeight() * 255);
        // A finger moved back above its start gives a negative fade, so it is clamped to 0..255.
        fade = Math.max(0, Math.min(255, fade));
        listScope.storyListView.getBackgroundLayout().setBackgroundColor(ColorUtils.setAlphaComponent(Color.BLACK, 255 - fade));
        return Unit.INSTANCE;
    }
}
