/*
 * Kotlin observable delegate that backs StoryGroupStyle's icon background color. Every set, even
 * one that repeats the current color, walks the owner's storyGroups and has each helper redraw its
 * colors.
 */
package app.peltedor.ui;

import java.util.Iterator;

import kotlin.properties.ObservableProperty;
import kotlin.reflect.KProperty;

/**
 * Delegate for the icon background color; every set calls redrawColors on all story groups.
 */
public final class IconBackgroundColorObserver extends ObservableProperty {
    public final StoryGroupStyle owner;

    public IconBackgroundColorObserver(Object initialValue, Object delegateValue, StoryGroupStyle storyGroupStyle) {
        // The starting stored value comes from the second argument alone.
        super(delegateValue);
        this.owner = storyGroupStyle;
    }

    @Override
    public void afterChange(KProperty property, Object oldValue, Object newValue) {
        Iterator<PeltedorHelper> it = this.owner.storyGroups.iterator();
        while (it.hasNext()) {
            it.next().redrawColors();
        }
    }
}
