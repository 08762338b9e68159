/*
 * Binds ContactActivity's list, pull-to-refresh layout and empty-state scroll view by looking up
 * each resource id through the finder on the given source, and reset sets those three fields back
 * to null.
 */
package yolu.weirenmai;

import android.widget.ListView;
import android.widget.ScrollView;

import butterknife.Views;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;

public class ContactActivity$$ViewInjector
{
  public static void inject(Views.Finder finder, ContactActivity activity, Object source)
  {
    activity.lstView = ((ListView)finder.findById(source, R.id.contact));
    activity.ptrLayout = ((PullToRefreshLayout)finder.findById(source, R.id.ptr_layout));
    activity.bg = ((ScrollView)finder.findById(source, R.id.bg));
  }

  public static void reset(ContactActivity activity)
  {
    activity.lstView = null;
    activity.ptrLayout = null;
    activity.bg = null;
  }
}
