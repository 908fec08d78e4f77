/*
 * Builds one group avatar in the groups list: a themed icon, a pin badge and a title, sized by the
 * theme's group size. Assigning peltedorGroupItem goes through groupItemProperty, a
 * GroupItemObserver whose afterChange fills the title, loads the icon image, picks the seen or
 * not-seen border and shows or hides the pin. The update methods later reapply theme colours,
 * writing only when the current value differs. Child views are reached through findCachedView,
 * which remembers each lookup by id.
 */
package story.group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.peltedor.ui.StoryGroupStyle;
import app.peltedor.data.PeltedorGroupItem;
import app.stories.sdk.view.icon.StoryIconView;

import com.stories.sdk.R;

import java.util.Arrays;
import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

/**
 * Peltedor Group View
 * Manages story group avatar in groups section
 */
@SuppressLint("ViewConstructor")
public final class StoryGroupView extends FrameLayout {
    /**
     * Theme that supplies the group size, the text colour and all the icon, border and pin colours
     * used here.
     */
    public final StoryGroupStyle theme;

    /**
     * Main avatar icon, created on first access. The constructor adds it to the peltedor_icon
     * container, so it exists from construction on.
     */
    public final Lazy peltedorIcon;

    /**
     * Pin badge icon, built the same way as the avatar and placed in the pin_icon container.
     */
    public final Lazy pinIcon;

    /**
     * Maps each view id to the view found for it; the map is created on the first findCachedView
     * call.
     */
    public HashMap viewCache;

    public final StoryGroupStyle getPeltedorTheme() {
        return theme;
    }

    public StoryGroupView(Context context, AttributeSet attrs, int defStyleAttr, StoryGroupStyle theme) {
        super(context, attrs, defStyleAttr);
        this.theme = theme;
        final class PeltedorIconProvider extends Lambda<StoryIconView> implements Function0<StoryIconView> {
            public PeltedorIconProvider() {
                super(0);
            }

            @Override
            public StoryIconView invoke() {
                return new StoryIconView(context, attrs, defStyleAttr, StoryGroupView.this.getPeltedorTheme());
            }
        }
        peltedorIcon = LazyKt.lazy(new PeltedorIconProvider());
        final class PinIconProvider extends Lambda<StoryIconView> implements Function0<StoryIconView> {
            public PinIconProvider() {
                super(0);
            }

            @Override
            public StoryIconView invoke() {
                return new StoryIconView(context, attrs, defStyleAttr, StoryGroupView.this.getPeltedorTheme());
            }
        }
        pinIcon = LazyKt.lazy(new PinIconProvider());
        // The item starts as null. A later assignment triggers afterChange, which skips null
        // items.
        groupItemProperty = new GroupItemObserver(null, null, this, context);

        // sizes and paddings depend on the configured group size
        int ordinal = this.theme.getGroupSize().ordinal();
        int pinSize;
        int iconSize;
        int textSizeRes;
        int padding;
        int pinPaddingEnd;
        Resources resources;
        int pinPaddingBottomRes;
        // Ordinal 0 picks the small dimensions and ordinal 1 the large ones. Any other ordinal
        // throws NoWhenBranchMatchedException, so a new group size needs a new branch here.
        if (ordinal != 0) {
            if (ordinal != 1) {
                throw new NoWhenBranchMatchedException();
            }
            pinSize = (int) context.getResources().getDimension(R.dimen.st_story_group_pin_size_large);
            iconSize = (int) context.getResources().getDimension(R.dimen.st_story_group_icon_size_large);
            textSizeRes = R.dimen.st_story_group_text_size_large;
            padding = (int) context.getResources().getDimension(R.dimen.st_story_group_padding_large);
            pinPaddingEnd = (int) context.getResources().getDimension(R.dimen.st_story_group_pin_padding_end_large);
            resources = context.getResources();
            pinPaddingBottomRes = R.dimen.st_story_group_pin_padding_bottom_large;
        } else {
            pinSize = (int) context.getResources().getDimension(R.dimen.st_story_group_pin_size_small);
            iconSize = (int) context.getResources().getDimension(R.dimen.st_story_group_icon_size_small);
            textSizeRes = R.dimen.st_story_group_text_size_small;
            padding = (int) context.getResources().getDimension(R.dimen.st_story_group_padding_small);
            pinPaddingEnd = (int) context.getResources().getDimension(R.dimen.st_story_group_pin_padding_end_small);
            resources = context.getResources();
            pinPaddingBottomRes = R.dimen.st_story_group_pin_padding_bottom_small;
        }
        // Only the bottom pin padding is resolved after the branch, using the resource id and
        // Resources each branch chose.
        int pinPaddingBottom = (int) resources.getDimension(pinPaddingBottomRes);

        this.setPadding(padding, 0, padding, 0);
        // The item layout is inflated without a parent and then added as a child, so findViewById
        // on this view can reach the ids used below.
        View rootView = View.inflate(context, R.layout.peltedor_list_view_item, null);
        this.addView(rootView);
        ((FrameLayout) this.findCachedView(R.id.peltedor_icon)).addView(this.getPeltedorIcon(), iconSize, iconSize);
        ((FrameLayout) this.findCachedView(R.id.pin_icon)).addView(this.getPinIcon(), pinSize, pinSize);
        ((FrameLayout) this.findCachedView(R.id.pin_icon)).setPadding(0, 0, pinPaddingEnd, pinPaddingBottom);
        ((TextView) this.findCachedView(R.id.peltedor_title)).setTextColor(this.theme.getStoryGroupTextColor());
        ((TextView) this.findCachedView(R.id.peltedor_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(textSizeRes));
        // setBreakStrategy exists only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TextView titleView = (TextView) this.findCachedView(R.id.peltedor_title);
            titleView.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
        }

        // Initial colours come from the theme here. updateAvatarColor and updatePinColor can
        // reapply them later without rebuilding the view.
        this.getPeltedorIcon().setAvatarBackgroundColor$peltedor_release(this.theme.getStoryGroupIconBackgroundColor());
        this.getPinIcon().setImageResource(R.drawable.st_pin_icon);
        this.getPinIcon().setAvatarBackgroundColor$peltedor_release(this.theme.getStoryGroupPinIconColor());
    }

    /**
     * Static access to the private avatar getter, used by GroupItemObserver to load the image and
     * set the border.
     */
    public static final StoryIconView iconOf(StoryGroupView view) {
        return view.getPeltedorIcon();
    }

    private final StoryIconView getPeltedorIcon() {
        return (StoryIconView) this.peltedorIcon.getValue();
    }

    private final StoryIconView getPinIcon() {
        return (StoryIconView) this.pinIcon.getValue();
    }

    /**
     * Holds the KProperty for peltedorGroupItem, which is passed to the delegate's getValue and
     * setValue; index 0 is its only entry.
     */
    public static final KProperty[] PROPERTIES;

    static {
        KProperty[] properties = new KProperty[1];
        MutablePropertyReference1Impl reference = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(StoryGroupView.class), "peltedorGroupItem", "getPeltedorGroupItem()Lcom/fentavio/peltedor/data/PeltedorGroupItem;");
        Reflection.mutableProperty1(reference);
        properties[0] = reference;
        PROPERTIES = properties;
    }

    /**
     * Delegate that stores the current item and runs GroupItemObserver.afterChange on every
     * assignment.
     */
    public final ReadWriteProperty groupItemProperty;

    public final PeltedorGroupItem getPeltedorGroupItem() {
        return (PeltedorGroupItem) this.groupItemProperty.getValue(this, PROPERTIES[0]);
    }

    public final void setPeltedorGroupItem(PeltedorGroupItem value) {
        this.groupItemProperty.setValue(this, PROPERTIES[0], value);
    }

    /**
     * Returns the cached view for the id; otherwise it calls findViewById and stores the result. A
     * null result is stored too, but because it reads back as null, the next call looks it up
     * again.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Chooses the seen or not-seen border from hasSeen, compares the arrays by content with
     * Arrays.equals, and sets the border only when it differs. With no item, nothing changes.
     */
    public final void updateBorderColor() {
        PeltedorGroupItem peltedorGroupItem = this.getPeltedorGroupItem();
        if (peltedorGroupItem != null) {
            if (peltedorGroupItem.hasSeen && !Arrays.equals(this.getPeltedorIcon().getBorderColor$peltedor_release(), this.theme.getStoryGroupIconBorderColorSeen())) {
                this.getPeltedorIcon().setBorderColor$peltedor_release(this.theme.getStoryGroupIconBorderColorSeen());
            } else if (!peltedorGroupItem.hasSeen && !Arrays.equals(this.getPeltedorIcon().getBorderColor$peltedor_release(), this.theme.getStoryGroupIconBorderColorNotSeen())) {
                this.getPeltedorIcon().setBorderColor$peltedor_release(this.theme.getStoryGroupIconBorderColorNotSeen());
            }
        }

    }

    /**
     * Sets the avatar background only when it no longer matches the theme's icon background
     * colour.
     */
    public final void updateAvatarColor() {
        if (this.getPeltedorIcon().getAvatarBackgroundColor$peltedor_release() != this.theme.getStoryGroupIconBackgroundColor()) {
            this.getPeltedorIcon().setAvatarBackgroundColor$peltedor_release(this.theme.getStoryGroupIconBackgroundColor());
        }

    }

    /**
     * Same check as updateAvatarColor, applied to the pin badge against the theme's pin icon
     * colour.
     */
    public final void updatePinColor() {
        if (this.getPinIcon().getAvatarBackgroundColor$peltedor_release() != this.theme.getStoryGroupPinIconColor()) {
            this.getPinIcon().setAvatarBackgroundColor$peltedor_release(this.theme.getStoryGroupPinIconColor());
        }

    }
}
