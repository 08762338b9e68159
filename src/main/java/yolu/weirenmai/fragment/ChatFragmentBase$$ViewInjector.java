/*
 * Connects a ChatFragmentBase to its layout: inject looks up each view by id through the finder in
 * source, casts it to the field's type and stores it, and reset clears the same eight fields.
 * Clicks on send, emoji and pic all go to target.onViewClicked, which tells them apart by view id.
 * The pic view gets a click listener but no field. reset leaves the listeners on the views.
 */
package yolu.weirenmai.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Views;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;

import com.viewpagerindicator.IconPageIndicator;
import yolu.weirenmai.R;

public class ChatFragmentBase$$ViewInjector {
    /**
     * If the layout holds a view of another class under one of these ids, the cast throws
     * ClassCastException.
     */
    public static void inject(Views.Finder finder, final ChatFragmentBase target, Object source) {
        View view;
        view = finder.findById(source, R.id.edit);
        target.edit = (EditText) view;
        view = finder.findById(source, R.id.send);
        target.send = (ImageView) view;
        // target is final so each listener can capture it; the clicked view is passed through as
        // p0.
        view.setOnClickListener(
            new android.view.View.OnClickListener() {
                @Override public void onClick(
                        android.view.View p0
                ) {
                    target.onViewClicked(p0);
                }
            });
        view = finder.findById(source, R.id.list);
        target.listView = (ListView) view;
        view = finder.findById(source, R.id.ptr_layout);
        target.ptrLayout = (PullToRefreshLayout) view;
        view = finder.findById(source, R.id.emoji_layout);
        target.emojiLayout = (LinearLayout) view;
        view = finder.findById(source, R.id.view_pager);
        target.viewPager = (ViewPager) view;
        view = finder.findById(source, R.id.indicator);
        target.indicator = (IconPageIndicator) view;
        view = finder.findById(source, R.id.emoji);
        target.iconEmojiView = (ImageView) view;
        view.setOnClickListener(
            new android.view.View.OnClickListener() {
                @Override public void onClick(
                        android.view.View p0
                ) {
                    target.onViewClicked(p0);
                }
            });
        // This view is only wired for clicks, because the fragment keeps no field for it.
        view = finder.findById(source, R.id.pic);
        view.setOnClickListener(
            new android.view.View.OnClickListener() {
                @Override public void onClick(
                        android.view.View p0
                ) {
                    target.onViewClicked(p0);
                }
            });
    }

    /**
     * Clears only the fields; nothing here removes the click listeners that inject set.
     */
    public static void reset(ChatFragmentBase target) {
        target.edit = null;
        target.send = null;
        target.listView = null;
        target.ptrLayout = null;
        target.emojiLayout = null;
        target.viewPager = null;
        target.indicator = null;
        target.iconEmojiView = null;
    }
}
