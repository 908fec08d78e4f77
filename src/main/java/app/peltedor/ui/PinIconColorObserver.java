/*
 * Kotlin observable delegate that backs StoryGroupStyle's pin icon color. After each set, equal or
 * not, every helper registered in the owner's storyGroups redraws its colors.
 */
package app.peltedor.ui;

import java.util.Iterator;

import kotlin.properties.ObservableProperty;
import kotlin.reflect.KProperty;

/**
 * Delegate for the pin icon color; every set calls redrawColors on all story groups.
 */
public final class PinIconColorObserver extends ObservableProperty {
    public final StoryGroupStyle owner;

    public PinIconColorObserver(Object initialValue, Object delegateValue, StoryGroupStyle storyGroupStyle) {
        // The second argument alone becomes the initial stored value.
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
