/*
 * Binds a notify row's TextView into its holder by id, and reset sets that field back to null.
 */
package yolu.weirenmai.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.R;

public class ChatFragmentBase$ChatAdapter$NotifyViewHolder$$ViewInjector {
    public static void inject(Views.Finder finder, final ChatFragmentBase.ChatAdapter.NotifyViewHolder target, Object source) {
        View view;
        view = finder.findById(source, R.id.notify);
        target.notifyView = (TextView) view;
    }

    public static void reset(ChatFragmentBase.ChatAdapter.NotifyViewHolder target) {
        target.notifyView = null;
    }
}
