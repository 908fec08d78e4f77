package app.story.media;

import app.sdk.core.data.StoryGroup;
import app.sdk.core.data.StoryItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Deferred load of an item into whichever embed view the controller holds when this runs.
 */
public final class EmbedLoadTask extends Lambda implements Function0<Unit> {
   public final StoryItem item;
   public final StoryGroup story;
   public final EmbedController controller;

   public EmbedLoadTask(StoryItem item, StoryGroup story, EmbedController controller) {
      super(0);
      this.item = item;
      this.story = story;
      this.controller = controller;
   }

   public final Unit invoke() {
      EmbedView embedView = this.controller.embedView;
      // Does nothing if no embed view has been chosen by the time the task runs.
      if (embedView != null) {
         embedView.load(this.story, this.item);
      }

      return Unit.INSTANCE;
   }
}
