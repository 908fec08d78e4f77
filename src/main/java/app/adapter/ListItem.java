package app.adapter;

/**
 * An item an AbstractItemAdapter hands to its ItemAdapter.
 */
public interface ListItem {
}
