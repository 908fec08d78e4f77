/*
 * Loads a fixed story and item into the controller's embed view when invoked. The view is looked
 * up at call time, so a task created earlier targets whichever view is current then.
 */
package app.story.media;

import app.peltedor.data.PeltedorGroupItem;
import app.peltedor.data.PeltedorItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class EmbedLoadTask extends Lambda<Unit> implements Function0<Unit> {
   public final PeltedorItem item;
   public final PeltedorGroupItem story;
   public final EmbedController controller;

   public EmbedLoadTask(PeltedorItem item, PeltedorGroupItem story, EmbedController controller) {
      super(0);
      this.item = item;
      this.story = story;
      this.controller = controller;
   }

   public final Unit invoke() {
      EmbedView embedView = this.controller.embedView;
      // With no current embed view the task does nothing.
      if (embedView != null) {
         embedView.load(this.story, this.item);
      }

      return Unit.INSTANCE;
   }
}
