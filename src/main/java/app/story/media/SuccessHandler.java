/*
 * Runs when a media view finishes loading. It hides the loading indicator, tells the asset cache
 * which story and index loaded, then passes the duration on to the controller's onSuccess.
 */
package app.story.media;

import android.view.View;
import app.ui.loading.LoadingTinter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SuccessHandler extends Lambda<Unit> implements Function1<Long, Unit> {
   public final EmbedController controller;

   public SuccessHandler(EmbedController controller) {
      super(1);
      this.controller = controller;
   }

   public final Unit invoke(Long duration) {
      LoadingTinter loading = this.controller.loading;
      // A null token removes every pending runnable and message on the loading handler, so a
      // delayed show queued there cannot make the indicator visible again.
      loading.handler.removeCallbacksAndMessages(null);
      // View.INVISIBLE keeps the indicator's layout space.
      loading.loadingView.setVisibility(View.INVISIBLE);
      this.controller.assetCache.onItemLoaded(this.controller.story, this.controller.index);
      Function1 successCallback = this.controller.onSuccess;
      // onSuccess must be set before the first load completes, or this throws.
      if (successCallback == null) {
         Intrinsics.throwUninitializedPropertyAccessException("onSuccess");
      }

      successCallback.invoke(duration);
      return Unit.INSTANCE;
   }
}
