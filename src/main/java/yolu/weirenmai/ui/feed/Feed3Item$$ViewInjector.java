/*
 * Copies the widgets of an inflated layout into the fields of a Feed3Item, and clears them again.
 * inject looks up each widget by its resource id through the given finder and casts it to the
 * field's declared type. The layout must therefore hold views of those types under those ids, or a
 * ClassCastException is thrown. reset sets the same fields back to null, so the item drops its
 * references to the views.
 */
package yolu.weirenmai.ui.feed;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.R;
import yolu.weirenmai.ui.WrmNameView;

public class Feed3Item$$ViewInjector {
    /**
     * source is the object searched for each id. target receives one assignment per id, including
     * the ten image slots that Feed3Item later fills with avatars.
     */
    public static void inject(Views.Finder finder, final Feed3Item target, Object source) {
        Object view;
        view = finder.findById(source, R.id.feed3_user);
        target.mFeed3User = (ImageView) view;
        view = finder.findById(source, R.id.feed3_name_view);
        target.mFeed3NameView = (WrmNameView) view;
        view = finder.findById(source, R.id.feed3_time);
        target.mFeed3Time = (TextView) view;
        view = finder.findById(source, R.id.feed3_user_desc);
        target.mFeed3UserDesc = (TextView) view;
        view = finder.findById(source, R.id.feed3_img1);
        target.mFeed3Img1 = (ImageView) view;
        view = finder.findById(source, R.id.feed3_img2);
        target.mFeed3Img2 = (ImageView) view;
        view = finder.findById(source, R.id.feed3_img3);
        target.mFeed3Img3 = (ImageView) view;
        view = finder.findById(source, R.id.feed3_img4);
        target.mFeed3Img4 = (ImageView) view;
        view = finder.findById(source, R.id.feed3_img5);
        target.mFeed3Img5 = (ImageView) view;
        view = finder.findById(source, R.id.feed3_img6);
        target.mFeed3Img6 = (ImageView) view;
        view = finder.findById(source, R.id.feed3_img7);
        target.mFeed3Img7 = (ImageView) view;
        view = finder.findById(source, R.id.feed3_img8);
        target.mFeed3Img8 = (ImageView) view;
        view = finder.findById(source, R.id.feed3_img9);
        target.mFeed3Img9 = (ImageView) view;
        view = finder.findById(source, R.id.feed3_img10);
        target.mFeed3Img10 = (ImageView) view;
        view = finder.findById(source, R.id.feed3_desc);
        target.mFeed3Desc = (TextView) view;
    }

    /**
     * After reset every injected field is null, so Feed3Item.bind would fail until inject has
     * filled them again.
     */
    public static void reset(Feed3Item target) {
        target.mFeed3User = null;
        target.mFeed3NameView = null;
        target.mFeed3Time = null;
        target.mFeed3UserDesc = null;
        target.mFeed3Img1 = null;
        target.mFeed3Img2 = null;
        target.mFeed3Img3 = null;
        target.mFeed3Img4 = null;
        target.mFeed3Img5 = null;
        target.mFeed3Img6 = null;
        target.mFeed3Img7 = null;
        target.mFeed3Img8 = null;
        target.mFeed3Img9 = null;
        target.mFeed3Img10 = null;
        target.mFeed3Desc = null;
    }
}
