/*
 * Titled group of topics backed by an ArrayList created in the constructor; getItems returns that
 * same list, so changes through it or addItem are visible to every holder.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public class TopicGroup {
    public List<Topic> items;
    public String title;

    public TopicGroup() {
        items = new ArrayList<>();
    }

    public void addItem(Topic item) {
        items.add(item);
    }

    public String getTitle() {
        return title;
    }

    public List<Topic> getItems() {
        return items;
    }

    public void setVisible(boolean visible) {
        // do nothing
    }

    public void setIndex(int index) {
        // do nothing
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
