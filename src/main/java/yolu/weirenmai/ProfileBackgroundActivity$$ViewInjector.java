/*
 * Binds ProfileBackgroundActivity's table view field by id, and reset sets it back to null.
 */
package yolu.weirenmai;

import butterknife.Views;

import yolu.weirenmai.ui.table.HaloTableView;

public class ProfileBackgroundActivity$$ViewInjector
{
    public static void inject(Views.Finder finder, ProfileBackgroundActivity target, Object source)
    {
        target.layoutContact = (HaloTableView) finder.findById(source, R.id.layout_contact);
    }

    public static void reset(ProfileBackgroundActivity target)
    {
        target.layoutContact = null;
    }
}
