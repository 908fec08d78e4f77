/*
 * Observable delegate for the header's current story index: each non-null change puts that story's
 * title into the title view and then forwards the same index to the progress holder's own
 * current-index property.
 */
package app.ui.popup.header;

import android.widget.TextView;

import app.peltedor.data.PeltedorGroupItem;
import app.peltedor.data.PeltedorItem;

import app.R;

import java.util.List;

import kotlin.properties.ObservableProperty;
import kotlin.reflect.KProperty;

public final class CurrentIndexObserver extends ObservableProperty<Integer> {
    public final StoryHeaderView storyHeaderView;

    /**
     * The first argument is not used; only the initial value is kept.
     */
    public CurrentIndexObserver(Object ignoredValue, Object initialValue, StoryHeaderView storyHeaderView) {
        super((Integer) initialValue);
        this.storyHeaderView = storyHeaderView;
    }

    @Override
    public void afterChange(KProperty<?> property, Integer oldIndex, Integer newIndex) {
        // A null index leaves both the title and the progress bars untouched.
        if (newIndex != null) {
            int index = newIndex.intValue();
            TextView textView = (TextView) storyHeaderView.layout.findViewById(R.id.title_view);

            PeltedorGroupItem peltedorGroupItem = (PeltedorGroupItem) storyHeaderView.peltedorGroupItem.getValue(storyHeaderView, StoryHeaderView.peltedorDelegates[0]);

            String title = null;
            if (peltedorGroupItem != null) {
                List<PeltedorItem> stories = peltedorGroupItem.stories;
                if (stories != null) {
                    // The index must lie within the group's story list; for example, index 3 with
                    // three stories throws before the title or progress changes.
                    PeltedorItem storyItem = stories.get(index);
                    if (storyItem != null) {
                        title = storyItem.title;
                    }
                }
            }

            // A missing group, story list or story sets a null title, which empties the text.
            textView.setText(title);

            HeaderProgressHolder headerProgressHolder = storyHeaderView.getProgressHolder();
            headerProgressHolder.peltedorCurrentIndex.setValue(headerProgressHolder, HeaderProgressHolder.delegatedProperties[1], newIndex);
        }
    }
}
