/*
 * Binds a tag-group row's title text and its flow layout of tag chips from the row view by id, and
 * reset nulls both. FlowListAdapter's ViewHolder triggers it through Views.inject.
 */
package yolu.weirenmai;

import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.ui.FlowLayout;

public class SearchContactActivity$FlowListAdapter$ViewHolder$$ViewInjector {
    public static void inject(Views.Finder finder, final SearchContactActivity.FlowListAdapter.ViewHolder target, Object source) {
        target.title1 = (TextView) finder.findById(source, R.id.title1);
        target.layoutFlow1 = (FlowLayout) finder.findById(source, R.id.layout_flow1);
    }

    public static void reset(SearchContactActivity.FlowListAdapter.ViewHolder target) {
        target.title1 = null;
        target.layoutFlow1 = null;
    }
}
