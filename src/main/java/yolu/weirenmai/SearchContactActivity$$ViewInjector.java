/*
 * Assigns the views found by id under the given source to SearchContactActivity's results list,
 * tag list and empty-view fields, and reset sets them back to null. The activity's Views.inject
 * call lands here.
 */
package yolu.weirenmai;

import android.widget.ListView;
import android.widget.ScrollView;

import butterknife.Views;

public class SearchContactActivity$$ViewInjector {
    public static void inject(Views.Finder finder, final SearchContactActivity target, Object source) {
        target.lstViewContact = (ListView) finder.findById(source, R.id.listView);
        target.flowLstViewContact = (ListView) finder.findById(source, R.id.flowListView);
        target.emptyView = (ScrollView) finder.findById(source, R.id.bg);
    }

    public static void reset(SearchContactActivity target) {
        target.lstViewContact = null;
        target.flowLstViewContact = null;
        target.emptyView = null;
    }
}
