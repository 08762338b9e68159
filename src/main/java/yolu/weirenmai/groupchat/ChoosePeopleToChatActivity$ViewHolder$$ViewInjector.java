/*
 * Fills a list row's ViewHolder from the row view passed as source: inject finds the avatar, the
 * name view, the org and title texts and the check box. reset nulls those five fields. The
 * ViewHolder constructor reaches this through Views.inject(this, v).
 */
package yolu.weirenmai.groupchat;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Views;

import yolu.views.halo.HaloCheckBox;
import yolu.weirenmai.R;
import yolu.weirenmai.ui.WrmNameView;

public class ChoosePeopleToChatActivity$ViewHolder$$ViewInjector {
    public static void inject(Views.Finder finder, ChoosePeopleToChatActivity.ViewHolder target, Object source) {
        target.head = (ImageView) finder.findById(source, R.id.user);
        target.nameView = (WrmNameView) finder.findById(source, R.id.name_view);
        target.org = (TextView) finder.findById(source, R.id.org);
        target.title = (TextView) finder.findById(source, R.id.title);
        target.checkBox = (HaloCheckBox) finder.findById(source, R.id.check_box);
    }

    public static void reset(ChoosePeopleToChatActivity.ViewHolder target) {
        target.head = null;
        target.nameView = null;
        target.org = null;
        target.title = null;
        target.checkBox = null;
    }

}
