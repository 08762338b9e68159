/*
 * Binds the activity's eleven view fields to the views found by id in the given source and routes
 * clicks on the photo, the begin button and the three delete icons to the activity's handleClick.
 * inject must run after the layout holding these ids has been set, or the lookups have nothing to
 * find; reset clears the same eleven fields.
 */
package yolu.weirenmai;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Views;

import yolu.views.halo.HaloCheckBox;
import yolu.weirenmai.ui.MultiSpinner;

public class LoginAddProfileActivity$$ViewInjector {
    /**
     * Each lookup uses the same finder and source, and each cast assumes the layout's view with
     * that id has the field's type. Clicks all go to one target method, which tells them apart by
     * view id.
     */
    public static void inject(Views.Finder finder, final LoginAddProfileActivity target, Object source) {
        View view;
        view = finder.findById(source, R.id.photo);
        target.photo = (ImageView) view;
        // The listener holds the final target, so each click reaches the same activity instance
        // that was injected.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.handleClick(v);
            }
        });
        view = finder.findById(source, R.id.name);
        target.nameEdit = (EditText) view;
        // Fields with no click handling are cast straight from the lookup without going through
        // the shared view variable.
        target.genderText = (Spinner) finder.findById(source, R.id.gender);
        target.industrySpinner = (MultiSpinner) finder.findById(source, R.id.industry);
        target.orgEdit = (EditText) finder.findById(source, R.id.org);
        target.titleEdit = (EditText) finder.findById(source, R.id.title);
        target.hunterCB = (HaloCheckBox) finder.findById(source, R.id.checkbox_hunter);
        view = finder.findById(source, R.id.begin);
        target.beginBtn = (TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.handleClick(v);
            }
        });
        view = finder.findById(source, R.id.title_del_icon);
        target.titleDelIcon = (ImageView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.handleClick(v);
            }
        });
        view = finder.findById(source, R.id.org_del_icon);
        target.orgDelIcon = (ImageView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.handleClick(v);
            }
        });
        view = finder.findById(source, R.id.name_del_icon);
        target.nameDelIcon = (ImageView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.handleClick(v);
            }
        });
    }

    /**
     * Nulls every field that inject set, so the activity stops holding views from a layout that is
     * being torn down.
     */
    public static void reset(LoginAddProfileActivity target) {
        target.photo = null;
        target.nameEdit = null;
        target.genderText = null;
        target.industrySpinner = null;
        target.orgEdit = null;
        target.titleEdit = null;
        target.hunterCB = null;
        target.beginBtn = null;
        target.titleDelIcon = null;
        target.orgDelIcon = null;
        target.nameDelIcon = null;
    }
}
