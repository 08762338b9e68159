/*
 * Fills an emoji grid cell's holder with its text and image views by id; reset clears both.
 * getView shows only one of the two in each cell.
 */
package yolu.weirenmai.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.R;

public class ChatFragmentBase$GridAdapter$ViewHolder$$ViewInjector {
    public static void inject(Views.Finder finder, final ChatFragmentBase.GridAdapter.ViewHolder target, Object source) {
        View view;
        view = finder.findById(source, R.id.text);
        target.textView = (TextView) view;
        view = finder.findById(source, R.id.image);
        target.imageView = (ImageView) view;
    }

    public static void reset(ChatFragmentBase.GridAdapter.ViewHolder target) {
        target.textView = null;
        target.imageView = null;
    }
}
