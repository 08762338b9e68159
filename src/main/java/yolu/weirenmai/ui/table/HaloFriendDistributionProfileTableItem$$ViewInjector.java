/*
 * Binds the nested table of a friend-distribution row to its layoutContact field, and reset clears
 * it; the cast expects layout_contact to be a HaloTableView.
 */
package yolu.weirenmai.ui.table;

import android.view.View;

import butterknife.Views;

import yolu.weirenmai.R;

public class HaloFriendDistributionProfileTableItem$$ViewInjector {
    public static void inject(Views.Finder finder, final HaloFriendDistributionProfileTableItem target, Object source) {
        View view;
        view = finder.findById(source, R.id.layout_contact);
        target.layoutContact = (HaloTableView) view;
    }

    public static void reset(HaloFriendDistributionProfileTableItem target) {
        target.layoutContact = null;
    }
}
