package peltedor.ui.layer;

import android.content.Context;
import android.widget.FrameLayout;

import com.stories.core.data.StoryGroupItem;
import app.peltedor.network.StoryEventType;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import m.a.g0.u;

/**
 * Builds layer views for one story frame. The action and reaction views are created lazily on
 * their first access.
 */
public final class LayerViewFactory {
    public final Context context;
    public final FrameLayout frame;

    public final List<StoryLayerTextView> textViews;
    public final List<StoryLayerImageView> imageViews;

    public final Lazy actionViewLazy;
    public final Lazy actionLayerLazy;
    public final Lazy reactionViewLazy;

    /**
     * Must be set before actionViewLazy or actionLayerLazy is first read, or creating the view
     * throws.
     */
    public Function0<Unit> onUserActionClick;
    /**
     * Must be set before reactionViewLazy is first read.
     */
    public Function2<? super StoryEventType, ? super u, Unit> onUserReaction;

    public final StoryGroupItem config;


    public LayerViewFactory(Context context, FrameLayout frame, StoryGroupItem config) {
        this.context = context;
        this.frame = frame;
        this.config = config;

        actionViewLazy = LazyKt.lazy(new ActionViewInitializer());
        actionLayerLazy = LazyKt.lazy(new ActionLayerInitializer());
        textViews = new ArrayList<>();
        imageViews = new ArrayList<>();
        reactionViewLazy = LazyKt.lazy(new ReactionViewInitializer());
    }

    /**
     * Passes the click handler as it is at creation time, so later reassignment does not reach an
     * already-built footer.
     */
    final class ActionViewInitializer extends Lambda<ActionFooterView> implements Function0<ActionFooterView> {
        ActionViewInitializer() { super(0); }
        @Override
        public ActionFooterView invoke() {
            ActionFooterView actionFooterView = new ActionFooterView(context);
            Function0<Unit> onUserActionClick = LayerViewFactory.this.onUserActionClick;
            if (onUserActionClick == null) {
                Intrinsics.throwUninitializedPropertyAccessException("onUserActionClick");
                throw null;
            }
            actionFooterView.setOnUserActionClick$peltedor_release(onUserActionClick);
            return actionFooterView;
        }
    }

    final class ActionLayerInitializer extends Lambda<ActionLayerView> implements Function0<ActionLayerView> {
        ActionLayerInitializer() { super(0); }
        @Override
        public ActionLayerView invoke() {
            ActionLayerView actionLayerView = new ActionLayerView(context);
            Function0<Unit> onUserActionClick = LayerViewFactory.this.onUserActionClick;
            if (onUserActionClick == null) {
                Intrinsics.throwUninitializedPropertyAccessException("onUserActionClick");
                throw null;
            }
            actionLayerView.setOnUserActionClick$peltedor_release(onUserActionClick);
            return actionLayerView;
        }
    }

    final class ReactionViewInitializer extends Lambda<StoryLayerGroup> implements Function0<StoryLayerGroup> {
        ReactionViewInitializer() { super(0); }
        @Override
        public StoryLayerGroup invoke() {
            StoryLayerGroup storyLayerGroup = new StoryLayerGroup(context);
            Function2<? super StoryEventType, ? super u, Unit> onUserReaction = LayerViewFactory.this.onUserReaction;
            if (onUserReaction == null) {
                Intrinsics.throwUninitializedPropertyAccessException("onUserReaction");
                throw null;
            }
            storyLayerGroup.setOnUserReaction$peltedor_release(onUserReaction);
            return storyLayerGroup;
        }
    }
}
