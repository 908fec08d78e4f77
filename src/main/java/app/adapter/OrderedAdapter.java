/*
 * A contract for reading and setting an integer order on an adapter.
 */
package app.adapter;

public interface OrderedAdapter<Item extends ListItem> {
    void setOrder(int order);

    int getOrder();
}
