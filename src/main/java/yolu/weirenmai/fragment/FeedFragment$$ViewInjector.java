/*
 * Binds FeedFragment's view fields to views looked up by resource id from a source object through
 * a Butter Knife finder, and clears them again. inject needs a source whose layout holds these
 * ids, and reset nulls the same eight fields so the fragment stops referencing those views.
 */
package yolu.weirenmai.fragment;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Views;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;

import yolu.weirenmai.R;

public class FeedFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final FeedFragment target, Object source) {
    // Each lookup is cast to the field's type, so a view of another type under that id throws
    // ClassCastException; note that R.id.bg fills emptyView.
    target.listView = (ListView) finder.findById(source, R.id.feed);
    target.emptyView = (ScrollView) finder.findById(source, R.id.bg);
    target.ptrLayout = (PullToRefreshLayout) finder.findById(source, R.id.ptr_layout);
    target.sendTxt = (EditText) finder.findById(source, R.id.edit);
    target.send = (ImageView) finder.findById(source, R.id.send);
    target.sendLayout = (LinearLayout) finder.findById(source, R.id.send_layout);
    target.feedNotice = (LinearLayout) finder.findById(source, R.id.feed_notice);
    target.feedNoticeCount = (TextView) finder.findById(source, R.id.unread);
  }

  public static void reset(FeedFragment target) {
    target.listView = null;
    target.emptyView = null;
    target.ptrLayout = null;
    target.sendTxt = null;
    target.send = null;
    target.sendLayout = null;
    target.feedNotice = null;
    target.feedNoticeCount = null;
  }
}
