package app.peltedor.ui.data.cache;

import android.content.Context;

import app.peltedor.data.PeltedorGroupItem;
import app.peltedor.data.PeltedorItem;

import com.bumptech.glide.Glide;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ObservableProperty;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

/**
 * Fetches story images ahead of time with Glide: the group icons when the groups change, and the
 * next story of a group once a story has loaded.
 */
public final class AssetCache {
    /**
     * Kotlin property metadata for the storyGroupItems delegate, at index 0.
     */
    public static final KProperty[] delegatedProperties;

    static {
        KProperty[] properties = new KProperty[1];
        MutablePropertyReference1Impl groupItems = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(AssetCache.class), "storyGroupItems", "getStoryGroupItems()Ljava/util/List;");
        Reflection.mutableProperty1(groupItems);
        properties[0] = groupItems;
        delegatedProperties = properties;
    }

    public final Context context;

    /**
     * Set through the delegate, so every new list of groups fetches their icons.
     */
    public final ReadWriteProperty storyGroupItems;

    public AssetCache(Context context) {
        this.context = context;
        // Starts empty, so nothing is fetched until the first assignment. Every assignment fetches
        // all icons, even when the same list is set again.
        this.storyGroupItems = new ObservableProperty<List<PeltedorGroupItem>>(CollectionsKt.<PeltedorGroupItem>emptyList()) {
            @Override
            protected void afterChange(KProperty<?> property, List<PeltedorGroupItem> oldValue, List<PeltedorGroupItem> newValue) {
                for (PeltedorGroupItem group : newValue) {
                    // The host and the icon path are joined as they are, with no separator added.
                    preload(group.mediaHost + group.iconImageUrl);
                }
            }
        };
    }

    /**
     * Runs the load of the story media at url; the media views fetch it themselves, from Glide's
     * cache when it was fetched ahead.
     */
    public final void loadMedia(String url, Function0<Unit> load) {
        // load runs at once, on the caller's thread.
        load.invoke();
    }

    /**
     * After the story at index has loaded, fetches the image of the story after it.
     */
    public final void onItemLoaded(PeltedorGroupItem group, Integer index) {
        // Past the last story there is nothing ahead to fetch.
        if (group == null || index == null || index + 1 >= group.stories.size()) {
            return;
        }
        PeltedorItem next = group.stories.get(index + 1);
        // Only image stories (type 1) are fetched ahead; video and HTML load when shown.
        if (next.type == 1 && group.template == null) {
            preload(group.mediaHost + next.media.url);
        }
    }

    private void preload(String url) {
        // Glide is given the application context, so the request follows the application's
        // lifecycle rather than an activity's.
        Glide.with(context.getApplicationContext()).load(url).preload();
    }
}
