/*
 * Binds the views of a HaloBasicProfileTableItem row. inject finds each view by id in source
 * through the given finder, casts it to the type of the matching field and stores it on target.
 * reset clears the same fields. The two click listeners send taps on photo and ic_edit to
 * target.onViewClick, so that method and the fields must stay visible within this package.
 */
package yolu.weirenmai.ui.table;

import android.view.View;
import android.widget.ImageView;

import butterknife.Views;

import yolu.weirenmai.R;
import yolu.weirenmai.ui.WrmNameView;

public class HaloBasicProfileTableItem$$ViewInjector {
   
   /**
    * Each lookup reuses the local variable view, so each listener is attached to the view found
    * just before it. If a layout view's class differs from its field's type, the cast for that
    * view throws ClassCastException.
    */
   public static void inject(final Views.Finder finder, final HaloBasicProfileTableItem target, final Object source) {
      View view;
      view = finder.findById(source, R.id.photo);
      target.photo = (ImageView)view;
      view.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            target.onViewClick(view);
         }
      });
      
      view = finder.findById(source, R.id.name_view);
      target.nameView = (WrmNameView)view;
      
      view = finder.findById(source, R.id.title);
      target.title = (android.widget.TextView)view;
      
      view = finder.findById(source, R.id.org);
      target.org = (android.widget.TextView)view;
      
      view = finder.findById(source, R.id.detail);
      target.detail = (android.widget.TextView)view;
      
      view = finder.findById(source, R.id.industry);
      target.industry = (android.widget.TextView)view;
      
      view = finder.findById(source, R.id.ic_edit);
      target.icEdit = (ImageView)view;
      view.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            target.onViewClick(view);
         }
      });
      
      view = finder.findById(source, R.id.distance);
      target.distance = (ImageView)view;
      
      view = finder.findById(source, R.id.layout_btn);
      target.layoutBtn = (android.widget.LinearLayout)view;
      
      view = finder.findById(source, R.id.btn_contact);
      target.btnContact = (android.widget.LinearLayout)view;
      
      view = finder.findById(source, R.id.btn_contact_icon);
      target.btnContactIcon = (ImageView)view;
      
      view = finder.findById(source, R.id.btn_contact_text);
      target.btnContactText = (android.widget.TextView)view;
      
      view = finder.findById(source, R.id.btn_im);
      target.btnIm = (android.widget.TextView)view;
      
      view = finder.findById(source, R.id.weibo_v_reason);
      target.weiboVReason = (android.widget.TextView)view;
   }
   
   /**
    * Only the fields are nulled. The listeners set in inject stay on the views and still refer to
    * target.
    */
   public static void reset(HaloBasicProfileTableItem target) {
      target.photo = null;
      target.nameView = null;
      target.title = null;
      target.org = null;
      target.detail = null;
      target.industry = null;
      target.icEdit = null;
      target.distance = null;
      target.layoutBtn = null;
      target.btnContact = null;
      target.btnContactIcon = null;
      target.btnContactText = null;
      target.btnIm = null;
      target.weiboVReason = null;
   }
}
