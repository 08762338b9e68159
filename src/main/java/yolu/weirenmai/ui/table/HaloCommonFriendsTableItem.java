/*
 * Shows one table row that sums up the friends shared with another user, and opens the full list
 * when the row is tapped. The constructor keeps the ListInfo and a feed id. createItemView
 * inflates the row, binds its views through Views.inject, and fills a title with the total count,
 * a description and up to ten avatar slots. It then attaches the click that starts
 * ContactActivity. The item reports a single row, no header, no item field and no background.
 */
package yolu.weirenmai.ui.table;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import java.io.Serializable;

import yolu.views.halo.HaloTableItem;
import yolu.weirenmai.ContactActivity;
import yolu.weirenmai.R;
import yolu.weirenmai.core.Wrms;
import yolu.weirenmai.model.ListInfo;
import yolu.weirenmai.model.UserInfo;
import yolu.weirenmai.ui.OnSingleClickListener;
import yolu.weirenmai.utils.WrmImageViewUtils;
import yolu.weirenmai.utils.WrmStringUtils;

public class HaloCommonFriendsTableItem implements HaloTableItem {
    /**
     * Read for display (list and total count) in createItemView, and read again at click time for
     * the list handed to ContactActivity.
     */
    private ListInfo<UserInfo> commonFriends;
    /**
     * Used only as an extra on the click intent.
     */
    private long feedId;

    @InjectView(R.id.feed1_title)
    TextView title;
    @InjectView(R.id.feed1_desc)
    TextView feedDesc;
    @InjectView(R.id.feed1_img1)
    ImageView feed1Img1;
    @InjectView(R.id.feed1_img2)
    ImageView feed1Img2;
    @InjectView(R.id.feed1_img3)
    ImageView feed1Img3;
    @InjectView(R.id.feed1_img4)
    ImageView feed1Img4;
    @InjectView(R.id.feed1_img5)
    ImageView feed1Img5;
    @InjectView(R.id.feed1_img6)
    ImageView feed1Img6;
    @InjectView(R.id.feed1_img7)
    ImageView feed1Img7;
    @InjectView(R.id.feed1_img8)
    ImageView feed1Img8;
    @InjectView(R.id.feed1_img9)
    ImageView feed1Img9;
    @InjectView(R.id.feed1_img10)
    ImageView feed1Img10;
    @InjectView(R.id.divider1)
    View divider1;
    @InjectView(R.id.divider2)
    View divider2;


    public HaloCommonFriendsTableItem(ListInfo<UserInfo> commonFriends, long feedId) {
        this.commonFriends = commonFriends;
        this.feedId = feedId;
    }

    @Override
    public int getItemId(int position) {
        // Returns 0 for every position.
        return 0;
    }

    @Override
    public View createItemView(LayoutInflater layoutInflater, final ViewGroup group, int position) {
        View v = layoutInflater.inflate(R.layout.item_table_common_friends, group, false);
        // Fills the @InjectView fields; every following line depends on this running first, since
        // until then those fields are null.
        Views.inject(this, v);
        // Both dividers are hidden on every call, whatever the data.
        divider1.setVisibility(View.GONE);
        divider2.setVisibility(View.GONE);
        // The ten avatar slots in fixed order, img1 first, handed to showUserAvatars together with
        // the friend list.
        ImageView[] views = {feed1Img1, feed1Img2, feed1Img3, feed1Img4, feed1Img5, feed1Img6, feed1Img7, feed1Img8, feed1Img9, feed1Img10};
        // The count in the title comes from getTotalCount, not from the size of the list that is
        // held.
        title.setText(group.getContext().getString(R.string.title_common_friends, commonFriends.getTotalCount()));
        StringBuilder str = WrmStringUtils.buildFriendsDesc(commonFriends.getList(), commonFriends.getTotalCount(), group.getContext());
        feedDesc.setText(str.toString());
        WrmImageViewUtils.showUserAvatars(group.getContext(), views, commonFriends.getList());
        v.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The parent group is captured as final, so the listener keeps it for as long as
                // the row exists and takes its context at click time.
                Intent intent = new Intent(group.getContext(), ContactActivity.class);
                intent.putExtra("activityTitle", group.getContext().getString(R.string.common_friends));
                intent.putExtra("activityType", Wrms.ActivityType.COMMON_FRIENDS.getId());
                intent.putExtra("feedId", feedId);
                // The list is cast to Serializable for the extra, so it has to be a Serializable
                // list implementation or the click throws ClassCastException.
                intent.putExtra("activityContent", (Serializable) commonFriends.getList());
                group.getContext().startActivity(intent);
            }
        });

        return v;
    }

    @Override
    public View createHeaderView(LayoutInflater layoutInflater, ViewGroup group) {
        return null;
    }

    @Override
    public int getCount() {
        // Reports exactly one row for this item.
        return 1;
    }

    @Override
    public Object getItemField() {
        return null;
    }

    @Override
    public int getBackground() {
        return 0;
    }
}
