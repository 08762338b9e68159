/*
 * Assigns the six annotated view fields of HaloOccupationTableItem from an inflated view, and
 * reset sets them all back to null. No click handlers are wired here; HaloOccupationTableItem sets
 * its edit click itself.
 */
package yolu.weirenmai.ui.table;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.R;

public class HaloOccupationTableItem$$ViewInjector {
   public static void inject(Views.Finder finder, HaloOccupationTableItem target, Object source) {
      target.icEdit = (ImageView)finder.findById(source, R.id.ic_edit);
      // divider is a plain View, so it is assigned without a cast.
      target.divider = finder.findById(source, R.id.divider);
      target.orgView = (TextView)finder.findById(source, R.id.org);
      target.titleView = (TextView)finder.findById(source, R.id.title);
      target.yearView = (TextView)finder.findById(source, R.id.year);
      target.descView = (TextView)finder.findById(source, R.id.desc);
   }

   public static void reset(HaloOccupationTableItem target) {
      target.icEdit = null;
      target.divider = null;
      target.orgView = null;
      target.titleView = null;
      target.yearView = null;
      target.descView = null;
   }
}
