/*
 * Fills and clears the seven item-view fields of a FeedFragment.FeedAdapter.ViewHolder, one per
 * feed id, from a source object via a Butter Knife finder. Calling reset after inject sets every
 * one of those fields back to null.
 */
package yolu.weirenmai.fragment;

import butterknife.Views;

import yolu.weirenmai.R;
import yolu.weirenmai.ui.feed.Feed1Item;
import yolu.weirenmai.ui.feed.Feed2Item;
import yolu.weirenmai.ui.feed.Feed3Item;
import yolu.weirenmai.ui.feed.Feed4Item;
import yolu.weirenmai.ui.feed.Feed5Item;
import yolu.weirenmai.ui.feed.Feed6Item;
import yolu.weirenmai.ui.feed.Feed6Item1;

public class FeedFragment$FeedAdapter$ViewHolder$$ViewInjector {
  public static void inject(Views.Finder finder, final FeedFragment.FeedAdapter.ViewHolder target, Object source) {
    target.feed1 = (Feed1Item) finder.findById(source, R.id.feed1);
    target.feed2 = (Feed2Item) finder.findById(source, R.id.feed2);
    target.feed3 = (Feed3Item) finder.findById(source, R.id.feed3);
    target.feed4 = (Feed4Item) finder.findById(source, R.id.feed4);
    target.feed5 = (Feed5Item) finder.findById(source, R.id.feed5);
    // feed6_1 and feed6 come from separate ids and are cast to distinct types, Feed6Item1 and
    // Feed6Item.
    target.feed6_1 = (Feed6Item1) finder.findById(source, R.id.feed6_1);
    target.feed6 = (Feed6Item) finder.findById(source, R.id.feed6);
  }

  public static void reset(FeedFragment.FeedAdapter.ViewHolder target) {
    target.feed1 = null;
    target.feed2 = null;
    target.feed3 = null;
    target.feed4 = null;
    target.feed5 = null;
    target.feed6_1 = null;
    target.feed6 = null;
  }
}
