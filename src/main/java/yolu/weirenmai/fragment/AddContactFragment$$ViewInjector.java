/*
 * Binds and clears the view fields of an AddContactFragment. inject looks up the list, the
 * pull-to-refresh layout and two background views by resource id under the source. reset sets the
 * same four fields back to null.
 */
package yolu.weirenmai.fragment;

import android.widget.ListView;

import butterknife.Views;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;

import yolu.weirenmai.R;

public class AddContactFragment$$ViewInjector {
  public static void inject(Views.Finder finder, yolu.weirenmai.fragment.AddContactFragment target, Object source) {
    target.lstView = (ListView) finder.findById(source, R.id.contact);
    target.ptrLayout = (PullToRefreshLayout) finder.findById(source, R.id.ptr_layout);
    target.bg = finder.findById(source, R.id.bg);
    target.not_auth_bg = finder.findById(source, R.id.not_auth_bg);
  }

  public static void reset(yolu.weirenmai.fragment.AddContactFragment target) {
    target.lstView = null;
    target.ptrLayout = null;
    target.bg = null;
    target.not_auth_bg = null;
  }
}
