/*
 * Layer kinds; PeltedorLayerItem matches each value against the JSON "type" string to choose a
 * serializer.
 */
package app.peltedor.data;

public enum LayerItemType {
    SwipeAction("swipe"),
    ButtonAction("button"),
    Text("text"),
    Emoji("emoji"),
    Image("image");
    
    public final String value;

    private LayerItemType(String value) {
        this.value = value;
    }
}
