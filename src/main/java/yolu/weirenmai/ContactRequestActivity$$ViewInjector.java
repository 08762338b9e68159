/*
 * Binds the list, the pull-to-refresh layout and the empty-state scroll view of a
 * ContactRequestActivity to views looked up by id in the source, and clears them again.
 */
package yolu.weirenmai;

import android.widget.ListView;
import android.widget.ScrollView;

import butterknife.Views;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;

public class ContactRequestActivity$$ViewInjector
{
    public static void inject(Views.Finder finder, final ContactRequestActivity target, Object source)
    {
        target.listView = (ListView) finder.findById(source, R.id.contact);
        target.ptrLayout = (PullToRefreshLayout) finder.findById(source, R.id.ptr_layout);
        target.bg = (ScrollView) finder.findById(source, R.id.bg);
    }

    /**
     * Nulls all three fields so the activity stops holding references to its views.
     */
    public static void reset(ContactRequestActivity target)
    {
        target.listView = null;
        target.ptrLayout = null;
        target.bg = null;
    }
}
