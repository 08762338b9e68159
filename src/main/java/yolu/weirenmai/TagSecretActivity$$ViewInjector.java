/*
 * Binds the tag-secret activity's list view and pull-to-refresh layout fields by finding each by
 * id in the source; reset sets both fields back to null.
 */
package yolu.weirenmai;

import android.widget.ListView;

import butterknife.Views;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;

public class TagSecretActivity$$ViewInjector {
  public static void inject(Views.Finder finder, final yolu.weirenmai.TagSecretActivity target, Object source) {
    target.lstView = (ListView) finder.findById(source, R.id.secrets);
    target.ptrLayout = (PullToRefreshLayout) finder.findById(source, R.id.ptr_layout);
  }

  public static void reset(yolu.weirenmai.TagSecretActivity target) {
    target.lstView = null;
    target.ptrLayout = null;
  }
}
