/*
 * Forwards each action string it receives to the controller's onActionClick callback.
 * EmbedController installs it as the HtmlView's click handler.
 */
package app.story.media;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ActionClickHandler extends Lambda<Unit> implements Function1<String, Unit> {
   public final EmbedController controller;

   public ActionClickHandler(EmbedController controller) {
      super(1);
      this.controller = controller;
   }

   public final Unit invoke(String action) {
      // The callback is read on every call, so it may be assigned after the view exists, but a
      // call while it is still unset throws.
      Function1 callback = this.controller.onActionClick;
      if (callback == null) {
         Intrinsics.throwUninitializedPropertyAccessException("onActionClick");
      }

      callback.invoke(action);
      return Unit.INSTANCE;
   }
}
