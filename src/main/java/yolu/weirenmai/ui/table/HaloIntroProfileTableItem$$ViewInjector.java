/*
 * Binds the three annotated views of HaloIntroProfileTableItem from an inflated view and wires the
 * edit icon's click to its onEditClick. reset clears the same fields back to null.
 */
package yolu.weirenmai.ui.table;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.R;

public class HaloIntroProfileTableItem$$ViewInjector {
   public static void inject(Views.Finder finder, final HaloIntroProfileTableItem target, Object source) {
      View view;
      view = finder.findById(source, R.id.ic_edit);
      target.icEdit = (ImageView)view;
      // Only the edit icon gets a listener; the two text views are just assigned.
      view.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View clicked) {
            target.onEditClick(clicked);
         }
      });
      target.introText = (TextView)finder.findById(source, R.id.intro);
      target.isCompletedTxt = (TextView)finder.findById(source, R.id.is_completed);
   }

   public static void reset(HaloIntroProfileTableItem target) {
      target.icEdit = null;
      target.introText = null;
      target.isCompletedTxt = null;
   }
}
