/*
 * A vertical feed card that reports new connections: a title naming some users and a row of up to
 * ten avatars of users they added. The constructor inflates item_feed_6 and injects the views.
 * bind maps each Relation's two uids through the AddedUserInfo map into two lists. The first list
 * feeds the title and the second feeds the avatar row. A tap on the card is forwarded to
 * Feed6Listener.
 */
package yolu.weirenmai.ui.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import yolu.weirenmai.R;
import yolu.weirenmai.model.AddedUserInfo;
import yolu.weirenmai.model.Relation;
import yolu.weirenmai.model.UserInfo;
import yolu.weirenmai.ui.OnSingleClickListener;
import yolu.weirenmai.utils.WrmImageViewUtils;
import yolu.weirenmai.utils.WrmStringUtils;

public class Feed6Item extends LinearLayout {
    @InjectView(R.id.divider1)
    View mDivider1;
    @InjectView(R.id.feed6_title)
    TextView mFeed6Title;
    @InjectView(R.id.feed6_img1)
    ImageView mFeed6Img1;
    @InjectView(R.id.feed6_img2)
    ImageView mFeed6Img2;
    @InjectView(R.id.feed6_img3)
    ImageView mFeed6Img3;
    @InjectView(R.id.feed6_img4)
    ImageView mFeed6Img4;
    @InjectView(R.id.feed6_img5)
    ImageView mFeed6Img5;
    @InjectView(R.id.feed6_img6)
    ImageView mFeed6Img6;
    @InjectView(R.id.feed6_img7)
    ImageView mFeed6Img7;
    @InjectView(R.id.feed6_img8)
    ImageView mFeed6Img8;
    @InjectView(R.id.feed6_img9)
    ImageView mFeed6Img9;
    @InjectView(R.id.feed6_img10)
    ImageView mFeed6Img10;
    @InjectView(R.id.feed6_imgs)
    LinearLayout mFeed6Imgs;
    @InjectView(R.id.divider2)
    View mDivider2;
    /**
     * Set at the end of initView and read only in bind.
     */
    private Context context;

    public Feed6Item(Context context) {
        super(context);
        initView(context);
    }

    public Feed6Item(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        View convertView = inflater.inflate(R.layout.item_feed_6, this, true);
        Views.inject(this, convertView);
        // The context field is stored after inject because only bind uses it. initView itself
        // works from the parameter.
        this.context = context;
    }

    /**
     * Returns without touching any view when either argument is null, so the card keeps whatever
     * it last showed.
     */
    public void bind(Map<Long, AddedUserInfo> addedUserInfoMap,
                     List<Relation> relationList, final Feed6Listener listener) {
        if (addedUserInfoMap == null || relationList == null) {
            return;
        }
        List<UserInfo> list = new ArrayList<>();
        List<UserInfo> list2 = new ArrayList<>();
        // List order follows relationList. A uid missing from the map is skipped, and repeats are
        // kept. For relations (A,B) and (A,C), with all three in the map, list is [A,A] and list2
        // is [B,C].
        for (Relation relation : relationList) {
            AddedUserInfo userInfo = addedUserInfoMap.get(relation.getUid());
            AddedUserInfo userInfo2 = addedUserInfoMap.get(relation
                    .getAddedUid());
            if (userInfo != null) {
                list.add(userInfo);
            }
            if (userInfo2 != null) {
                list2.add(userInfo2);
            }
        }
        mFeed6Title.setText(WrmStringUtils.joinUserNames(list, context));
        // The ten image views are handed over together, and showUserAvatars decides how list2 is
        // spread across them.
        ImageView[] imageViews = new ImageView[]{mFeed6Img1, mFeed6Img2,
                mFeed6Img3, mFeed6Img4, mFeed6Img5, mFeed6Img6, mFeed6Img7,
                mFeed6Img8, mFeed6Img9, mFeed6Img10};
        WrmImageViewUtils.showUserAvatars(context, imageViews, list2);
        this.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                // The listener may be null, in which case the tap is ignored.
                if (listener != null) {
                    listener.onImagesClick();
                }
            }
        });
    }

    public interface Feed6Listener {
        void onImagesClick();
    }
}
