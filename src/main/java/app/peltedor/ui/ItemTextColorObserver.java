package app.peltedor.ui;

import java.util.Iterator;

/**
 * Delegate for the item text color; every set calls hide on all story groups.
 */
public final class ItemTextColorObserver extends l.x.b {
    public final StoryGroupStyle owner;

    public ItemTextColorObserver(Object initialValue, Object delegateValue, StoryGroupStyle storyGroupStyle) {
        super(delegateValue);
        this.owner = storyGroupStyle;
    }

    @Override // l.x.b
    public void c(l.a0.f_2 property, Object oldValue, Object newValue) {
        Iterator<PeltedorHelper> it = this.owner.storyGroups.iterator();
        while (it.hasNext()) {
            it.next().hide();
        }
    }
}
