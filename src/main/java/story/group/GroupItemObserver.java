package story.group;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.peltedor.data.PeltedorGroupItem;

import com.bumptech.glide.Glide;
import com.stories.sdk.R;

import kotlin.properties.ObservableProperty;
import kotlin.reflect.KProperty;

/**
 * An implementation of {@link ObservableProperty}.
 */
public final class GroupItemObserver extends ObservableProperty {
    public final StoryGroupView view;
    public final Context context;

    public GroupItemObserver(Object ignoredValue, Object initialValue, StoryGroupView view, Context context) {
        // Only the second argument becomes the starting value; ignoredValue is ignored.
        super(initialValue);
        this.view = view;
        this.context = context;
    }

    /**
     * Called after the value of the delegated property has changed. This function is called after
     * assigning the [newValue]. The value can be changed again within this function.
     *
     * @param property the property being accessed.
     * @param oldValue the current value of the property.
     * @param newValue to value being assigned to the property.
     * @see kotlin.properties.ReadWriteProperty#getValue
     * @see kotlin.properties.ReadWriteProperty#setValue
     */
    @Override
    public void afterChange(KProperty property, Object oldValue, Object newValue) {
        PeltedorGroupItem newItem = (PeltedorGroupItem) newValue;
        // Setting null leaves the title, icon, border and pin as they were.
        if (newItem != null) {
            TextView textView = (TextView) this.view.findCachedView(R.id.peltedor_title);
            textView.setText(newItem.title);
            // The image address is mediaHost and iconImageUrl joined with no separator. The
            // application context ties the load to the app, not to this view.
            Glide.with(this.context.getApplicationContext()).load(newItem.mediaHost + newItem.iconImageUrl).into(StoryGroupView.iconOf(this.view));

            // The border colour comes from the seen state at the time of assignment. A later
            // change to hasSeen needs updateBorderColor.
            StoryGroupView.iconOf(this.view).setBorderColor$peltedor_release(!newItem.hasSeen ? this.view.getPeltedorTheme().getStoryGroupIconBorderColorNotSeen() : this.view.getPeltedorTheme().getStoryGroupIconBorderColorSeen());
            FrameLayout icon = (FrameLayout) this.view.findCachedView(R.id.pin_icon);
            // INVISIBLE, so a hidden pin still takes its space and the layout does not shift.
            icon.setVisibility(newItem.pinned ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
