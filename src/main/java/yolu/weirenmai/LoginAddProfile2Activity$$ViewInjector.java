/*
 * Binds each view of the profile screen's layout to the matching field of LoginAddProfile2Activity
 * by id, and sends clicks on the photo and begin views to its onViewClicked. reset sets the same
 * fields back to null.
 */
package yolu.weirenmai;

import android.view.View;

import butterknife.Views;

 public class LoginAddProfile2Activity$$ViewInjector{

 /**
  * Each found view is cast to its field's type, so a view of a different type under one of these
  * ids throws ClassCastException here.
  */
 public static void inject(final Views.Finder finder, final yolu.weirenmai.LoginAddProfile2Activity activity, Object source) {

    View viewphoto = finder.findById(source, R.id.photo);
    activity.photo = (android.widget.ImageView) viewphoto;
    // Both listeners forward to the same onViewClicked, which tells the two views apart by their
    // id.
    viewphoto.setOnClickListener(new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
             activity.onViewClicked( v);
       }
    });

    activity.nameEdit = (android.widget.EditText) finder.findById(source, R.id.name);

    activity.industrySpinner = (android.widget.TextView) finder.findById(source, R.id.industry);

    activity.orgEdit = (android.widget.EditText) finder.findById(source, R.id.org);

    activity.hunterCB = (yolu.views.halo.HaloCheckBox) finder.findById(source, R.id.checkbox_hunter);

    View viewbeginBtn = finder.findById(source, R.id.begin);
    activity.beginBtn = (android.widget.TextView) viewbeginBtn;
    viewbeginBtn.setOnClickListener(new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
             activity.onViewClicked( v);
       }
    });

    activity.nameToolTipRelativeLayout = (com.nhaarman.supertooltips.ToolTipRelativeLayout) finder.findById(source, R.id.name_tooltip);

    activity.orgToolTipRelativeLayout = (com.nhaarman.supertooltips.ToolTipRelativeLayout) finder.findById(source, R.id.org_tooltip);

    }

    /**
     * Clears every field that inject assigned. The click listeners stay attached to the views.
     */
    public static void reset( yolu.weirenmai.LoginAddProfile2Activity activity) {

    activity.photo = null;

    activity.nameEdit = null;

    activity.industrySpinner = null;

    activity.orgEdit = null;

    activity.hunterCB = null;

    activity.beginBtn = null;

    activity.nameToolTipRelativeLayout = null;

    activity.orgToolTipRelativeLayout = null;

    }
 }
