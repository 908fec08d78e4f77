/*
 * Kotlin one-argument callback that switches the story list's background layout between fully
 * transparent and opaque black.
 */
package app.ui.popup;

import android.graphics.Color;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class BackgroundColorHandler extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public final StoryListView.ListScope listScope;

    public BackgroundColorHandler(StoryListView.ListScope listScope) {
        super(1);
        this.listScope = listScope;
    }

    @Override
    public Unit invoke(Boolean transparent) {
        // A true flag clears the backdrop and false restores black; a null Boolean fails when it
        // is unboxed here.
        if (transparent) {
            listScope.storyListView.getBackgroundLayout().setBackgroundColor(Color.TRANSPARENT);
        } else {
            listScope.storyListView.getBackgroundLayout().setBackgroundColor(Color.BLACK);
        }

        return Unit.INSTANCE;
    }
}
