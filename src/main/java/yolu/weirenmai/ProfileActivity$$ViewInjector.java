/*
 * Binds ProfileActivity's four view fields to their layout views by id, and sends taps on the
 * to_perfectbasicinfo_tv view to the activity's onPerfectBasicInfoClick. reset sets the same four
 * fields back to null.
 */
package yolu.weirenmai;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.ui.table.HaloTableView;

public class ProfileActivity$$ViewInjector
{
    public static void inject(Views.Finder finder, final ProfileActivity target, Object source)
    {
        target.tableView = (HaloTableView) finder.findById(source, R.id.table_view);
        target.rootView = (LinearLayout) finder.findById(source, R.id.root);
        target.ToPerfectbasicinfoLayout = (LinearLayout) finder.findById(source, R.id.to_perfectbasicinfo_layout);
        View localView0 = finder.findById(source, R.id.to_perfectbasicinfo_tv);
        target.ToPerfectbasicinfoTV = (TextView) localView0;
        // The listener holds the final target, so each tap is passed straight to that activity
        // instance with the tapped view.
        localView0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0)
            {
                target.onPerfectBasicInfoClick(p0);
            }
        });
    }

    public static void reset(ProfileActivity target)
    {
        target.tableView = null;
        target.rootView = null;
        target.ToPerfectbasicinfoLayout = null;
        target.ToPerfectbasicinfoTV = null;
    }
}
