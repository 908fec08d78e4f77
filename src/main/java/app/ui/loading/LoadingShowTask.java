/*
 * Makes the loading indicator's view visible when run, the opposite of the hide in SuccessHandler.
 */
package app.ui.loading;

import android.view.View;

public final class LoadingShowTask implements Runnable {
   public final LoadingTinter loading;

   public LoadingShowTask(LoadingTinter loading) {
      this.loading = loading;
   }

   public final void run() {
      this.loading.loadingView.setVisibility(View.VISIBLE);
   }
}
