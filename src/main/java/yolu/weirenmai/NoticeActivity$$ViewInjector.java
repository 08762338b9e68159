/*
 * Wires the notice screen's list, pull-to-refresh layout, empty-state scroll view and its message
 * text into a NoticeActivity by resolving each id through the given finder against source; reset
 * nulls those same four fields so the activity drops its view references.
 */
package yolu.weirenmai;

import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Views;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;

public class NoticeActivity$$ViewInjector {
  public static void inject(Views.Finder finder, NoticeActivity target, Object source) {
    target.listView = (ListView) finder.findById(source, R.id.listView);
    target.ptrLayout = (PullToRefreshLayout) finder.findById(source, R.id.ptr_layout);
    target.emptyView = (ScrollView) finder.findById(source, R.id.bg);
    target.emptyTv = (TextView) finder.findById(source, R.id.cant_find);
  }

  public static void reset(NoticeActivity target) {
    target.listView = null;
    target.ptrLayout = null;
    target.emptyView = null;
    target.emptyTv = null;
  }
}
