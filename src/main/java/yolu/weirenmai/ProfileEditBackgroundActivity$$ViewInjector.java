/*
 * Binds the activity's table view and delete button from a source by resource id, and sends clicks
 * on that button to the activity's delete handler; reset sets both view fields back to null.
 */
package yolu.weirenmai;

import android.view.View;
import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.ui.table.HaloTableView;

public class ProfileEditBackgroundActivity$$ViewInjector {
    public static void inject(Views.Finder finder, final ProfileEditBackgroundActivity target, Object source) {
        target.layoutContact = (HaloTableView) finder.findById(source, R.id.layout_contact);
        View view;
        view = finder.findById(source, R.id.btn_delete);
        target.btnDelete = (TextView) view;
        // The listener holds the final target, so each click runs the same activity's handler and
        // its delete confirmation.
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        target.onDeleteClick(clickedView);
                    }
                }
        );
    }

    public static void reset(ProfileEditBackgroundActivity target) {
        target.layoutContact = null;
        target.btnDelete = null;
    }
}
