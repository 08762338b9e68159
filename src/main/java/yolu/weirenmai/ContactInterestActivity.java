/*
 * Shows a list of people tied to a feed item and lets the current user send, accept or ignore
 * contact requests from each row. onCreate wires the views, the presenter and an endless adapter
 * wrapping the row adapter, reads the title, type, feed id and uid from the launching intent, then
 * runs one refresh. Only the NONE_NETWORK type fills the list, from a serialized list carried in
 * the intent. Row actions change each UserInfo's status in the shared userList, redraw the row and
 * post an UpdateRecommondFeedEvent so the feed card can match.
 */
package yolu.weirenmai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

import yolu.views.halo.HaloProgressDialog;
import yolu.weirenmai.adapter.WrapEndlessAdapter;
import yolu.weirenmai.adapter.WrmBaseAdapter;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.core.WrmScrollableActivity;
import yolu.weirenmai.core.Wrms;
import yolu.weirenmai.event.UpdateRecommondFeedEvent;
import yolu.weirenmai.model.Feed;
import yolu.weirenmai.model.UserInfo;
import yolu.weirenmai.presenters.ContactPresenter;
import yolu.weirenmai.ui.OnSingleClickListener;
import yolu.weirenmai.ui.WrmAgreeContactDialog;
import yolu.weirenmai.ui.WrmNameView;
import yolu.weirenmai.utils.WrmActivityUtils;
import yolu.weirenmai.utils.WrmImageViewUtils;
import yolu.weirenmai.utils.WrmViewUtils;
import yolu.weirenmai.views.ContactView;

/**
 * Acts as the presenter's view: the ContactView getters give it the feed id, uid and list, and the
 * setters push data, counts and paging state back into the screen.
 */
public class ContactInterestActivity extends WrmScrollableActivity implements ContactView, OnRefreshListener, WrapEndlessAdapter.OnLoadMoreListener {
    @InjectView(R.id.contact)
    ListView lstView;
    @InjectView(R.id.ptr_layout)
    PullToRefreshLayout ptrLayout;
    @InjectView(R.id.bg)
    ScrollView bg;

    private ContactPresenter presenter;
    private ContactAdpater contactAdapter;
    /**
     * The list the adapter shows; setData replaces it wholesale and onActivityResult searches it
     * by uid, so status changes made in rows live here too.
     */
    private List<UserInfo> userList;
    private WrapEndlessAdapter endlessAdapter;

    /**
     * Only setHasMore changes this; while it is false, load-more calls from the endless wrapper do
     * nothing.
     */
    private boolean hasMore = false;
    private Wrms.ActivityType activityType3;
    /**
     * Both default to 0 when the intent lacks them; they are returned to the presenter, and feedId
     * is stamped on every update event.
     */
    private long feedId;
    private long uid;
    /**
     * Links the send button's startActivityForResult to the check in onActivityResult; answers
     * with other request codes are passed over.
     */
    private static final int REQUEST_CODE = 1001;
    /**
     * Never reassigned, so every update event carries the feed type for code 1.
     */
    private int feedType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkNetworkOrFinish();

        setContentView(R.layout.activity_contact);
        // Must follow setContentView: it fills the @InjectView fields from the inflated layout,
        // and the lines below use ptrLayout, lstView and bg.
        Views.inject(this);
        WrmViewUtils.setupPullToRefresh(this, this, ptrLayout);

        presenter = new ContactPresenter(this);

        contactAdapter = new ContactAdpater(getWrmActivity());
        userList = new ArrayList<>();
        // The list gets the endless wrapper, not the row adapter, and the wrapper calls back into
        // onLoadMore on this activity.
        endlessAdapter = new WrapEndlessAdapter(getWrmActivity(), contactAdapter, this, true);
        lstView.setAdapter(endlessAdapter);

        // Must run before onRefreshStarted below, which switches on the activityType3 that it
        // sets.
        initFromIntent();
        // Hides both the list and the empty background, then loads once, and setData decides which
        // of the two to reveal. Pull-to-refresh is disabled afterwards, so this is the only load.
        ptrLayout.setRefreshing(true);
        bg.setVisibility(View.GONE);
        lstView.setVisibility(View.GONE);
        onRefreshStarted(null);
        ptrLayout.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detached on every destroy; the reference is cleared only when the activity is finishing.
        presenter.detach();
        if (isFinishing()) {
            presenter = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only answers from the send flow with RESULT_OK count, so a cancelled add screen leaves
        // every status unchanged.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // Each row whose uid matches is set to 2 (requested) if result is true, else to 1,
            // which the row binder's default case draws with send and ignore. An event with the
            // same status goes out for each match. Example: uid 42 with result true marks user 42
            // as 2 and posts status 2.
            long uid = data.getLongExtra("uid", 0);
            boolean result = data.getBooleanExtra("result", false);
            for (UserInfo user : userList) {
                if (user.getUid() == uid) {
                    user.setStatus(result ? 2 : 1);
                    getEventBus().post(new UpdateRecommondFeedEvent(feedId, user.getUid(), result?2:1, Feed.FeedType.fromCode(feedType)));
                }
            }
            // Hands the updated list back to the adapter so the rows are drawn from the new
            // statuses.
            contactAdapter.setItems(userList);
        }
    }

    private void initFromIntent() {
        String title = getIntent().getStringExtra("activityTitle");
        activityType3 = Wrms.ActivityType.fromId(getIntent().getIntExtra("activityType", 0));
        feedId = getIntent().getLongExtra("feedId", 0);
        uid = getIntent().getLongExtra("uid",0);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void onLoadMore() {
        // Called through the endless wrapper; nothing loads unless setHasMore(true) was called
        // first.
        if (hasMore)
            loadMore();
    }

    private void loadMore() {
    }

    @Override
    public void onRefreshStarted(View view) {

        // Only NONE_NETWORK has data to show, and it comes from the intent rather than a request.
        // Every other type just stops the indicator and leaves the list and background hidden as
        // onCreate set them.
        switch (activityType3){
            case NONE_NETWORK:
                // This local list shadows the field, and setData stores it into the field. A
                // missing extra becomes an empty list, so the background is shown instead of a
                // null being passed on.
                List<UserInfo> userList = (List<UserInfo>) getIntent().getSerializableExtra("activityContent");
                userList = userList == null?new ArrayList<UserInfo>():userList;
                setData(userList);
                ptrLayout.setRefreshComplete();
                break;
            default:
                ptrLayout.setRefreshComplete();
                break;
        }
    }

    @Override
    public void setData(List<UserInfo> data) {
        // The given list is kept by reference, not copied. A null or empty list shows the
        // background view and hides the list; one or more items show the list instead.
        userList = data;
        contactAdapter.setItems(userList);
        if (data != null && data.size() > 0) {
            bg.setVisibility(View.GONE);
            lstView.setVisibility(View.VISIBLE);
        } else {
            bg.setVisibility(View.VISIBLE);
            lstView.setVisibility(View.GONE);
        }
    }

    @Override
    public List<UserInfo> getData() {
        return userList;
    }

    @Override
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public void setSecondCount(int count) {
    }

    @Override
    public void setFirstCount(int count) {
    }

    @Override
    public long getFeedId() {
        return feedId;
    }

    @Override
    public long getUid(){
        return uid;
    }

    @Override
    public void setTotalCount(int count) {
        // Puts the count into the action bar subtitle through the profile_people_count format
        // string.
        getSupportActionBar().setSubtitle(getString(R.string.profile_people_count, count));
    }

    @Override
    public WrmActivity getWrmActivity() {
        return this;
    }


    /**
     * Row adapter over UserInfo. Each row's buttons depend on the user's status and act on that
     * same UserInfo object, so the changes survive rebinding.
     */
    protected class ContactAdpater extends WrmBaseAdapter<UserInfo> {

        public ContactAdpater(Context context) {
            super(context);
        }

        /**
         * Holds a row's child views so a recycled row skips the id lookups; it is stored as the
         * row's tag.
         */
        class ViewHolder {
            @InjectView(R.id.user)
            ImageView user;
            @InjectView(R.id.name_view)
            WrmNameView nameView;
            @InjectView(R.id.org)
            TextView org;
            @InjectView(R.id.title)
            TextView title;
            @InjectView(R.id.accept)
            TextView accept;
            @InjectView(R.id.send)
            TextView send;
            @InjectView(R.id.relation)
            ImageView relation;
            @InjectView(R.id.ignore)
            TextView ignore;
            @InjectView(R.id.result)
            TextView result;

            ViewHolder(View view) {
                Views.inject(this, view);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final UserInfo user = items.get(position);
            final ViewHolder holder;
            // Only a fresh row is inflated and gets a new holder; a recycled row reuses the holder
            // kept in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_contact_interest, parent, false);
                convertView.setTag(holder = new ViewHolder(convertView));
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            WrmImageViewUtils.displayAvatar(context, holder.user, user.getPictureThumbnail(), user.getPicture());
            long currentUid = getSession().getCurrentAccount().getUid();
            holder.nameView.setUserInfo(currentUid, user.getUid(), user.getName(), user.isVip(), user.isWeiboVerified(), 0, user.getRole(), user.getReason());
            holder.org.setText(user.getOrg());
            holder.title.setText(user.getTitle());


            // Each status branch sets all four action views, so a recycled row keeps nothing from
            // the user it showed before. Status 1 and any unlisted value fall to the default case.
            switch (user.getStatus()) {
                default:
                    holder.accept.setVisibility(View.GONE);
                    holder.send.setVisibility(View.VISIBLE);
                    holder.ignore.setVisibility(View.VISIBLE);
                    holder.result.setVisibility(View.GONE);
                    break;
                case 2:
                    // request already sent
                    holder.accept.setVisibility(View.GONE);
                    holder.send.setVisibility(View.GONE);
                    holder.ignore.setVisibility(View.GONE);
                    holder.result.setVisibility(View.VISIBLE);
                    holder.result.setText(getString(R.string.requested));
                    break;
                case 3:
                    // request received, can be accepted or ignored
                    holder.accept.setVisibility(View.VISIBLE);
                    holder.send.setVisibility(View.GONE);
                    holder.ignore.setVisibility(View.VISIBLE);
                    holder.result.setVisibility(View.GONE);
                    break;
                case 0:
                    // already a contact
                    holder.accept.setVisibility(View.GONE);
                    holder.send.setVisibility(View.GONE);
                    holder.ignore.setVisibility(View.GONE);
                    holder.result.setVisibility(View.VISIBLE);
                    holder.result.setText(getString(R.string.is_contact));
                    break;
                case 4:
                    // ignored
                    holder.accept.setVisibility(View.GONE);
                    holder.send.setVisibility(View.GONE);
                    holder.ignore.setVisibility(View.GONE);
                    holder.result.setVisibility(View.VISIBLE);
                    holder.result.setText(getString(R.string.ignore_already));
                    break;
            }

            // Listeners are replaced on every bind so they act on this position's user and holder,
            // not on those of a row that was recycled.
            holder.accept.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // The progress dialog covers the profile check. A null or false result,
                    // including one that came with an error, shows the complete-profile prompt
                    // instead of the agree dialog.
                    final HaloProgressDialog dialog = new HaloProgressDialog(context);
                    dialog.show();
                    getSession().getProfileManager().checkBasicInfoComplete(new WrmRequestListener<Boolean>() {
                        @Override
                        public void onResult(Boolean result, WrmError error) {
                            dialog.dismiss();
                            if (result != null && result) {
                                final WrmAgreeContactDialog agreeContactDialog = new WrmAgreeContactDialog(getWrmActivity());
                                agreeContactDialog.showAgreeContact(user.getUid(), getSupportFragmentManager(), new WrmAgreeContactDialog.AgreeContactListener() {
                                    @Override
                                    public void onAgreed() {
                                        // The user is a contact now (status 0), for later binds
                                        // and for the feed card.
                                        user.setStatus(0);
                                        getEventBus().post(new UpdateRecommondFeedEvent(feedId, user.getUid(), 0, Feed.FeedType.fromCode(feedType)));
                                        // The row is updated in place with the accept_already
                                        // text, while a later bind of status 0 shows is_contact
                                        // instead.
                                        holder.accept.setVisibility(View.GONE);
                                        holder.send.setVisibility(View.GONE);
                                        holder.ignore.setVisibility(View.GONE);
                                        holder.result.setVisibility(View.VISIBLE);
                                        holder.result.setText(getString(R.string.accept_already));
                                        MobclickAgent.onEvent(getWrmActivity(), "accept_request");
                                    }
                                });


                            } else {
                                WrmActivityUtils.showCompleteProfileDialog(getWrmActivity(), R.string.perfectbasicnfo_3);
                            }
                        }
                    });
                }
            });

            holder.send.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // Same profile check as accept; when it passes, the add screen opens with this
                    // user's uid. The row changes only once that screen's answer reaches
                    // onActivityResult.
                    final HaloProgressDialog dialog = new HaloProgressDialog(context);
                    dialog.show();
                    getSession().getProfileManager().checkBasicInfoComplete(new WrmRequestListener<Boolean>() {
                        @Override
                        public void onResult(Boolean result, WrmError error) {
                            dialog.dismiss();
                            if (result != null && result) {
                                Intent intent = new Intent(getWrmActivity(), ContactAddActivity.class);
                                intent.putExtra("uid", user.getUid());
                                startActivityForResult(intent, REQUEST_CODE);
                            } else {
                                WrmActivityUtils.showCompleteProfileDialog(getWrmActivity(), R.string.perfectbasicnfo_2);
                            }
                        }
                    });
                }
            });

            holder.ignore.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    final HaloProgressDialog dialog = new HaloProgressDialog(context);
                    dialog.show();
                    // Sends the ignore straight away, with no profile check; on success the row
                    // shows ignore_already, the status becomes 4 and an event is posted.
                    getSession().getRenmaiManager().ignoreRelationRequest(user.getUid(), new WrmRequestListener<Boolean>() {
                        @Override
                        public void onResult(Boolean result, WrmError error) {
                            dialog.dismiss();
                            if (result != null && result) {
                                holder.accept.setVisibility(View.GONE);
                                holder.send.setVisibility(View.GONE);
                                holder.ignore.setVisibility(View.GONE);
                                holder.result.setVisibility(View.VISIBLE);
                                holder.result.setText(getString(R.string.ignore_already));

                                user.setStatus(4);
                                getEventBus().post(new UpdateRecommondFeedEvent(feedId, user.getUid(), 4, Feed.FeedType.fromCode(feedType)));
                            } else if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                                WrmViewUtils.showCenterToast(context, error.getMessage());
                            }
                        }
                    });
                }
            });

            // Tapping elsewhere on the row opens that user's profile by uid.
            convertView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    Intent intent = new Intent(context, ProfileActivity.class);
                    intent.putExtra("uid", user.getUid());
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
