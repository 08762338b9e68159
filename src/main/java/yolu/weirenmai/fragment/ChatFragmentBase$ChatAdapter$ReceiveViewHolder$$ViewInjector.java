/*
 * Fills a received-message row holder with its name, time, avatar, text and picture views by id,
 * each cast to the field's type; reset sets all five back to null so the holder drops them.
 */
package yolu.weirenmai.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.R;

public class ChatFragmentBase$ChatAdapter$ReceiveViewHolder$$ViewInjector {
    /**
     * A wrong widget type under any of these ids throws ClassCastException at the cast.
     */
    public static void inject(Views.Finder finder, final ChatFragmentBase.ChatAdapter.ReceiveViewHolder target, Object source) {
        View view;
        view = finder.findById(source, R.id.name);
        target.name = (TextView) view;
        view = finder.findById(source, R.id.time);
        target.time = (TextView) view;
        view = finder.findById(source, R.id.avatar);
        target.avatar = (ImageView) view;
        view = finder.findById(source, R.id.content);
        target.content = (TextView) view;
        view = finder.findById(source, R.id.pic_content);
        target.picContent = (ImageView) view;
    }

    public static void reset(ChatFragmentBase.ChatAdapter.ReceiveViewHolder target) {
        target.name = null;
        target.time = null;
        target.avatar = null;
        target.content = null;
        target.picContent = null;
    }
}
