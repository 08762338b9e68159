/*
 * Displays one feed entry about a list of added users. It shows a header with the feed's user and
 * a relative time, a line of the added users' names, and their avatars. The constructors inflate
 * the item layout into this LinearLayout and inject its widgets, so the fields are ready before
 * bind is called. bind fills the widgets from a Feed3 and installs two click handlers. Tapping the
 * whole item opens the contact screen with the added users and then notifies the Feed3Listener;
 * tapping the avatar opens the feed user's profile.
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

import yolu.weirenmai.ContactActivity;
import yolu.weirenmai.ProfileActivity;
import yolu.weirenmai.R;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.core.Wrms;
import yolu.weirenmai.model.Feed3;
import yolu.weirenmai.model.UserInfo;
import yolu.weirenmai.ui.OnSingleClickListener;
import yolu.weirenmai.ui.WrmNameView;
import yolu.weirenmai.utils.DateUtils;
import yolu.weirenmai.utils.WrmImageViewUtils;
import yolu.weirenmai.utils.WrmStringUtils;

public class Feed3Item extends LinearLayout {
    @InjectView(R.id.feed3_user)
    ImageView mFeed3User;
    @InjectView(R.id.feed3_name_view)
    WrmNameView mFeed3NameView;
    @InjectView(R.id.feed3_time)
    TextView mFeed3Time;
    @InjectView(R.id.feed3_user_desc)
    TextView mFeed3UserDesc;
    @InjectView(R.id.feed3_img1)
    ImageView mFeed3Img1;
    @InjectView(R.id.feed3_img2)
    ImageView mFeed3Img2;
    @InjectView(R.id.feed3_img3)
    ImageView mFeed3Img3;
    @InjectView(R.id.feed3_img4)
    ImageView mFeed3Img4;
    @InjectView(R.id.feed3_img5)
    ImageView mFeed3Img5;
    @InjectView(R.id.feed3_img6)
    ImageView mFeed3Img6;
    @InjectView(R.id.feed3_img7)
    ImageView mFeed3Img7;
    @InjectView(R.id.feed3_img8)
    ImageView mFeed3Img8;
    @InjectView(R.id.feed3_img9)
    ImageView mFeed3Img9;
    @InjectView(R.id.feed3_img10)
    ImageView mFeed3Img10;
    @InjectView(R.id.feed3_desc)
    TextView mFeed3Desc;

    /**
     * Used to inflate the layout, read strings and start activities from the click handlers.
     */
    private Context context;

    public Feed3Item(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public Feed3Item(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * attachToRoot is true, so the layout's views become children of this item and the returned
     * view is this item itself, which is then searched for the injected ids.
     */
    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_feed_3, this, true);
        Views.inject(this, itemView);
    }

    public void bind(final Feed3 model, final Feed3Listener listener) {
        // The ten avatar slots, in order, are handed to showUserAvatars as one array together with
        // the added users.
        final ImageView[] imageViews = {mFeed3Img1, mFeed3Img2, mFeed3Img3, mFeed3Img4,
                mFeed3Img5, mFeed3Img6, mFeed3Img7, mFeed3Img8, mFeed3Img9, mFeed3Img10};

        // A missing user is replaced by an empty UserInfo so the header calls below don't
        // dereference null.
        final UserInfo user = model.getUser() == null ? new UserInfo() : model.getUser();
        List<UserInfo> users = model.getAddedUsers();

        // The current account's uid is passed to the name view together with the feed user's uid.
        long accountId = WrmApplication.from(context).getSession().getCurrentAccount().getUid();
        mFeed3NameView.setUserInfo(accountId, user.getUid(), user.getName(), user.isVip(), user.isWeiboVerified(), 0, user.getRole(), null);
        WrmImageViewUtils.displayAvatar(context, mFeed3User, user.getPictureThumbnail(), user.getPicture());

        StringBuilder addedAddOrNotString = WrmStringUtils.joinUserNames(users, context);
        mFeed3Desc.setText(addedAddOrNotString.toString());
        mFeed3Time.setText(DateUtils.formatSecondsAgo(context, model.getTime()));
        WrmImageViewUtils.showUserAvatars(context, imageViews, users);
        setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(context, ContactActivity.class);
                intent.putExtra("activityTitle", context.getString(R.string.added_connection));
                intent.putExtra("activityType", Wrms.ActivityType.NONE_NETWORK.getId());
                // The list is read from the model at click time. The cast requires it to be
                // Serializable then, or the click throws ClassCastException.
                intent.putExtra("activityContent", (Serializable) model.getAddedUsers());
                context.startActivity(intent);
                listener.onAddedUsersOpened();
            }
        });

        // The uid is captured at bind time, so the avatar keeps opening this user's profile until
        // the item is bound again.
        final long uid = user.getUid();
        mFeed3User.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent profileIntent = new Intent(context, ProfileActivity.class);
                profileIntent.putExtra("uid", uid);
                context.startActivity(profileIntent);
            }
        });
    }

    /**
     * Implemented by the host to learn that the added-users screen was opened. The listener passed
     * to bind must be non-null by the time the item is clicked.
     */
    public interface Feed3Listener {
        void onAddedUsersOpened();
    }
}
