/*
 * Fills a search-result row holder with its avatar, name, organization, title and relation views,
 * looked up by id in the row view, and reset clears all five. The row holder's Views.inject call
 * uses this so ContactAdpater can reuse rows.
 */
package yolu.weirenmai;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.ui.WrmNameView;

public class SearchContactActivity$ContactAdpater$ViewHolder$$ViewInjector {
    public static void inject(Views.Finder finder, final SearchContactActivity.ContactAdpater.ViewHolder target, Object source) {
        target.user = (ImageView) finder.findById(source, R.id.user);
        target.nameView = (WrmNameView) finder.findById(source, R.id.name_view);
        target.org = (TextView) finder.findById(source, R.id.org);
        target.title = (TextView) finder.findById(source, R.id.title);
        target.relation = (ImageView) finder.findById(source, R.id.relation);
    }

    public static void reset(SearchContactActivity.ContactAdpater.ViewHolder target) {
        target.user = null;
        target.nameView = null;
        target.org = null;
        target.title = null;
        target.relation = null;
    }
}
