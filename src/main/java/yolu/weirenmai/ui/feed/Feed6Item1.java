/*
 * Shows a vertical feed row in which one user has added another as a connection. The top part
 * holds the actor's avatar, name and relative time; the bottom part holds the added user's avatar,
 * org and title, network distance and common-contact count, plus an action button. Construction
 * inflates the layout and binds the view fields. bindRelation then looks up both users in a uid
 * map, records the time, fills the views and installs the click listeners. The button's state
 * follows the added user's status, and accepting a request changes that user's distance and status
 * in place and redraws the row.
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

import java.util.Map;

import yolu.views.halo.HaloProgressDialog;
import yolu.weirenmai.ContactAddActivity;
import yolu.weirenmai.ProfileActivity;
import yolu.weirenmai.R;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.model.AddedUserInfo;
import yolu.weirenmai.model.BasicInfo;
import yolu.weirenmai.model.Relation;
import yolu.weirenmai.model.UserInfo;
import yolu.weirenmai.ui.OnSingleClickListener;
import yolu.weirenmai.ui.WrmAgreeContactDialog;
import yolu.weirenmai.ui.WrmNameView;
import yolu.weirenmai.utils.DateUtils;
import yolu.weirenmai.utils.WrmActivityUtils;
import yolu.weirenmai.utils.WrmImageViewUtils;
import yolu.weirenmai.utils.WrmStringUtils;

public class Feed6Item1 extends LinearLayout {
    /**
     * Saved in initView and used for string lookups, image loading and starting activities. The
     * button handlers cast it to WrmActivity.
     */
    private Context context;
    @InjectView(R.id.feed6_1_user)
    ImageView mFeed61User;

    @InjectView(R.id.feed6_name_view)
    WrmNameView mFeed6NameView;

    @InjectView(R.id.feed6_1_time)
    TextView mFeed61Time;

    @InjectView(R.id.feed6_1_user_desc)
    TextView mFeed61UserDesc;

    @InjectView(R.id.feed6_1_aprvuser)
    ImageView mFeed61Aprvuser;

    @InjectView(R.id.feed6_1_aprvuser_name)
    TextView mFeed61AprvuserName;

    @InjectView(R.id.feed6_1_aprvuser_skils)
    TextView mFeed61AprvuserSkils;

    @InjectView(R.id.feed6_1_aprvuser_desc)
    TextView mFeed61AprvuserDesc;

    @InjectView(R.id.feed6_1_add)
    TextView mFeed61Add;

    @InjectView(R.id.feed6_1_result)
    TextView mFeed61Result;


    /**
     * Set by bindRelation and read by updateViews and by every click listener, so they must be
     * filled before any of those run.
     */
    private UserInfo userInfo;
    private AddedUserInfo addedUserInfo;
    /**
     * Value passed to DateUtils.formatSecondsAgo; 0 hides the time label.
     */
    private int time;

    public Feed6Item1(Context context) {
        super(context);
        initView(context);
    }

    public Feed6Item1(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflating with attachToRoot true adds the layout's children directly under this LinearLayout
     * and returns this view, so Views.inject finds the ids among them.
     */
    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.wrm_bg_white));
        View view = LayoutInflater.from(context).inflate(R.layout.item_feed_6_1, this, true);
        Views.inject(this, view);
        this.context = context;
    }

    /**
     * When either uid is 0 this returns early and leaves the previously bound data and listeners
     * as they were. Otherwise both users are taken from userDict, which must contain both, because
     * updateViews dereferences them.
     */
    public void bindRelation(Map<Long, AddedUserInfo> userDict, Relation relation) {
        if (relation.getUid() == 0 || relation.getAddedUid() == 0) {
            return;
        }
        userInfo = userDict.get(relation.getUid());
        addedUserInfo = userDict.get(relation.getAddedUid());
        time = relation.getTime();
        updateViews();

        // 设置点击事件
        setUserClickListener();
        setItemClickListener();
    }

    private void updateViews() {
        // A time of 0 removes the label from the layout (GONE) instead of leaving a blank line.
        if (time != 0) {
            mFeed61Time.setText(DateUtils.formatSecondsAgo(context, time));
            mFeed61Time.setVisibility(View.VISIBLE);
        } else {
            mFeed61Time.setVisibility(View.GONE);
        }

        WrmImageViewUtils.displayAvatar(context, mFeed61User, userInfo.getPictureThumbnail(), userInfo.getPicture());
        // The first argument is the signed-in account's uid, read from the session each time the
        // views are updated.
        mFeed6NameView.setUserInfo(WrmApplication.from(context).getSession().getCurrentAccount().getUid(), // fromUserId
                userInfo.getUid(), //toUserId
                userInfo.getName(), // name
                userInfo.isVip(),  //VIP
                userInfo.isWeiboVerified(),  //WeiboVerified
                0,
                userInfo.getRole(), // role
                null);

        mFeed61UserDesc.setText(context.getString(R.string.added_connection));

        //被加人
        WrmImageViewUtils.displayAvatar(context, mFeed61Aprvuser, addedUserInfo.getPictureThumbnail(), addedUserInfo.getPicture());
        mFeed61AprvuserName.setText(addedUserInfo.getName());
        mFeed61AprvuserSkils.setText(WrmStringUtils.joinOrgTitle(addedUserInfo.getOrg(), addedUserInfo.getTitle()));
        // The description has up to two parts: a network label when distance is above 1 (2 gives
        // the second-network text, any larger value the third-network text), then the
        // common-contacts text. A comma goes between them only when both are present. Example:
        // distance 3 with 4 common friends gives the third-network text, a comma, then
        // common_contacts formatted with 4; distance 1 with 0 common friends gives an empty
        // description.
        StringBuilder descBuilder = new StringBuilder();
        if (addedUserInfo.getDistance() > 1) {
            int relation;
            if (addedUserInfo.getDistance() == 2) {
                relation = R.string.second_network_text;
            } else {
                relation = R.string.third_network_text;
            }
            descBuilder.append(context.getResources().getString(relation));
        }
        if (addedUserInfo.getCommonFriendsCount() > 0) {
            if (descBuilder.length() > 0) {
                descBuilder.append(",");
            }
            descBuilder.append(context.getString(R.string.common_contacts, addedUserInfo.getCommonFriendsCount()));
        }
        mFeed61AprvuserDesc.setText(descBuilder);

        //加我按钮
        updateAddButton();

    }

    /**
     * Starts from the default state (button shown, result hidden) because a rebound row may carry
     * a user with a different status. A status none of the cases below handle keeps that default,
     * along with whatever text and listener the button already had.
     */
    public void updateAddButton() {
        mFeed61Add.setVisibility(VISIBLE);
        mFeed61Result.setVisibility(GONE);
        BasicInfo.StatusType status = BasicInfo.StatusType.fromValue(addedUserInfo.getStatus());
        switch (status) {
            case IsFriend: //已经是人脉
                mFeed61Add.setVisibility(GONE);
                mFeed61Result.setVisibility(VISIBLE);
                mFeed61Result.setText(context.getString(R.string.is_contact));
                break;
            case NotFriend: //非人脉
                mFeed61Add.setText(context.getString(R.string.add_contact));
                // Shows a progress dialog while the profile manager checks whether basic info is
                // complete. A true result opens ContactAddActivity with the added user's uid; a
                // null or false result shows the complete-profile prompt instead.
                mFeed61Add.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(final View v) {
                        final HaloProgressDialog progressDialog = new HaloProgressDialog(context);
                        progressDialog.show();

                        WrmApplication.from(context).getSession().getProfileManager().checkBasicInfoComplete(new WrmRequestListener<Boolean>() {
                            @Override
                            public void onResult(Boolean result, WrmError error) {
                                progressDialog.dismiss();
                                if (result != null && result) {
                                    Intent intent = new Intent(context, ContactAddActivity.class);
                                    intent.putExtra("uid", addedUserInfo.getUid());
                                    context.startActivity(intent);
                                } else {
                                    WrmActivityUtils.showCompleteProfileDialog((WrmActivity) context, R.string.perfectbasicnfo_2);
                                }
                            }
                        });
                    }
                });
                break;
            case Requesting: //正在请求
                mFeed61Add.setVisibility(GONE);
                mFeed61Result.setVisibility(VISIBLE);
                mFeed61Result.setText(context.getString(R.string.requested));
                break;
            case Receiveing: //正在接收
                mFeed61Add.setText(context.getString(R.string.accept_request));
                // Runs the same completeness check as the add case. Here a true result opens the
                // agree-contact dialog for the added uid, using the activity's fragment manager.
                mFeed61Add.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(final View v) {
                        final HaloProgressDialog progressDialog = new HaloProgressDialog(context);
                        progressDialog.show();
                        WrmApplication.from(context).getSession().getProfileManager().checkBasicInfoComplete(new WrmRequestListener<Boolean>() {
                            @Override
                            public void onResult(Boolean result, WrmError error) {
                                progressDialog.dismiss();
                                if (result != null && result) {
                                    //弹出同意联系人的dialog
                                    new WrmAgreeContactDialog(context).showAgreeContact(addedUserInfo.getUid(), ((WrmActivity) context).getSupportFragmentManager(), new WrmAgreeContactDialog.AgreeContactListener() {

                                        // Marks the shared AddedUserInfo as a direct connection
                                        // (distance 1, status IsFriend) and redraws the row. The
                                        // description loses its network label, and updateAddButton
                                        // takes the IsFriend branch, which hides the button.
                                        @Override
                                        public void onAgreed() {
                                            //修改被加人的状态为已经是人脉
                                            addedUserInfo.setDistance(1);
                                            addedUserInfo.setStatus(BasicInfo.StatusType.IsFriend.getValue());
                                            updateViews();
                                        }

                                    });
                                } else {
                                    WrmActivityUtils.showCompleteProfileDialog((WrmActivity) context, R.string.perfectbasicnfo_3);
                                }
                            }
                        });

                    }
                });
                break;
        }
    }

    /**
     * An avatar click opens ProfileActivity with the actor's uid as the uid extra.
     */
    public void setUserClickListener() {
        mFeed61User.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("uid", userInfo.getUid());
                context.startActivity(intent);
            }
        });
    }

    /**
     * A click anywhere else on the row opens the added user's profile, not the actor's.
     */
    public void setItemClickListener() {
        setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("uid", addedUserInfo.getUid());
                context.startActivity(intent);
            }
        });
    }
}
