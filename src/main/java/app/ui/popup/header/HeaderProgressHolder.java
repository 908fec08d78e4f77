/*
 * Keeps the segment bars in the pager view in step with two observable properties. Setting the
 * group item rebuilds one bar per story. Setting the current index cancels every bar and fills
 * only those before it. The static KProperty array supplies the references the delegates' getValue
 * and setValue take. onTimeCompleted must be set before the group item, because each bar copies
 * the callback when it is built. Starting the current bar's animation is left to callers.
 */
package app.ui.popup.header;

import android.widget.LinearLayout;

import app.peltedor.data.PeltedorGroupItem;
import app.peltedor.ui.StoryGroupStyle;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ObservableProperty;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

/**
 * The header's row of progress segments, one per story of the group: the ones before the current
 * story are full, the current one and those after it empty until the story starts.
 */
public final class HeaderProgressHolder {
    // Index 0 is peltedorGroupItem and index 1 is peltedorCurrentIndex.
    public static final KProperty[] delegatedProperties;

    static {
        // Built once per class; the order matters because getCurrentIndex reads the reference at
        // index 1.
        KProperty[] properties = new KProperty[2];
        MutablePropertyReference1Impl groupItem = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(HeaderProgressHolder.class), "peltedorGroupItem", "getPeltedorGroupItem()Lapp/peltedor/data/PeltedorGroupItem;");
        Reflection.mutableProperty1(groupItem);
        properties[0] = groupItem;
        MutablePropertyReference1Impl currentIndex = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(HeaderProgressHolder.class), "peltedorCurrentIndex", "getPeltedorCurrentIndex()Ljava/lang/Integer;");
        Reflection.mutableProperty1(currentIndex);
        properties[1] = currentIndex;
        delegatedProperties = properties;
    }

    public final LinearLayout pagerView;
    public final StoryGroupStyle config;
    public final List<HeaderProgressBar> progressBars = new ArrayList<>();
    public Function0<Unit> onTimeCompleted;
    public final ReadWriteProperty peltedorGroupItem;
    public final ReadWriteProperty peltedorCurrentIndex;

    public HeaderProgressHolder(LinearLayout pagerView, StoryGroupStyle config) {
        this.pagerView = pagerView;
        this.config = config;
        // Both properties start as null. ObservableProperty calls afterChange on every set, even
        // when the new value equals the old one, so setting the same group again rebuilds all its
        // bars.
        this.peltedorGroupItem = new ObservableProperty<PeltedorGroupItem>(null) {
            @Override
            protected void afterChange(KProperty<?> property, PeltedorGroupItem oldValue, PeltedorGroupItem newValue) {
                buildBars(newValue);
            }
        };
        this.peltedorCurrentIndex = new ObservableProperty<Integer>(null) {
            @Override
            protected void afterChange(KProperty<?> property, Integer oldValue, Integer newValue) {
                // A null index is stored but leaves the bars as they are.
                if (newValue != null) {
                    showIndex(newValue);
                }
            }
        };
    }

    public final Integer getCurrentIndex() {
        // Null until an index has been set.
        return (Integer) peltedorCurrentIndex.getValue(this, delegatedProperties[1]);
    }

    public final void setOnTimeCompleted(Function0<Unit> onTimeCompleted) {
        this.onTimeCompleted = onTimeCompleted;
    }

    /**
     * Stops the current segment and empties it.
     */
    public final void reset() {
        Integer index = getCurrentIndex();
        // Covers an index set before the bars exist or past their count: with 3 bars, index 3 does
        // nothing.
        if (index != null && index < progressBars.size()) {
            HeaderProgressBar bar = progressBars.get(index);
            // Cancelling before setProgress(0) stops the animator from writing progress back on
            // its next frame. The cancel also keeps the bar from calling onCompleted.
            bar.objectAnimator.cancel();
            bar.setProgress(0);
            bar.paused = false;
            bar.pausedPlayTime = 0;
        }
    }

    private void buildBars(PeltedorGroupItem group) {
        // Old bars are cancelled before removal, so none reports completion after it has left the
        // row.
        for (HeaderProgressBar bar : progressBars) {
            bar.objectAnimator.cancel();
        }
        pagerView.removeAllViews();
        progressBars.clear();
        if (group == null) {
            return;
        }
        // 2 dp in pixels: at density 3 this gives 6 px on each side of each bar.
        int margin = (int) (2 * pagerView.getResources().getDisplayMetrics().density);
        for (int i = 0; i < group.stories.size(); i++) {
            HeaderProgressBar bar = new HeaderProgressBar(pagerView.getContext(), config);
            // The callback is copied when the bar is built, so a later setOnTimeCompleted does not
            // reach bars that already exist.
            bar.onCompleted = onTimeCompleted;
            // Width 0 with weight 1 splits the row equally among the stories.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
            params.setMargins(margin, 0, margin, 0);
            pagerView.addView(bar, params);
            progressBars.add(bar);
        }
    }

    private void showIndex(int index) {
        for (int i = 0; i < progressBars.size(); i++) {
            HeaderProgressBar bar = progressBars.get(i);
            bar.objectAnimator.cancel();
            bar.paused = false;
            bar.pausedPlayTime = 0;
            // For index 2 with 4 bars, bars 0 and 1 are set to 1000 and bars 2 and 3 to 0.
            bar.setProgress(i < index ? bar.getMax() : 0);
        }
    }
}
