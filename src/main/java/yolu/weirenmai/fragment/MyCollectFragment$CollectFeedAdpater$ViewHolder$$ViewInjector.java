/*
 * Fills both fields of the feed row holder from one row view, feed4 from R.id.feed4 and feed5 from
 * R.id.feed5, and reset nulls them again. The feed adapter reads only the field that matches the
 * layout it inflated.
 */
package yolu.weirenmai.fragment;

import butterknife.Views;

import yolu.weirenmai.R;

public class MyCollectFragment$CollectFeedAdpater$ViewHolder$$ViewInjector {
  public static void inject(Views.Finder finder, final yolu.weirenmai.fragment.MyCollectFragment.CollectFeedAdpater.ViewHolder target, Object source) {
    target.feed4 = (yolu.weirenmai.ui.feed.Feed4Item) finder.findById(source, R.id.feed4);
    target.feed5 = (yolu.weirenmai.ui.feed.Feed5Item) finder.findById(source, R.id.feed5);
  }

  public static void reset(yolu.weirenmai.fragment.MyCollectFragment.CollectFeedAdpater.ViewHolder target) {
    target.feed4 = null;
    target.feed5 = null;
  }
}
