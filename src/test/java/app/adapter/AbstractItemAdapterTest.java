/*
 * Checks that an AbstractItemAdapter passes registered items to its adapter once one is set.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AbstractItemAdapterTest {

    @Test
    public void itemsReachTheAdapterOnceOneIsSet() {
        ListItem first = new ListItem() {};
        ListItem second = new ListItem() {};
        List<ListItem> registered = new ArrayList<>();
        AbstractItemAdapter<ListItem> list = new AbstractItemAdapter<ListItem>() {};
        list.registerItems(Arrays.asList(first));
        // Only the second call's items are expected, in order. The list registered before an
        // adapter existed is not passed on.
        list.setAdapter(registered::add).registerItems(Arrays.asList(first, second));
        assertEquals(Arrays.asList(first, second), registered);
    }
}
