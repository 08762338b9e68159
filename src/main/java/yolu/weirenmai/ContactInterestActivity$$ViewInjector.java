/*
 * Fills the activity's list, pull-to-refresh layout and scroll-view fields by looking each view up
 * by id in the given source, and reset sets the same three fields back to null.
 */
package yolu.weirenmai;

import butterknife.Views;

public class ContactInterestActivity$$ViewInjector {
  public static void inject(Views.Finder finder, final yolu.weirenmai.ContactInterestActivity target, Object source) {
    target.lstView = (android.widget.ListView) finder.findById(source, R.id.contact);
    target.ptrLayout = (uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout) finder.findById(source, R.id.ptr_layout);
    target.bg = (android.widget.ScrollView) finder.findById(source, R.id.bg);
  }

  public static void reset(yolu.weirenmai.ContactInterestActivity target) {
    target.lstView = null;
    target.ptrLayout = null;
    target.bg = null;
  }
}
