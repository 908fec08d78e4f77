package com.fentavio.peltedor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import app.peltedor.data.AdData;
import app.peltedor.data.ExternalViewPool;
import app.peltedor.data.PeltedorGroupItem;
import app.peltedor.data.StoryCacheManager;
import app.peltedor.data.StoryData;
import app.peltedor.network.EventTracker;
import app.peltedor.network.StoryEventType;
import app.peltedor.ui.ExternalViewRequestHandler;
import app.peltedor.ui.PeltedorViewContextHolder;
import app.peltedor.ui.PeltedorViewHolder;
import app.peltedor.ui.StoryActionHandler;
import app.peltedor.ui.StoryDismissListener;
import app.peltedor.ui.StoryGroupInsertHandler;
import app.peltedor.ui.StoryGroupStyle;
import app.peltedor.ui.StoryGroupUpdateHandler;
import app.peltedor.ui.data.cache.AssetCache;
import app.ui.popup.DismissAction;
import app.ui.popup.StoryListView;

import com.fentavio.peltedor.external.PeltedorExternalViewProvider;

import html.cache.HtmlCache;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import story.group.StoryGroupListView;

/**
 * The stories bar: loads the story groups for its PeltedorInit and shows them in a horizontal
 * list; a tap on a group opens the full-screen story viewer, and a peltedor link
 * (elvovan://peltedor?g={group_id}&amp;s={story_id}) opens the group and story it names.
 */
public final class PeltedorView extends FrameLayout {
    public PeltedorInit peltedorInit;
    public PeltedorListener peltedorListener;
    public PeltedorExternalViewProvider peltedorExternalViewProvider;
    public final StoryGroupStyle storyGroupStyle;
    public final StoryGroupListView storyGroupListView;
    public final HtmlCache htmlCache;
    public final AssetCache assetCache;
    public StoryCacheManager storyCacheManager;
    public EventTracker peltedorTracker;
    public StoryListView storyListView;
    public Dialog storyDialog;
    /** The activity's orientation before the viewer opened; null while it is closed. */
    public Integer previousOrientation;
    /** The group the viewer opened at; -1 when it is closed. */
    public int selectedGroupIndex = -1;
    /** True while a load runs; the viewer's dismiss then leaves the list to the load. */
    public boolean loading;
    /** A peltedor link that waits for the groups to load. */
    public Uri pendingLink;

    public PeltedorView(Context context) {
        this(context, null);
    }

    public PeltedorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only the bar's list is built here. Everything that needs a PeltedorInit is built in
     * setPeltedorInit, so until it runs, start and refresh do nothing.
     */
    public PeltedorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        storyGroupStyle = new StoryGroupStyle();
        htmlCache = new HtmlCache(context);
        assetCache = new AssetCache(context);
        storyGroupListView = new StoryGroupListView(context, storyGroupStyle);
        // A tap opens the viewer at the group's index in the bar's current list.
        storyGroupListView.setOnPeltedorGroupSelected((group, index) -> {
            showStoryGroup(index);
            return Unit.INSTANCE;
        });
        addView(storyGroupListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Sets what to load and loads it from the service.
     */
    public final void setPeltedorInit(PeltedorInit peltedorInit) {
        this.peltedorInit = peltedorInit;
        PeltedorViewHolder holder = new PeltedorViewHolder(this);
        // Each init gets a new cache manager and tracker, replacing any earlier ones, and then
        // loads from the service without the cache.
        storyCacheManager = new StoryCacheManager(getContext(), peltedorInit, new ExternalViewRequestHandler(holder), new StoryGroupInsertHandler(holder));
        peltedorTracker = new EventTracker(getContext(), peltedorInit.getPeltedorId$peltedor_release());
        storyGroupListView.setPeltedorTracker$peltedor_release(peltedorTracker);
        load(false);
    }

    public final PeltedorInit getPeltedorInit() {
        return peltedorInit;
    }

    public final PeltedorListener getPeltedorListener() {
        return peltedorListener;
    }

    public final void setPeltedorListener(PeltedorListener peltedorListener) {
        this.peltedorListener = peltedorListener;
    }

    public final PeltedorExternalViewProvider getPeltedorExternalViewProvider() {
        return peltedorExternalViewProvider;
    }

    public final void setPeltedorExternalViewProvider(PeltedorExternalViewProvider provider) {
        this.peltedorExternalViewProvider = provider;
    }

    /** The colours and size of the bar and the viewer; setting a colour redraws them. */
    public final StoryGroupStyle getStoryGroupStyle() {
        return storyGroupStyle;
    }

    /**
     * Starts the bar: loads the groups (from the cache when it has them). Before an init is set
     * there is nothing to load; setPeltedorInit loads then.
     */
    public final void start() {
        if (storyCacheManager != null) {
            load(true);
        }
    }

    /**
     * Loads the groups again from the service.
     */
    public final void refresh() {
        if (storyCacheManager != null) {
            load(false);
        }
    }

    /**
     * Opens the group, and the story when the link names one, of a peltedor link:
     * elvovan://peltedor?g={group_id}&amp;s={story_id}. Before the groups have loaded the link
     * waits for them.
     */
    public final void openDeepLink(Uri uri) {
        // Only the latest link is kept. A second call before the groups load replaces the first.
        pendingLink = uri;
        openPendingLink();
    }

    /**
     * loading stays true from this call until either callback runs. A successful load also opens a
     * waiting link. A failed load leaves the link waiting for the next successful one.
     */
    private void load(boolean useCache) {
        loading = true;
        storyCacheManager.loadStoryGroups(useCache, groups -> {
            loading = false;
            storyGroupListView.dataSource.setPeltedorGroupItems(groups);
            // The viewer's asset cache gets the same group list as the bar.
            assetCache.storyGroupItems.setValue(assetCache, AssetCache.delegatedProperties[0], groups);
            openPendingLink();
            return Unit.INSTANCE;
        }, message -> {
            loading = false;
            return Unit.INSTANCE;
        });
    }

    private void openPendingLink() {
        Uri uri = pendingLink;
        List<PeltedorGroupItem> groups = storyGroupListView.getPeltedorGroupItems();
        // With no link, or no groups yet, the link stays pending. Once groups exist it is cleared
        // even when no group matches, so a link with an unknown group id opens nothing.
        if (uri == null || groups.isEmpty()) {
            return;
        }
        pendingLink = null;
        String groupId = uri.getQueryParameter("g");
        String storyId = uri.getQueryParameter("s");
        for (int i = 0; i < groups.size(); i++) {
            PeltedorGroupItem group = groups.get(i);
            // Ids compare as strings. A link without "g" gives null, which matches no group.
            if (String.valueOf(group.groupId).equals(groupId)) {
                // A matching story becomes the group's selected story. Without a match, or without
                // "s", the group keeps its earlier selection.
                for (int j = 0; j < group.stories.size(); j++) {
                    if (String.valueOf(group.stories.get(j).storyId).equals(storyId)) {
                        group.selectedStoryIndex = j;
                    }
                }
                // The event names the story the viewer opens at.
                peltedorTracker.sendEvent(StoryEventType.DeepLinkOpened, group, group.stories.get(group.getSelectedStoryIndex()), null);
                showStoryGroup(i);
                return;
            }
        }
    }

    /**
     * Opens the viewer at the group at index, in portrait, over the whole screen.
     */
    private void showStoryGroup(int index) {
        // A tap or link while the viewer is showing is ignored.
        if (storyDialog != null && storyDialog.isShowing()) {
            return;
        }
        Context context = getContext();
        // The viewer gets its own list, so later changes to the bar's list do not reach it. The
        // group items themselves are shared.
        List<PeltedorGroupItem> groups = new ArrayList<>(storyGroupListView.getPeltedorGroupItems());
        selectedGroupIndex = index;
        // Orientation is saved and forced only when the context is an Activity. Otherwise
        // previousOrientation keeps its value.
        if (context instanceof Activity) {
            previousOrientation = ((Activity) context).getRequestedOrientation();
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The ad pool is reset every time the viewer opens.
        fillAdSlots(groups);

        PeltedorViewContextHolder holder = new PeltedorViewContextHolder(this, context);
        storyListView = new StoryListView(context, peltedorTracker, htmlCache, storyGroupStyle, assetCache, groups, index);
        storyListView.setOnPeltedorActionClicked$peltedor_release(new StoryActionHandler(holder));
        storyListView.setOnPeltedorGroupShown$peltedor_release(new StoryGroupUpdateHandler(holder));
        FrameLayout backgroundLayout = new FrameLayout(context);
        backgroundLayout.setBackgroundColor(Color.BLACK);
        backgroundLayout.addView(storyListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(backgroundLayout);
        // Back closes the viewer the way its close button does.
        dialog.setCancelable(false);
        StoryListView list = storyListView;
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                new DismissAction(new StoryListView.ListScope(list)).invoke();
            }
            // Every back key event is consumed, so the dismiss runs once, on ACTION_UP, and the
            // dialog's own back handling never runs.
            return keyCode == KeyEvent.KEYCODE_BACK;
        });
        dialog.setOnDismissListener(new StoryDismissListener(holder));
        // The viewer's own close dismisses the dialog, and the dialog's dismiss listener then
        // runs.
        storyListView.setOnDismissed$peltedor_release(() -> {
            dialog.dismiss();
            return Unit.INSTANCE;
        });
        storyDialog = dialog;
        dialog.show();
    }

    /**
     * With a provider set, marks the groups an ad follows: the ad_first-th group of the viewer,
     * then every ad_frequency-th group after it. Each is asked for when its group shows.
     */
    private void fillAdSlots(List<PeltedorGroupItem> groups) {
        ExternalViewPool pool = storyCacheManager.externalViewPool;
        pool.states = groups;
        pool.usedIds.clear();
        pool.windowStart = 0;
        pool.windowEnd = -1;
        StoryData data = storyCacheManager.getStoryData();
        AdData ad = data != null ? data.ad : null;
        // With no provider, no ad data, or an ad_first below 1, no slot is marked. The pool is
        // still reset above.
        if (peltedorExternalViewProvider == null || ad == null || ad.adFirst < 1) {
            return;
        }
        // With ad_first 2 and ad_frequency 3 over 10 groups, indices 1, 4 and 7 are marked. An
        // ad_frequency of 0 or less counts as 1, so the loop always advances. An ad_first past the
        // list marks nothing.
        for (int i = ad.adFirst - 1; i < groups.size(); i += Math.max(ad.adFrequency, 1)) {
            pool.usedIds.add(groups.get(i).groupId);
        }
    }

    /** The previous orientation (StoryDismissListener restores it). */
    public static final Integer getPreviousOrientation(PeltedorView peltedorView) {
        return peltedorView.previousOrientation;
    }

    public static final StoryCacheManager getStoryCacheManager(PeltedorView peltedorView) {
        return peltedorView.storyCacheManager;
    }

    public static final StoryListView getStoryListView(PeltedorView peltedorView) {
        return peltedorView.storyListView;
    }

    public static final AssetCache getAssetCache(PeltedorView peltedorView) {
        return peltedorView.assetCache;
    }

    public static final StoryGroupListView.StoryGroupDataSource getStoryGroupDataSource(PeltedorView peltedorView) {
        return peltedorView.storyGroupListView.dataSource;
    }

    public static final boolean isLoading(PeltedorView peltedorView) {
        return peltedorView.loading;
    }

    public static final void setPreviousOrientation(PeltedorView peltedorView, Integer orientation) {
        peltedorView.previousOrientation = orientation;
    }

    public static final void setSelectedGroupIndex(PeltedorView peltedorView, int index) {
        peltedorView.selectedGroupIndex = index;
    }
}
