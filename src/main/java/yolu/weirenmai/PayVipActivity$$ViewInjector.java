/*
 * Binds the activity's web view field from the layout through the finder, and sets it back to null
 * on reset.
 */
package yolu.weirenmai;

import butterknife.Views;

public class PayVipActivity$$ViewInjector {
  public static void inject(Views.Finder finder, final yolu.weirenmai.PayVipActivity target, Object source) {
    target.webView = (android.webkit.WebView) finder.findById(source, R.id.webView);
  }

  public static void reset(yolu.weirenmai.PayVipActivity target) {
    target.webView = null;
  }
}
