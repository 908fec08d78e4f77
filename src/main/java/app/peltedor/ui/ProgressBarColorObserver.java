package app.peltedor.ui;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Delegate for the progress bar colors that calls show, not hide, on story groups, and only when
 * the value differs.
 */
public final class ProgressBarColorObserver extends l.x.b<Integer[]> {
    public final StoryGroupStyle owner;

    public ProgressBarColorObserver(Object initialValue, Object delegateValue, StoryGroupStyle storyGroupStyle) {
        super((Integer[]) delegateValue);
        this.owner = storyGroupStyle;
    }

    @Override // l.x.b
    public void c(l.a0.f_2 property, Integer[] oldValue, Integer[] newValue) {
        // Only redraw when the colors actually changed
        if (!Arrays.equals(newValue, oldValue)) {
            // Arrays.equals compares by element, so a new array holding the same colors triggers
            // nothing.
            Iterator<PeltedorHelper> it = this.owner.storyGroups.iterator();
            while (it.hasNext()) {
                it.next().show();
            }
        }
    }
}
