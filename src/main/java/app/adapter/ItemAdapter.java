/*
 * A single-method contract for registering items of a ListItem subtype.
 */
package app.adapter;

public interface ItemAdapter<Item extends ListItem> {
    void registerItem(Item item);
}
