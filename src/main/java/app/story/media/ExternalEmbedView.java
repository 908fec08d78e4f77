/*
 * Each load takes the external view carried on the item's media, moves it under this container and
 * starts it, then reports success with no duration. Pause, resume and reset pass straight to the
 * stored view, and reset also removes every child. All touches are captured here and handed both
 * to the external view and to the onTouch callback.
 */
package app.story.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.peltedor.data.PeltedorGroupItem;
import app.peltedor.data.PeltedorItem;

import com.fentavio.peltedor.external.PeltedorExternalView;

import kotlin.jvm.functions.Function1;

/**
 * Hosts a PeltedorExternalView supplied on the item's media and forwards lifecycle calls and
 * touches to it.
 */
public final class ExternalEmbedView extends EmbedView {
   /**
    * The external view of the last loaded item, or null when that item carried none; pause, resume
    * and reset act on it.
    */
   public PeltedorExternalView view;

   public ExternalEmbedView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   public void load(PeltedorGroupItem story, PeltedorItem item) {
      PeltedorExternalView externalView = item.media.externalView;
      this.view = externalView;
      ViewParent parent;
      if (externalView != null) {
         parent = externalView.getParent();
      } else {
         parent = null;
      }

      // Detach the external view from its previous parent before adding it here
      ViewGroup group;
      if (parent instanceof ViewGroup) {
         group = (ViewGroup)parent;
      } else {
         group = null;
      }

      PeltedorExternalView current;
      // Android throws IllegalStateException when adding a view that already has a parent, so the
      // view is first removed from its old one.
      if (group != null) {
         current = this.view;
         group.removeView(current);
      }

      // MATCH_PARENT both ways, so the external view fills this container.
      if (externalView != null) {
         // Earlier children are not removed here; only reset clears them.
         this.addView(item.media.externalView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      }
      current = this.view;
      if (current != null) {
         current.load();
      }

      Function1 successCallback = this.getOnSuccess();
      if (successCallback != null) {
         // Success is reported even when the item had no external view, always with a null
         // duration.
         successCallback.invoke(null);
      }
   }

   public boolean interceptsTouches() {
      return true;
   }

   public void pause() {
      PeltedorExternalView current = this.view;
      if (current != null) {
         current.pause();
      }

   }

   public void reset() {
      this.removeAllViews();
      PeltedorExternalView current = this.view;
      if (current != null) {
         current.reset();
      }

   }

   public void resume() {
      PeltedorExternalView current = this.view;
      if (current != null) {
         current.resume();
      }

   }

   /**
    * Returning true for every event keeps touches from reaching the external view as a child;
    * onTouchEvent forwards them to it instead.
    */
   public boolean onInterceptTouchEvent(MotionEvent ev) {
      return true;
   }

   public boolean onTouchEvent(MotionEvent ev) {
      PeltedorExternalView current = this.view;
      if (current != null) {
         current.onTouch$peltedor_release(ev);
      }

      Function1 touchCallback = this.getOnTouch();
      if (touchCallback != null) {
         // A non-null result from the callback becomes the return value; otherwise the default
         // View handling decides.
         Boolean handled = (Boolean)touchCallback.invoke(ev);
         if (handled != null) {
            return handled;
         }
      }

      return super.onTouchEvent(ev);
   }
}
