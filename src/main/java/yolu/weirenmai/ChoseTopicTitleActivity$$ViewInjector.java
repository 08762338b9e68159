/*
 * Binds ChoseTopicTitleActivity's three views by id: the result list, a second list, and the
 * scroll view shown when there are no results; reset clears all three fields.
 */
package yolu.weirenmai;

import android.widget.ListView;
import android.widget.ScrollView;

import butterknife.Views;

public class ChoseTopicTitleActivity$$ViewInjector {
  public static void inject(Views.Finder finder, final yolu.weirenmai.ChoseTopicTitleActivity target, Object source) {
    target.lstViewContact = (ListView) finder.findById(source, R.id.listView);
    target.flowLstViewContact = (ListView) finder.findById(source, R.id.flowListView);
    target.bg = (ScrollView) finder.findById(source, R.id.bg);
  }

  public static void reset(yolu.weirenmai.ChoseTopicTitleActivity target) {
    target.lstViewContact = null;
    target.flowLstViewContact = null;
    target.bg = null;
  }
}
