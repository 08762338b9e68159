/*
 * Shows an approval feed entry: who approved whom, both avatars, the approved user's name, a skill
 * label, a count, and how long ago it happened. The constructors inflate and bind the layout.
 * setFeed2 fills every view and installs two click handlers, one on the posting user's avatar and
 * one on the whole item, each opening ProfileActivity for a different uid.
 */
package yolu.weirenmai.ui.feed;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import yolu.weirenmai.ProfileActivity;
import yolu.weirenmai.R;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.model.Feed2;
import yolu.weirenmai.model.UserInfo;
import yolu.weirenmai.ui.OnSingleClickListener;
import yolu.weirenmai.ui.WrmNameView;
import yolu.weirenmai.utils.DateUtils;
import yolu.weirenmai.utils.WrmImageViewUtils;

public class Feed2Item extends LinearLayout {

    @InjectView(R.id.feed2_user)
    ImageView mFeed2User;

    @InjectView(R.id.feed2_name_view)
    WrmNameView mFeed2NameView;

    @InjectView(R.id.feed2_time)
    TextView mFeed2Time;

    @InjectView(R.id.feed2_user_desc)
    TextView mFeed2UserDesc;

    @InjectView(R.id.feed2_aprvuser)
    ImageView mFeed2Aprvuser;

    @InjectView(R.id.feed2_aprvuser_name)
    TextView mFeed2AprvuserName;

    @InjectView(R.id.feed2_aprvuser_skils)
    TextView mFeed2AprvuserSkils;

    @InjectView(R.id.feed2_aprvuser_desc)
    TextView mFeed2AprvuserDesc;

    private Feed2 feed;

    private Context context;

    public Feed2Item(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public Feed2Item(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_feed_2, this, true);
        Views.inject(this, view);
    }

    /**
     * A missing approved user is replaced by an empty UserInfo stored back into the feed, so the
     * lookups below read default fields instead of a null; the feed passed in is modified.
     */
    public void setFeed2(Feed2 feed) {
        this.feed = feed;
        final UserInfo user = feed.getUser();
        if (feed.getApprovedUser() == null) {
            feed.setApprovedUser(new UserInfo());
        }
        final UserInfo approvedUser = feed.getApprovedUser();

        WrmImageViewUtils.displayAvatar(context, mFeed2User,
                user.getPictureThumbnail(), user.getPicture());

        WrmImageViewUtils.displayAvatar(context, mFeed2Aprvuser,
                approvedUser.getPictureThumbnail(), approvedUser.getPicture());

        // Requires a signed-in session: the current account's uid goes first, then the author's
        // uid, name, vip, weibo-verified and role values, with 0 and null as fixed arguments.
        mFeed2NameView.setUserInfo(WrmApplication.from(context).getSession()
                .getCurrentAccount().getUid(), feed.getUser().getUid(), feed
                .getUser().getName(), feed.getUser().isVip(), feed.getUser()
                .isWeiboVerified(), 0, feed.getUser().getRole(), null);

        // approved_desc, approved_label and approved_number are format strings filled with the
        // approved user's name, the feed content and the count.
        mFeed2UserDesc.setText(context.getString(R.string.approved_desc,
                approvedUser.getName()));

        mFeed2AprvuserName.setText(approvedUser.getName());
        mFeed2AprvuserSkils.setText(context.getString(R.string.approved_label,
                feed.getContent()));
        mFeed2AprvuserDesc.setText(context.getString(R.string.approved_number,
                feed.getCount()));

        // The feed time is passed to formatSecondsAgo, which renders it relative to the current
        // time.
        mFeed2Time.setText(DateUtils.formatSecondsAgo(context, feed.getTime()));

        // A tap on the avatar is handled by this listener and opens the author's profile. Taps
        // elsewhere reach the item listener below and open the approved user's profile; both uids
        // are taken from the final locals captured here.
        mFeed2User.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("uid", user.getUid());
                context.startActivity(intent);
            }
        });

        setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // goto aprove user profile
                Intent intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("uid", approvedUser.getUid());
                context.startActivity(intent);
            }
        });
    }
}
