/*
 * Binds a search row's text view into the ViewHolder's field, and reset clears it again; run once
 * per inflated row.
 */
package yolu.weirenmai;

import android.widget.TextView;

import butterknife.Views;

public class ChoseTopicTitleActivity$SearchAdpater$ViewHolder$$ViewInjector {
  public static void inject(Views.Finder finder, final yolu.weirenmai.ChoseTopicTitleActivity.SearchAdpater.ViewHolder target, Object source) {
    target.topictext = (TextView) finder.findById(source, R.id.item_text);
  }

  public static void reset(yolu.weirenmai.ChoseTopicTitleActivity.SearchAdpater.ViewHolder target) {
    target.topictext = null;
  }
}
