/*
 * Binds the views of an inflated education row to the fields of a HaloEducationTableItem by id,
 * and reset sets them back to null. inject is reached through Views.inject in createItemView, and
 * each cast expects the id to name a view of that type.
 */
package yolu.weirenmai.ui.table;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.R;

public class HaloEducationTableItem$$ViewInjector {
    public static void inject(Views.Finder finder, final HaloEducationTableItem target, Object source) {
        View view;
        view = finder.findById(source, R.id.ic_edit);
        target.icEdit = (ImageView) view;
        view = finder.findById(source, R.id.divider);
        target.divider = (View) view;
        view = finder.findById(source, R.id.org);
        target.schoolView = (TextView) view;
        view = finder.findById(source, R.id.title);
        target.majorView = (TextView) view;
        view = finder.findById(source, R.id.year);
        target.yearView = (TextView) view;
        view = finder.findById(source, R.id.desc);
        target.descView = (TextView) view;
    }

    /**
     * After reset, hideDivider and showDivider skip the view because divider is null.
     */
    public static void reset(HaloEducationTableItem target) {
        target.icEdit = null;
        target.divider = null;
        target.schoolView = null;
        target.majorView = null;
        target.yearView = null;
        target.descView = null;
    }
}
