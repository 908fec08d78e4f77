/*
 * Base for the media views a controller swaps in: subclasses implement load, pause, reset and
 * resume, and hosts attach touch, failure and success callbacks through the setters. Each callback
 * is nullable, and ExternalEmbedView checks for null before invoking one.
 */
package app.story.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import app.peltedor.data.PeltedorGroupItem;
import app.peltedor.data.PeltedorItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public abstract class EmbedView extends RelativeLayout {
   public Function1<? super MotionEvent, Boolean> onTouch;
   public Function0<Unit> onFail;
   public Function1<? super Long, Unit> onSuccess;

   public EmbedView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   /**
    * Returns false here. A subclass that consumes every touch itself, as ExternalEmbedView does,
    * overrides this to return true.
    */
   public boolean interceptsTouches() {
      return false;
   }

   public abstract void load(PeltedorGroupItem story, PeltedorItem item);

   public abstract void pause();

   public abstract void reset();

   public abstract void resume();

   public final Function0<Unit> getOnFail() {
      return this.onFail;
   }

   /**
    * The cast only narrows the stored wildcard type; it is unchecked and returns the same function
    * object.
    */
   public final Function1<Long, Unit> getOnSuccess() {
      return (Function1)this.onSuccess;
   }

   public final Function1<MotionEvent, Boolean> getOnTouch() {
      return (Function1)this.onTouch;
   }

   public final void setOnFail(Function0<Unit> onFail) {
      this.onFail = onFail;
   }

   public final void setOnSuccess(Function1<? super Long, Unit> onSuccess) {
      this.onSuccess = onSuccess;
   }

   public final void setOnTouch(Function1<? super MotionEvent, Boolean> onTouch) {
      this.onTouch = onTouch;
   }
}
