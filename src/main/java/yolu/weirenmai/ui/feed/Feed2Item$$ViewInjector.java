/*
 * Looks up the posting user's avatar, name view, time and description, plus the approved user's
 * avatar, name, skill label and description, from the layout source into the Feed2Item fields;
 * reset nulls all eight.
 */
package yolu.weirenmai.ui.feed;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.R;
import yolu.weirenmai.ui.WrmNameView;

public class Feed2Item$$ViewInjector {
  public static void inject(Views.Finder finder, final yolu.weirenmai.ui.feed.Feed2Item target, Object source) {
    target.mFeed2User = (ImageView) finder.findById(source, R.id.feed2_user);
    // WrmNameView is cast like the stock widgets, so this id must point at that custom view in the
    // layout.
    target.mFeed2NameView = (WrmNameView) finder.findById(source, R.id.feed2_name_view);
    target.mFeed2Time = (TextView) finder.findById(source, R.id.feed2_time);
    target.mFeed2UserDesc = (TextView) finder.findById(source, R.id.feed2_user_desc);
    target.mFeed2Aprvuser = (ImageView) finder.findById(source, R.id.feed2_aprvuser);
    target.mFeed2AprvuserName = (TextView) finder.findById(source, R.id.feed2_aprvuser_name);
    target.mFeed2AprvuserSkils = (TextView) finder.findById(source, R.id.feed2_aprvuser_skils);
    target.mFeed2AprvuserDesc = (TextView) finder.findById(source, R.id.feed2_aprvuser_desc);
  }
  public static void reset(yolu.weirenmai.ui.feed.Feed2Item target) {
    target.mFeed2User = null;
    target.mFeed2NameView = null;
    target.mFeed2Time = null;
    target.mFeed2UserDesc = null;
    target.mFeed2Aprvuser = null;
    target.mFeed2AprvuserName = null;
    target.mFeed2AprvuserSkils = null;
    target.mFeed2AprvuserDesc = null;
  }
}
