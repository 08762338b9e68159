/*
 * Looks up the feed4 and feed5 item views inside one list row by id and stores them in that row's
 * ViewHolder. reset clears both fields again.
 */
package yolu.weirenmai;

import butterknife.Views;

// Generated code from Butter Knife. Do not modify!
public class TopicContentActivity$TopicFeedAdpater$ViewHolder$$ViewInjector {
  public static void inject(Views.Finder finder, final yolu.weirenmai.TopicContentActivity.TopicFeedAdpater.ViewHolder target, Object source) {
    target.feed4 = (yolu.weirenmai.ui.feed.Feed4Item) finder.findById(source, R.id.feed4);
    target.feed5 = (yolu.weirenmai.ui.feed.Feed5Item) finder.findById(source, R.id.feed5);
  }

  public static void reset(yolu.weirenmai.TopicContentActivity.TopicFeedAdpater.ViewHolder target) {
    target.feed4 = null;
    target.feed5 = null;
  }
}
