/*
 * Fills a sent-message row holder with seven views by id: name, avatar, failure icon, time, text,
 * picture and progress bar, each cast to its field's type. reset sets every one of them back to
 * null.
 */
package yolu.weirenmai.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.R;

public class ChatFragmentBase$ChatAdapter$SendViewHolder$$ViewInjector {
    /**
     * A mismatched widget type under any id throws ClassCastException at its cast.
     */
    public static void inject(Views.Finder finder, final ChatFragmentBase.ChatAdapter.SendViewHolder target, Object source) {
        View view;
        view = finder.findById(source, R.id.name);
        target.name = (TextView) view;
        view = finder.findById(source, R.id.avatar);
        target.avatar = (ImageView) view;
        view = finder.findById(source, R.id.fail);
        target.fail = (ImageView) view;
        view = finder.findById(source, R.id.time);
        target.time = (TextView) view;
        view = finder.findById(source, R.id.content);
        target.content = (TextView) view;
        view = finder.findById(source, R.id.pic_content);
        target.picContent = (ImageView) view;
        // The progress bar and the failure icon are the views that getView shows or hides
        // according to the send status.
        view = finder.findById(source, R.id.progress);
        target.progressBar = (ProgressBar) view;
    }

    public static void reset(ChatFragmentBase.ChatAdapter.SendViewHolder target) {
        target.name = null;
        target.avatar = null;
        target.fail = null;
        target.time = null;
        target.content = null;
        target.picContent = null;
        target.progressBar = null;
    }
}
