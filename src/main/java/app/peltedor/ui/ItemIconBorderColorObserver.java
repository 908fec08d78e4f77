package app.peltedor.ui;

import java.util.Iterator;

/**
 * Delegate for the item border colors that calls hide on every story group whenever the value is
 * set.
 */
public final class ItemIconBorderColorObserver extends l.x.b<Integer[]> {
    public final StoryGroupStyle owner;

    public ItemIconBorderColorObserver(Object initialValue, Object delegateValue, StoryGroupStyle storyGroupStyle) {
        super((Integer[]) delegateValue);
        this.owner = storyGroupStyle;
    }

    @Override // l.x.b
    public void c(l.a0.f_2 property, Integer[] oldValue, Integer[] newValue) {
        Iterator<PeltedorHelper> it = this.owner.storyGroups.iterator();
        while (it.hasNext()) {
            it.next().hide();
        }
    }
}
