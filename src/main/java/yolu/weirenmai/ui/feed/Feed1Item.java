/*
 * Shows one recommended-users feed entry: a heading chosen by the feed's subtype, the users' names
 * joined into one line, and avatars in ten image slots. The constructors inflate the layout into
 * this view and bind its children. setFeed1 then fills them and stores the feed and heading, which
 * the click handler from setListener later packs into an intent for ContactInterestActivity.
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

import java.io.Serializable;
import java.util.List;

import yolu.weirenmai.ContactInterestActivity;
import yolu.weirenmai.R;
import yolu.weirenmai.core.Wrms;
import yolu.weirenmai.model.Feed1;
import yolu.weirenmai.model.UserInfo;
import yolu.weirenmai.ui.OnSingleClickListener;
import yolu.weirenmai.utils.WrmImageViewUtils;
import yolu.weirenmai.utils.WrmStringUtils;

public class Feed1Item extends LinearLayout {

    @InjectView(R.id.divider1)
    View mDivider1;
    @InjectView(R.id.feed1_title)
    TextView mFeed1Title;
    @InjectView(R.id.feed1_img1)
    ImageView mFeed1Img1;
    @InjectView(R.id.feed1_img2)
    ImageView mFeed1Img2;
    @InjectView(R.id.feed1_img3)
    ImageView mFeed1Img3;
    @InjectView(R.id.feed1_img4)
    ImageView mFeed1Img4;
    @InjectView(R.id.feed1_img5)
    ImageView mFeed1Img5;
    @InjectView(R.id.feed1_img6)
    ImageView mFeed1Img6;
    @InjectView(R.id.feed1_img7)
    ImageView mFeed1Img7;
    @InjectView(R.id.feed1_img8)
    ImageView mFeed1Img8;
    @InjectView(R.id.feed1_img9)
    ImageView mFeed1Img9;
    @InjectView(R.id.feed1_img10)
    ImageView mFeed1Img10;
    @InjectView(R.id.feed1_imgs)
    LinearLayout mFeed1Imgs;
    @InjectView(R.id.feed1_desc)
    TextView mFeed1Desc;
    @InjectView(R.id.divider2)
    View mDivider2;

    /**
     * Used for string lookups, inflating the layout and starting activities.
     */
    private Context context;

    private Feed1 feed;

    /**
     * Heading chosen in setFeed1 and sent as the activity title; it keeps its previous value (null
     * at first) when the subtype is not 1, 2 or 3.
     */
    private String title;

    public Feed1Item(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public Feed1Item(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to this makes the layout's views children of this item; injection must follow
        // immediately so the fields are set before setFeed1 uses them.
        View view = inflater.inflate(R.layout.item_feed_1, this, true);
        Views.inject(this, view);
    }

    public void setFeed1(Feed1 feed) {
        this.feed = feed;
        // Ten slots in display order, handed to showUserAvatars together with the user list.
        ImageView[] imageViews = new ImageView[10];
        imageViews[0] = mFeed1Img1;
        imageViews[1] = mFeed1Img2;
        imageViews[2] = mFeed1Img3;
        imageViews[3] = mFeed1Img4;
        imageViews[4] = mFeed1Img5;
        imageViews[5] = mFeed1Img6;
        imageViews[6] = mFeed1Img7;
        imageViews[7] = mFeed1Img8;
        imageViews[8] = mFeed1Img9;
        imageViews[9] = mFeed1Img10;

        List<UserInfo> users = feed.getRecommendUsers();
        // Subtypes 1, 2 and 3 differ only in the heading resource; any other value leaves the
        // title and description text unchanged while the avatars are still shown.
        switch (feed.getSubType()) {
            case 1: {
                title = context.getString(R.string.recommend_title_interest);
                mFeed1Title.setText(title);

                StringBuilder builder = WrmStringUtils.joinUserNames(users, context);
                mFeed1Desc.setText(builder.toString());
                break;
            }
            case 2: {
                title = context.getString(R.string.recommend_title_hunt);
                mFeed1Title.setText(title);

                StringBuilder builder = WrmStringUtils.joinUserNames(users, context);
                mFeed1Desc.setText(builder.toString());
                break;
            }
            case 3: {
                title = context.getString(R.string.recommend_title_contact);
                mFeed1Title.setText(title);

                StringBuilder builder = WrmStringUtils.joinUserNames(users, context);
                mFeed1Desc.setText(builder.toString());
                break;
            }
        }

        WrmImageViewUtils.showUserAvatars(context, imageViews, users);

    }

    /**
     * setFeed1 must run before the first click, because the handler reads feed and title only when
     * it is clicked; a reused item therefore sends whichever feed was set last. The listener is
     * notified after startActivity.
     */
    public void setListener(final Feed1Listener listener) {
        setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                Intent intent = new Intent(context, ContactInterestActivity.class);
                intent.putExtra("activityTitle", title);
                intent.putExtra("activityType", Wrms.ActivityType.NONE_NETWORK.getId());
                intent.putExtra("feedId", feed.getFeedId());
                // The user list is cast to Serializable for the extra, so getRecommendUsers has to
                // return a serializable list implementation.
                intent.putExtra("activityContent", (Serializable) feed.getRecommendUsers());
                context.startActivity(intent);

                listener.onFeedClick();
            }
        });
    }

    public static interface Feed1Listener {
        public void onFeedClick();
    }
}
