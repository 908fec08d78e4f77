/*
 * Holds the color and size settings shared by story group views and pushes color changes to the
 * helpers registered in storyGroups. Each color lives in a Kotlin observable delegate paired with
 * a property reference from delegatedProperties. The getters and setters go through the delegate
 * with the matching index, and a set makes the delegate redraw the registered helpers. Most colors
 * redraw on every set. The progress bar colors redraw only progress bars, and only when the new
 * array's contents differ. The group size is a plain field that triggers no redraw.
 */
package app.peltedor.ui;

import android.graphics.Color;

import com.fentavio.peltedor.StoryGroupSize;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

public final class StoryGroupStyle {
    // Property references handed to the observable delegates, in field order
    public static final KProperty[] delegatedProperties;
    /**
     * Only helpers added here get redraw calls from the color delegates; a helper left out keeps
     * its old colors after a setter runs.
     */
    public final List<PeltedorHelper> storyGroups = new ArrayList<>();
    /**
     * Defaults to Large; changing it redraws nothing.
     */
    public StoryGroupSize groupSize = StoryGroupSize.Large;
    private final ReadWriteProperty storyGroupIconBorderColorSeen;
    private final ReadWriteProperty storyGroupIconBorderColorNotSeen;
    private final ReadWriteProperty storyGroupIconBackgroundColor;
    private final ReadWriteProperty storyGroupTextColor;
    private final ReadWriteProperty storyItemIconBorderColor;
    private final ReadWriteProperty storyItemTextColor;
    private final ReadWriteProperty storyGroupPinIconColor;
    private final ReadWriteProperty peltedorItemProgressBarColor;

    static {
        // The eight slots must line up with the indexes the accessors use: 0 seen border, 1
        // not-seen border, 2 icon background, 3 group text, 4 item border, 5 item text, 6 pin
        // icon, 7 progress bar. A wrong index hands a delegate another property's reference.
        KProperty[] properties = new KProperty[8];
        MutablePropertyReference1Impl seenBorderColor = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(StoryGroupStyle.class), "storyGroupIconBorderColorSeen",
                "getStoryGroupIconBorderColorSeen$peltedor_release()[Ljava/lang/Integer;");
        Reflection.mutableProperty1(seenBorderColor);
        properties[0] = seenBorderColor;
        MutablePropertyReference1Impl notSeenBorderColor = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(StoryGroupStyle.class), "storyGroupIconBorderColorNotSeen",
                "getStoryGroupIconBorderColorNotSeen$peltedor_release()[Ljava/lang/Integer;");
        Reflection.mutableProperty1(notSeenBorderColor);
        properties[1] = notSeenBorderColor;
        MutablePropertyReference1Impl iconBackgroundColor = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(StoryGroupStyle.class), "storyGroupIconBackgroundColor",
                "getStoryGroupIconBackgroundColor$peltedor_release()I");
        Reflection.mutableProperty1(iconBackgroundColor);
        properties[2] = iconBackgroundColor;
        MutablePropertyReference1Impl groupTextColor = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(StoryGroupStyle.class), "storyGroupTextColor",
                "getStoryGroupTextColor$peltedor_release()I");
        Reflection.mutableProperty1(groupTextColor);
        properties[3] = groupTextColor;
        MutablePropertyReference1Impl itemBorderColor = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(StoryGroupStyle.class), "storyItemIconBorderColor",
                "getStoryItemIconBorderColor$peltedor_release()[Ljava/lang/Integer;");
        Reflection.mutableProperty1(itemBorderColor);
        properties[4] = itemBorderColor;
        MutablePropertyReference1Impl itemTextColor = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(StoryGroupStyle.class), "storyItemTextColor",
                "getStoryItemTextColor$peltedor_release()I");
        Reflection.mutableProperty1(itemTextColor);
        properties[5] = itemTextColor;
        MutablePropertyReference1Impl pinIconColor = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(StoryGroupStyle.class), "storyGroupPinIconColor",
                "getStoryGroupPinIconColor$peltedor_release()I");
        Reflection.mutableProperty1(pinIconColor);
        properties[6] = pinIconColor;
        MutablePropertyReference1Impl progressBarColor = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(StoryGroupStyle.class), "peltedorItemProgressBarColor",
                "getPeltedorItemProgressBarColor$peltedor_release()[Ljava/lang/Integer;");
        Reflection.mutableProperty1(progressBarColor);
        properties[7] = progressBarColor;
        delegatedProperties = properties;
    }

    /**
     * Each delegate gets the same object for both constructor arguments, so the defaults here are
     * the starting stored values. Building a delegate does not call afterChange, so nothing
     * redraws during construction.
     */
    public StoryGroupStyle() {
        Integer[] seenColors = {Color.parseColor("#FFDBDBDB"), Color.parseColor("#FFDBDBDB")};
        storyGroupIconBorderColorSeen = new SeenIconBorderColorObserver(seenColors, seenColors, this);
        // Five not-seen colors, whose first and last entries are equal.
        Integer[] notSeenColors = {Color.parseColor("#FFFED169"), Color.parseColor("#FFFA7C20"),
                Color.parseColor("#FFC9287B"), Color.parseColor("#FF962EC2"), Color.parseColor("#FFFED169")};
        storyGroupIconBorderColorNotSeen = new NotSeenIconBorderColorObserver(notSeenColors, notSeenColors, this);
        Integer backgroundColor = Color.parseColor("#FFF1F1F1");
        storyGroupIconBackgroundColor = new IconBackgroundColorObserver(backgroundColor, backgroundColor, this);
        // The platform color constant is boxed to Integer so one object can fill both constructor
        // parameters.
        Integer groupTextColor = Color.BLACK;
        storyGroupTextColor = new GroupTextColorObserver(groupTextColor, groupTextColor, this);
        Integer[] itemBorderColors = {Color.parseColor("#FFDBDBDB"), Color.parseColor("#FFDBDBDB")};
        storyItemIconBorderColor = new ItemIconBorderColorObserver(itemBorderColors, itemBorderColors, this);
        Integer itemTextColor = Color.WHITE;
        storyItemTextColor = new ItemTextColorObserver(itemTextColor, itemTextColor, this);
        Integer pinIconColor = Color.parseColor("#F87825");
        storyGroupPinIconColor = new PinIconColorObserver(pinIconColor, pinIconColor, this);
        // Two progress bar colors; the observer compares them by content with Arrays.equals before
        // redrawing.
        Integer[] progressBarColors = {Color.parseColor("#CCCCCCCC"), Color.parseColor("#FFFFFFFF")};
        peltedorItemProgressBarColor = new ProgressBarColorObserver(progressBarColors, progressBarColors, this);
    }

    /**
     * Returns the live list rather than a copy, so callers register or remove helpers through it
     * directly.
     */
    public final List<PeltedorHelper> getStoryGroups() {
        return storyGroups;
    }

    /**
     * The int is boxed and stored under index 2, and every registered helper then redraws, even
     * when the color did not change.
     */
    public final void setStoryGroupIconBackgroundColor(int color) {
        storyGroupIconBackgroundColor.setValue(this, delegatedProperties[2], color);
    }

    public final void setGroupSize(StoryGroupSize size) {
        groupSize = size;
    }

    /**
     * The array reference is stored as given, so writing into it afterwards changes the stored
     * colors without any redraw.
     */
    public final void setStoryGroupIconBorderColorNotSeen(Integer[] colors) {
        storyGroupIconBorderColorNotSeen.setValue(this, delegatedProperties[1], colors);
    }

    public final int getStoryGroupIconBackgroundColor() {
        // The delegate returns an Object, which is read through Number and unboxed; it holds an
        // Integer because the int setter is the only writer shown.
        return ((Number) storyGroupIconBackgroundColor.getValue(this, delegatedProperties[2])).intValue();
    }

    public final void setStoryGroupPinIconColor(int color) {
        storyGroupPinIconColor.setValue(this, delegatedProperties[6], color);
    }

    public final void setStoryGroupIconBorderColorSeen(Integer[] colors) {
        storyGroupIconBorderColorSeen.setValue(this, delegatedProperties[0], colors);
    }

    public final void setStoryGroupTextColor(int color) {
        storyGroupTextColor.setValue(this, delegatedProperties[3], color);
    }

    public final void setStoryItemIconBorderColor(Integer[] colors) {
        storyItemIconBorderColor.setValue(this, delegatedProperties[4], colors);
    }

    public final Integer[] getStoryGroupIconBorderColorNotSeen() {
        return (Integer[]) storyGroupIconBorderColorNotSeen.getValue(this, delegatedProperties[1]);
    }

    public final void setStoryItemTextColor(int color) {
        storyItemTextColor.setValue(this, delegatedProperties[5], color);
    }

    /**
     * Unlike the other setters, this one redraws only progress bars, and it skips even that when
     * the new array equals the old by content, for example {a, b} set over an equal {a, b}.
     */
    public final void setPeltedorItemProgressBarColor(Integer[] colors) {
        peltedorItemProgressBarColor.setValue(this, delegatedProperties[7], colors);
    }

    /**
     * Returns the stored array itself, so writes into it bypass the redraw.
     */
    public final Integer[] getStoryGroupIconBorderColorSeen() {
        return (Integer[]) storyGroupIconBorderColorSeen.getValue(this, delegatedProperties[0]);
    }

    public final int getStoryGroupPinIconColor() {
        return ((Number) storyGroupPinIconColor.getValue(this, delegatedProperties[6])).intValue();
    }

    public final StoryGroupSize getGroupSize() {
        return groupSize;
    }

    public final int getStoryGroupTextColor() {
        return ((Number) storyGroupTextColor.getValue(this, delegatedProperties[3])).intValue();
    }

    public final Integer[] getStoryItemIconBorderColor() {
        return (Integer[]) storyItemIconBorderColor.getValue(this, delegatedProperties[4]);
    }

    public final int getStoryItemTextColor() {
        return ((Number) storyItemTextColor.getValue(this, delegatedProperties[5])).intValue();
    }

    public final Integer[] getPeltedorItemProgressBarColor() {
        return (Integer[]) peltedorItemProgressBarColor.getValue(this, delegatedProperties[7]);
    }
}
