package app.peltedor.ui;

import java.util.Iterator;

import kotlin.properties.ObservableProperty;
import kotlin.reflect.KProperty;

/**
 * Delegate for the item border colors that calls redrawColors on every story group whenever the
 * value is set.
 */
public final class ItemIconBorderColorObserver extends ObservableProperty<Integer[]> {
    public final StoryGroupStyle owner;

    public ItemIconBorderColorObserver(Object initialValue, Object delegateValue, StoryGroupStyle storyGroupStyle) {
        super((Integer[]) delegateValue);
        this.owner = storyGroupStyle;
    }

    @Override
    public void afterChange(KProperty<?> property, Integer[] oldValue, Integer[] newValue) {
        Iterator<PeltedorHelper> it = this.owner.storyGroups.iterator();
        while (it.hasNext()) {
            it.next().redrawColors();
        }
    }
}
