/*
 * Binds ImGroupActivity's pull-to-refresh layout, list view and empty-state background by looking
 * up their ids in the given source, and reset sets all three fields back to null.
 */
package yolu.weirenmai;

import android.widget.ListView;

import butterknife.Views;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;

public class ImGroupActivity$$ViewInjector
{
    public static void inject(Views.Finder finder, ImGroupActivity activity, Object source)
    {
        activity.ptrLayout = ((PullToRefreshLayout)finder.findById(source, R.id.ptr_layout));
        activity.listView = ((ListView)finder.findById(source, R.id.list_view));
        activity.bg = finder.findById(source, R.id.bg);
    }

    public static void reset(ImGroupActivity activity)
    {
        activity.ptrLayout = null;
        activity.listView = null;
        activity.bg = null;
    }
}
