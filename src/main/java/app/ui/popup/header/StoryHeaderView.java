/*
 * Controls a story header layout: title text, group icon, close button and a row of progress bars.
 * Setting the group or the current index goes through two observable delegates, which update the
 * views and pass the values on to a lazily built HeaderProgressHolder. pause and resume stop and
 * restart the current bar's animator while keeping its elapsed play time. onClosed and
 * onTimeCompleted must be assigned before the close button is tapped or the holder reports
 * completion, or an uninitialized-property exception is thrown.
 */
package app.ui.popup.header;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.peltedor.data.PeltedorGroupItem;
import app.peltedor.ui.StoryGroupStyle;
import app.ui.loading.HeaderIconView;

import app.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

public final class StoryHeaderView {

    /**
     * Built on the first getIconView call, which the constructor makes, from the layout's context
     * and the style.
     */
    private final Lazy iconView;
    public Function0<Unit> onClosed;
    public Function0<Unit> onTimeCompleted;
    public final ViewGroup layout;
    /**
     * Created on first use from the layout's pager_view; the constructor forces it when it
     * registers the completion callback.
     */
    private final Lazy progressHolder;
    public final StoryGroupStyle config;

    static {
        // Property references for the two observable delegates; index 0 is peltedorGroupItem and
        // index 1 is peltedorCurrentIndex, matching the getValue calls in the observers.
        KProperty<?>[] delegates = new KProperty<?>[2];
        // The signature strings name the getters these references describe; the references serve
        // as the property arguments given to each delegate's getValue and setValue.
        PropertyReference1Impl groupItemProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(StoryHeaderView.class), "peltedorGroupItem", "getPeltedorGroupItem$peltedor_release()Lcom/fentavio/peltedor/data/PeltedorGroupItem;");
        Reflection.property1(groupItemProperty);
        delegates[0] = groupItemProperty;
        PropertyReference1Impl currentIndexProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(StoryHeaderView.class), "peltedorCurrentIndex", "getPeltedorCurrentIndex$peltedor_release()Ljava/lang/Integer;");
        Reflection.property1(currentIndexProperty);
        delegates[1] = currentIndexProperty;
        peltedorDelegates = delegates;
    }

    public StoryHeaderView(ViewGroup layout, StoryGroupStyle peltedorHeaderStyling) {
        this.layout = layout;
        this.config = peltedorHeaderStyling;
        final class ProgressHolderInit extends Lambda<HeaderProgressHolder> implements Function0<HeaderProgressHolder> {
            ProgressHolderInit() {
                super(0);
            }

            @Override
            public HeaderProgressHolder invoke() {
                LinearLayout pagerView = (LinearLayout) layout.findViewById(R.id.pager_view);
                return new HeaderProgressHolder(pagerView, peltedorHeaderStyling);
            }
        }
        this.progressHolder = LazyKt.lazy(new ProgressHolderInit());
        final class IconViewInit extends Lambda<HeaderIconView> implements Function0<HeaderIconView> {
            IconViewInit() {
                super(0);
            }

            @Override
            public HeaderIconView invoke() {
                Context context = layout.getContext();
                return new HeaderIconView(context, null, 0, peltedorHeaderStyling);
            }
        }
        this.iconView = LazyKt.lazy(new IconViewInit());
        // Both delegates start at null, and the initial value does not call afterChange, so the
        // views keep their layout defaults until the first set.
        this.peltedorGroupItem = new StoryGroupItemObserver(null, null, this);
        this.peltedorCurrentIndex = new CurrentIndexObserver(null, null, this);

        ((TextView) layout.findViewById(R.id.title_view)).setTextColor(config.getStoryItemTextColor());

        ((FrameLayout) layout.findViewById(R.id.icon_image_view)).addView(getIconView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The border color is applied now and again on every group change.
        getIconView().setBorderColor$peltedor_release(config.getStoryItemIconBorderColor());

        ((ImageView) layout.findViewById(R.id.close_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Function0<Unit> onClosedAction = onClosed;
                if (onClosedAction != null) {
                    onClosedAction.invoke();
                } else {
                    // This call always throws, so an unset onClosed fails on click with an
                    // uninitialized-property error; the throw null after it is never reached.
                    Intrinsics.throwUninitializedPropertyAccessException("onClosed");
                    throw null;
                }
            }
        });

        // Bridges the holder's completion callback to onTimeCompleted, read at call time so it can
        // be assigned after construction.
        final class TimeCompletedAction extends Lambda<Unit> implements Function0<Unit> {
            TimeCompletedAction() {
                super(0);
            }

            @Override
            public Unit invoke() {
                Function0<Unit> onTimeCompletedAction = onTimeCompleted;
                if (onTimeCompletedAction != null) {
                    onTimeCompletedAction.invoke();
                    return Unit.INSTANCE;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("onTimeCompleted");
                    throw null;
                }
            }
        }
        // Calling getProgressHolder here creates the holder during construction, so pager_view is
        // looked up at this point.
        getProgressHolder().setOnTimeCompleted(new TimeCompletedAction());
    }
    public static final KProperty<?>[] peltedorDelegates;

    public final ReadWriteProperty peltedorGroupItem;
    public final ReadWriteProperty peltedorCurrentIndex;
    /**
     * Goes through the delegate so StoryGroupItemObserver.afterChange runs on each set, even when
     * the value is unchanged.
     */
    public final void setPeltedorGroupItem(PeltedorGroupItem peltedorGroupItem) {
        this.peltedorGroupItem.setValue(this, peltedorDelegates[0], peltedorGroupItem);
    }

    /**
     * Each set, even to null, calls CurrentIndexObserver.afterChange; null leaves the views as
     * they are.
     */
    public final void setPeltedorCurrentIndex(Integer peltedorCurrentIndex) {
        this.peltedorCurrentIndex.setValue(this, peltedorDelegates[1], peltedorCurrentIndex);
    }

    public final HeaderIconView getIconView() {
        return (HeaderIconView) iconView.getValue();
    }

    public final HeaderProgressHolder getProgressHolder() {
        return (HeaderProgressHolder) progressHolder.getValue();
    }

    /**
     * Does nothing when the holder has no current index; otherwise that index must fall inside
     * progressBars.
     */
    public final void pause() {
        HeaderProgressHolder progressHolder = getProgressHolder();

        Number currentIndex = progressHolder.getCurrentIndex();
        if (currentIndex != null) {
            int index = currentIndex.intValue();
            HeaderProgressBar progressBar = progressHolder.progressBars.get(index);
            ObjectAnimator objectAnimator = progressBar.objectAnimator;
            // Elapsed time is read before cancel so resume can seek back to it; for example, a bar
            // paused 1200 ms into a 5000 ms run resumes at 1200 ms.
            progressBar.pausedPlayTime = objectAnimator.getCurrentPlayTime();

            objectAnimator.cancel();

            // resume checks this flag, so a bar that was not paused this way is left alone.
            progressBar.paused = true;
        }
    }

    public final void resume() {
        HeaderProgressHolder progressHolder = getProgressHolder();

        Number currentIndex = progressHolder.getCurrentIndex();
        if (currentIndex != null) {
            int index = currentIndex.intValue();
            HeaderProgressBar progressBar = progressHolder.progressBars.get(index);

            if (progressBar.paused) {
                // Restarts the animation at the bar's full duration, then seeks to the saved time
                // so progress continues where it stopped.
                progressBar.startAnimation(progressBar.duration);

                ObjectAnimator objectAnimator = progressBar.objectAnimator;
                objectAnimator.setCurrentPlayTime(progressBar.pausedPlayTime);
                progressBar.pausedPlayTime = 0;
            }
        }
    }

}
