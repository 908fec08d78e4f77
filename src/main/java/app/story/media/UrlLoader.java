/*
 * Loads the stored URL, when run, into the web view that HtmlView.peekWebView returns for the
 * given view.
 */
package app.story.media;

public final class UrlLoader implements Runnable {
   public final HtmlView view;
   public final String url;

   public UrlLoader(HtmlView view, String url) {
      this.view = view;
      this.url = url;
   }

   public final void run() {
      HtmlView.peekWebView(this.view).loadUrl(this.url);
   }
}
