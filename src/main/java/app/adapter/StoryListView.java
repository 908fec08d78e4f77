package app.adapter;

public interface StoryListView<Item extends ListItem> {
    void setOrder(int order);

    int getOrder();
}
