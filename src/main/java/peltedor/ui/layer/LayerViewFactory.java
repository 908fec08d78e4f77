/*
 * Builds child views inside a FrameLayout for the layers of a story and picks the view type from
 * each layer's class. Text and image layers get a new view per layer, tracked in textViews and
 * imageViews. Button-action, swipe-footer and emoji layers each use a single lazily created view
 * that is reused and rebound. The lazy initializers read onUserActionClick and onUserReaction when
 * their view is first needed, so those handlers must be assigned before addLayers meets such a
 * layer, or it throws.
 */
package peltedor.ui.layer;

import android.content.Context;
import android.widget.FrameLayout;

import app.peltedor.data.ButtonActionLayer;
import app.peltedor.data.PeltedorEmojiLayer;
import app.peltedor.data.PeltedorGroupItem;
import app.peltedor.data.PeltedorImageLayer;
import app.peltedor.data.PeltedorLayer;
import app.peltedor.data.PeltedorLayerItem;
import app.peltedor.data.SwipeActionLayer;
import app.peltedor.data.TextLayer;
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

import kotlinx.serialization.json.JsonObject;

public final class LayerViewFactory {
    public final Context context;
    public final FrameLayout frame;

    /**
     * Cleared at the start of each addLayers call, so these lists hold only the views created by
     * the most recent call.
     */
    public final List<StoryLayerTextView> textViews;
    public final List<StoryLayerImageView> imageViews;

    /**
     * Each Lazy builds its view on the first getValue and returns that same instance afterwards,
     * so a factory has at most one footer, one action layer view and one reaction group.
     */
    public final Lazy actionViewLazy;
    public final Lazy actionLayerLazy;
    public final Lazy reactionViewLazy;

    /**
     * Copied into a lazy view when that view is created; assigning a new handler later does not
     * reach a view that already exists.
     */
    public Function0<Unit> onUserActionClick;
    public Function2<? super StoryEventType, ? super JsonObject, Unit> onUserReaction;

    public final PeltedorGroupItem group;


    public LayerViewFactory(Context context, FrameLayout frame, PeltedorGroupItem group) {
        this.context = context;
        this.frame = frame;
        this.group = group;

        // Nothing is built here; each view is created only when addLayers first needs it.
        actionViewLazy = LazyKt.lazy(new ActionViewInitializer());
        actionLayerLazy = LazyKt.lazy(new ActionLayerInitializer());
        textViews = new ArrayList<>();
        imageViews = new ArrayList<>();
        reactionViewLazy = LazyKt.lazy(new ReactionViewInitializer());
    }

    /**
     * Adds a view to the frame for each of a story's layers, in the order given; a null list adds
     * nothing. Text and image layers start at the frame's full width and take their own size and
     * position on their first measure; image layers take their media host from group.
     */
    public final void addLayers(PeltedorGroupItem group, List<PeltedorLayerItem> layers) {
        // Only the lists are cleared; views added to the frame by earlier calls stay there.
        textViews.clear();
        imageViews.clear();
        if (layers == null) {
            return;
        }
        for (PeltedorLayerItem item : layers) {
            // A null item gives a null layer, which matches no branch and is skipped, and so is
            // any layer of another type.
            PeltedorLayer layer = item != null ? item.peltedorLayer : null;
            if (layer instanceof TextLayer) {
                StoryLayerTextView textView = new StoryLayerTextView(context);
                textView.layer = (TextLayer) layer;
                textViews.add(textView);
                // Starts at full width with wrapped height; the view replaces these params with
                // percentage-based ones on its first measure.
                frame.addView(textView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            } else if (layer instanceof PeltedorImageLayer) {
                StoryLayerImageView imageView = new StoryLayerImageView(context, group);
                imageView.bindLayer((PeltedorImageLayer) layer);
                imageViews.add(imageView);
                // Fills the frame until the view's first measure swaps in its percentage size and
                // margins.
                frame.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            } else if (layer instanceof ButtonActionLayer) {
                // The same instance comes back every time, so it can be attached only once while
                // it has a parent; Android's addView throws IllegalStateException for a second
                // button layer while the view is still attached.
                ActionLayerView actionLayerView = (ActionLayerView) actionLayerLazy.getValue();
                actionLayerView.bindLayer((ButtonActionLayer) layer);
                frame.addView(actionLayerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            } else if (layer instanceof SwipeActionLayer) {
                ActionFooterView actionFooterView = (ActionFooterView) actionViewLazy.getValue();
                actionFooterView.bindButton((SwipeActionLayer) layer);
                // Added without params, so the frame uses the full-width, bottom-gravity
                // FrameLayout params the footer set on itself.
                frame.addView(actionFooterView);
            } else if (layer instanceof PeltedorEmojiLayer) {
                StoryLayerGroup storyLayerGroup = (StoryLayerGroup) reactionViewLazy.getValue();
                storyLayerGroup.bindLayer((PeltedorEmojiLayer) layer);
                frame.addView(storyLayerGroup);
            }
        }
    }

    /**
     * Runs on the first actionViewLazy.getValue(). If onUserActionClick is still null, it throws
     * UninitializedPropertyAccessException, and the Lazy tries again on the next access because
     * nothing was stored.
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

    /**
     * Same pattern as the footer initializer: it builds the action layer view once and hands it
     * the current onUserActionClick, throwing if that is null.
     */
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

    /**
     * Builds the reaction group once and hands it onUserReaction, which receives an event type and
     * a JSON payload; it throws if the handler is null.
     */
    final class ReactionViewInitializer extends Lambda<StoryLayerGroup> implements Function0<StoryLayerGroup> {
        ReactionViewInitializer() { super(0); }
        @Override
        public StoryLayerGroup invoke() {
            StoryLayerGroup storyLayerGroup = new StoryLayerGroup(context);
            Function2<? super StoryEventType, ? super JsonObject, Unit> onUserReaction = LayerViewFactory.this.onUserReaction;
            if (onUserReaction == null) {
                Intrinsics.throwUninitializedPropertyAccessException("onUserReaction");
                throw null;
            }
            storyLayerGroup.setOnUserReaction$peltedor_release(onUserReaction);
            return storyLayerGroup;
        }
    }
}
