package app.peltedor.ui;

import java.util.Arrays;
import java.util.Iterator;

import kotlin.properties.ObservableProperty;
import kotlin.reflect.KProperty;

/**
 * Delegate for the progress bar colors that calls redrawProgressBarColors, not redrawColors, on
 * story groups, and only when the value differs.
 */
public final class ProgressBarColorObserver extends ObservableProperty<Integer[]> {
    public final StoryGroupStyle owner;

    public ProgressBarColorObserver(Object initialValue, Object delegateValue, StoryGroupStyle storyGroupStyle) {
        super((Integer[]) delegateValue);
        this.owner = storyGroupStyle;
    }

    @Override
    public void afterChange(KProperty<?> property, Integer[] oldValue, Integer[] newValue) {
        // Only redraw when the colors actually changed
        if (!Arrays.equals(newValue, oldValue)) {
            // Arrays.equals compares by element, so a new array holding the same colors triggers
            // nothing.
            Iterator<PeltedorHelper> it = this.owner.storyGroups.iterator();
            while (it.hasNext()) {
                it.next().redrawProgressBarColors();
            }
        }
    }
}
