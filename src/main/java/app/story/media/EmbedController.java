/*
 * Holds the shared state for one story page: the container, the HTML and asset caches, the loading
 * indicator, callbacks supplied by the caller, and the current story and index. Four media views
 * are built lazily, each on first access, with the same context, attributes and style. The video
 * view copies the buffer callbacks at that moment, and the HTML view routes clicks back through
 * onActionClick. Helper classes such as SuccessHandler, EmbedLoadTask and ActionClickHandler read
 * these public fields directly, so the callbacks must be set before those helpers run.
 */
package app.story.media;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.peltedor.data.PeltedorGroupItem;
import app.peltedor.data.PeltedorItem;
import app.peltedor.ui.data.cache.AssetCache;
import html.cache.HtmlCache;

import app.ui.loading.LoadingTinter;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import app.R;

public final class EmbedController {
   public final Context context;
   public final AttributeSet attrs;
   public final int defStyle;
   public final RelativeLayout container;
   public final HtmlCache htmlCache;
   public final AssetCache assetCache;
   /**
    * The view currently showing media. EmbedLoadTask loads into whatever is stored here when it
    * runs, and does nothing while it is null.
    */
   public EmbedView embedView;
   public final Lazy<ExternalEmbedView> externalView;
   public Function0<Unit> onBufferEnd;
   public Function0<Unit> onBufferStart;
   public Function0<Unit> onFail;
   public Function1<? super String, Unit> onActionClick;
   public Function1<? super MotionEvent, Boolean> onTouch;
   public Function1<? super Long, Unit> onSuccess;
   public final Lazy<PictureView> pictureView;
   public final Lazy<VideoPlayerView> videoView;
   public final Lazy<HtmlView> htmlView;
   public LoadingTinter loading;
   /**
    * Together with story, this selects the item that currentItem returns and that is passed to the
    * asset cache on success.
    */
   public Integer index;
   public PeltedorGroupItem story;

   public EmbedController(Context context, AttributeSet attrs, int defStyle, RelativeLayout container, HtmlCache htmlCache, AssetCache assetCache) {
      this.context = context;
      this.attrs = attrs;
      this.defStyle = defStyle;
      this.container = container;
      this.htmlCache = htmlCache;
      this.assetCache = assetCache;
      // loading_layout must exist inside the container; if findViewById returns null, the check on
      // the next line throws during construction.
      FrameLayout layout = (FrameLayout)this.container.findViewById(R.id.loading_layout);
      Intrinsics.checkNotNullExpressionValue(layout, "layout.loading_layout");
      this.loading = new LoadingTinter(layout);
      this.pictureView = LazyKt.lazy(new Function0() {
         public final PictureView invoke() {
            PictureView result = new PictureView(EmbedController.this.context, EmbedController.this.attrs, EmbedController.this.defStyle);
            // Zero layout and an opaque black background avoid a blank flash before the first real
            // layout.
            result.layout(0, 0, 0, 0);
            result.setBackgroundColor(Color.BLACK);
            return result;
         }
      });
      this.videoView = LazyKt.lazy(new Function0() {
         public final VideoPlayerView invoke() {
            VideoPlayerView result = new VideoPlayerView(EmbedController.this.context, EmbedController.this.attrs, EmbedController.this.defStyle);
            result.layout(0, 0, 0, 0);
            result.setBackgroundColor(Color.BLACK);
            // Both buffer callbacks are read once, when the video view is first requested, so they
            // must be set before that. A later reassignment does not reach an existing view.
            Function0 callback = EmbedController.this.onBufferStart;
            if (callback == null) {
               Intrinsics.throwUninitializedPropertyAccessException("onBufferStart");
            }

            result.setOnBufferStart$peltedor_release(callback);
            callback = EmbedController.this.onBufferEnd;
            if (callback == null) {
               Intrinsics.throwUninitializedPropertyAccessException("onBufferEnd");
            }

            result.setOnBufferEnd$peltedor_release(callback);
            return result;
         }
      });
      this.htmlView = LazyKt.lazy(new Function0() {
         public final HtmlView invoke() {
            HtmlView result = new HtmlView(EmbedController.this.context, EmbedController.this.attrs, EmbedController.this.defStyle, EmbedController.this.htmlCache);
            result.layout(0, 0, 0, 0);
            result.setBackgroundColor(Color.BLACK);
            // The handler reads onActionClick only when a click arrives, unlike the buffer
            // callbacks above.
            result.setOnClick$peltedor_release(new ActionClickHandler(EmbedController.this));
            return result;
         }
      });
      this.externalView = LazyKt.lazy(new Function0() {
         public final ExternalEmbedView invoke() {
            ExternalEmbedView result = new ExternalEmbedView(EmbedController.this.context, EmbedController.this.attrs, EmbedController.this.defStyle);
            result.layout(0, 0, 0, 0);
            result.setBackgroundColor(Color.BLACK);
            return result;
         }
      });
   }

   /**
    * Returns story.stories[index], or null when index, story or its stories list is null. An index
    * outside the list makes List.get throw.
    */
   public final PeltedorItem currentItem() {
      Integer position = this.index;
      if (position != null) {
         int i = position;
         PeltedorGroupItem group = this.story;
         if (group != null) {
            List items = group.stories;
            if (items != null) {
               return (PeltedorItem)items.get(i);
            }
         }
      }

      return null;
   }
}
