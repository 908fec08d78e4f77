/*
 * Base for ordered adapters that forward item registration to a held ItemAdapter; order starts at
 * -1 until setOrder runs, and setAdapter returns this so calls can be chained.
 */
package app.adapter;

import javax.annotation.Nullable;

public abstract class AbstractItemAdapter<Item extends ListItem> implements OrderedAdapter<Item> {
    public ItemAdapter<Item> adapter;
    public int order = -1;

    @Override
    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public int getOrder() {
        return order;
    }

    public ItemAdapter<Item> getAdapter() {
        return adapter;
    }

    /**
     * Skips silently when items is null or no adapter has been set.
     */
    public void registerItems(@Nullable Iterable<Item> items) {
        if (items == null) {
            return;
        }
        if (adapter != null) {
            for (Item item : items) {
                adapter.registerItem(item);
            }
        }
    }

    public AbstractItemAdapter<Item> setAdapter(ItemAdapter<Item> adapter) {
        this.adapter = adapter;
        return this;
    }
}
