/*
 * Binds the chooser activity's views: inject looks up each id through the finder in the given
 * source, casts it to the field's type and stores it on the activity, and routes clicks on R.id.ok
 * to onOkClick. reset sets the same seven fields back to null.
 */
package yolu.weirenmai.groupchat;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Views;

import yolu.views.listview.SectionListView;
import yolu.weirenmai.R;
import yolu.weirenmai.ui.AssortView;

public class ChoosePeopleToChatActivity$$ViewInjector {
    /**
     * The finder decides how source is searched, so the same code serves whatever root the caller
     * passes. The activity parameter is final because the click listener below captures it.
     */
    public static void inject(Views.Finder finder, final ChoosePeopleToChatActivity activity, Object source) {
        activity.listView = (SectionListView) finder.findById(source, R.id.listView);
        activity.selectedLayout = (LinearLayout) finder.findById(source, R.id.selected_head_layout);
        activity.bottom = finder.findById(source, R.id.bottom_layout);
        View view;
        view = finder.findById(source, R.id.ok);
        activity.ok = (TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                activity.onOkClick(p0);
            }
        });
        activity.scrollView = (HorizontalScrollView) finder.findById(source, R.id.scroll_view);
        activity.bg = finder.findById(source, R.id.bg);
        activity.assortView = (AssortView) finder.findById(source, R.id.assort);
    }

    public static void reset(ChoosePeopleToChatActivity activity) {
        activity.listView = null;
        activity.selectedLayout = null;
        activity.bottom = null;
        activity.ok = null;
        activity.scrollView = null;
        activity.bg = null;
        activity.assortView = null;
    }

}
