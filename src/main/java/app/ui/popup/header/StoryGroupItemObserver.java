/*
 * Observable delegate for the header's story group: on every change, including to null, it hands
 * the group to the progress holder, reapplies the icon border color from the style, updates the
 * sponsored label and loads the group icon with Glide.
 */
package app.ui.popup.header;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import app.peltedor.data.PeltedorGroupItem;
import app.peltedor.data.PeltedorItemKind;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import app.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.properties.ObservableProperty;
import kotlin.reflect.KProperty;

public final class StoryGroupItemObserver extends ObservableProperty<PeltedorGroupItem> {
    public final StoryHeaderView storyHeaderView;

    /**
     * The first argument is not used; only the initial value is kept.
     */
    public StoryGroupItemObserver(Object ignoredValue, Object initialValue, StoryHeaderView storyHeaderView) {
        super((PeltedorGroupItem) initialValue);
        this.storyHeaderView = storyHeaderView;
    }

    @Override
    public void afterChange(KProperty<?> property, PeltedorGroupItem oldGroup, PeltedorGroupItem newGroup) {
        HeaderProgressHolder headerProgressHolder = storyHeaderView.getProgressHolder();

        headerProgressHolder.peltedorGroupItem.setValue(headerProgressHolder, HeaderProgressHolder.delegatedProperties[0], newGroup);

        storyHeaderView.getIconView().setBorderColor$peltedor_release(storyHeaderView.config.getStoryItemIconBorderColor());

        // The sponsored label is shown only for ad groups
        TextView sponsoredTextView = (TextView) storyHeaderView.layout.findViewById(R.id.sponsored_text);
        // A null group hides the label.
        sponsoredTextView.setVisibility((newGroup != null ? newGroup.type : null) != PeltedorItemKind.AD ? View.GONE : View.VISIBLE);

        // Glide is tied to the application context, so the load follows the application lifecycle
        // rather than this view's screen.
        Context context = storyHeaderView.layout.getContext();
        // Host and icon path are joined as plain text with no separator; stringPlus writes a null
        // part as the text null.
        RequestBuilder<Drawable> requestBuilder = Glide.with(context.getApplicationContext())
            .load(Intrinsics.stringPlus(newGroup != null ? newGroup.mediaHost : null, newGroup != null ? newGroup.iconImageUrl : null));
        requestBuilder.into(storyHeaderView.getIconView());
    }

}
