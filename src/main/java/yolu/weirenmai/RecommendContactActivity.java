/*
 * Shows recommended contacts in a list under a header, with pull-to-refresh, paging, an
 * add-connection button on each row and a button that moves on to MainActivity. The first list
 * comes from the recommend_data intent extra when it is non-empty, and otherwise from
 * RecommendContactPresenter.refreshRecommend. setData, setHasMore and loadRecommendContacts are
 * the RecommendContactView methods that update the screen. userList is the state they share:
 * setData replaces it, and loadRecommendContacts marks entries in it and hands it back to the
 * adapter. All of them touch views bound in onCreate.
 */
package yolu.weirenmai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

import yolu.tools.utils.DeviceUtils;
import yolu.weirenmai.adapter.WrapEndlessAdapter;
import yolu.weirenmai.adapter.WrmBaseAdapter;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmPresenter;
import yolu.weirenmai.model.UserInfo;
import yolu.weirenmai.presenters.RecommendContactPresenter;
import yolu.weirenmai.ui.OnSingleClickListener;
import yolu.weirenmai.ui.WrmNameView;
import yolu.weirenmai.utils.WrmImageViewUtils;
import yolu.weirenmai.utils.WrmViewUtils;
import yolu.weirenmai.views.RecommendContactView;

public class RecommendContactActivity extends WrmActivity implements OnRefreshListener,
        WrapEndlessAdapter.OnLoadMoreListener, RecommendContactView {

    @InjectView(R.id.recommen_contact)
    ListView lstView;
    @InjectView(R.id.ptr_layout)
    PullToRefreshLayout ptrLayout;
    @InjectView(R.id.bg)
    ScrollView bg;
    @InjectView(R.id.next_layout)
    LinearLayout nextLayout;


    private ContactAdpater contactAdapter;
    private WrapEndlessAdapter endlessAdapter;
    private RecommendContactPresenter presenter;

    private List<UserInfo> userList;

    private LinearLayout headerView;
    /**
     * Gates onLoadMore and stays false until setHasMore(true) is called.
     */
    private boolean hasMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_contact);
        Views.inject(this);
        WrmViewUtils.setupPullToRefresh(this, this, ptrLayout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(getString(R.string.activity_recommen_title));

        presenter = new RecommendContactPresenter(this);
        contactAdapter = new ContactAdpater(getWrmActivity());
        userList = new ArrayList<>();
        // The header is inflated without a parent and added before setAdapter, because older
        // ListView versions reject headers added after the adapter is set.
        headerView= (LinearLayout)this.getLayoutInflater().inflate(R.layout.item_recommen_contact_head, null);
        lstView.addHeaderView(headerView);
        // The endless wrapper sits between the ListView and contactAdapter and reports load-more
        // requests to this activity through onLoadMore.
        endlessAdapter = new WrapEndlessAdapter(getWrmActivity(), contactAdapter, this, true);
        lstView.setAdapter(endlessAdapter);
        // Both views start hidden, and setData later shows exactly one of them.
        bg.setVisibility(View.GONE);
        lstView.setVisibility(View.GONE);

        // The cast is unchecked, and the result is null when the extra is absent, which sends
        // control to the presenter branch.
        userList = (List<UserInfo>) getIntent().getSerializableExtra("recommend_data");
        if (userList!=null && userList.size()>0) {
            // The has-more flag is read only when data came with the intent; otherwise hasMore
            // stays false until setHasMore is called.
            Boolean b=getIntent().getBooleanExtra("recommend_data_hasmore", false);
            setData(userList);
            setHasMore(b);

            // No request is made in this branch, so the refresh indicator is ended at once.
            ptrLayout.setRefreshComplete();
        } else {
            userList = new ArrayList<>();

            // The callback ends the refresh indicator when the presenter invokes it.
            presenter.refreshRecommend(new WrmPresenter.PresenterFunction() {
                @Override
                public void call() {
                    ptrLayout.setRefreshComplete();
                }
            });
        }
        nextLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Finishing after the start means Back from MainActivity does not return to this
                // screen.
                startActivity(new Intent(RecommendContactActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached on every destroy, including configuration changes, but the
        // reference is dropped only when the activity is finishing.
        presenter.detach();
        if (isFinishing()) {
            presenter = null;
        }
    }

    @Override
    public WrmActivity getWrmActivity() {
        return this;
    }

    @Override
    public void setData(final List<UserInfo> data) {
        // A null or empty list shows bg and hides the list; for example, three users hide bg and
        // show the list.
        this.userList = data;
        contactAdapter.setItems(data);
        if (data!=null && data.size()>0) {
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
    public void onRefreshStarted(View view) {
        // Connectivity is checked first; without a network a toast is shown and the indicator is
        // ended without calling the presenter.
        if (DeviceUtils.isNetworkAvailable(getWrmActivity())) {
            presenter.refreshRecommend(new WrmPresenter.PresenterFunction() {
                @Override
                public void call() {
                    ptrLayout.setRefreshComplete();
                }
            });
        } else {
            WrmViewUtils.showCenterToast(getWrmActivity(), "当前网络不可用");
            ptrLayout.setRefreshComplete();
        }
    }

    @Override
    public void onLoadMore() {
        if (hasMore)
            presenter.loadMoreRecommend();
    }

    @Override
    public void loadRecommendContacts(long uid,boolean visible) {
        // Sets distance 1 on every user whose uid matches, and only when visible is true; a false
        // value changes nothing. userList must be non-null here. For example, uid 42 with visible
        // true marks that user, so getView shows the connected label for that row.
        for (UserInfo ui : userList) {
            if (ui.getUid() == uid) {
                if (visible)
                    ui.setDistance(1);
            }
        }
        contactAdapter.setItems(userList);
    }

    protected class ContactAdpater extends WrmBaseAdapter<UserInfo> {
        public ContactAdpater(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            // Rows are recycled: a row is inflated and given a ViewHolder in its tag only when
            // convertView is null, and otherwise the holder is read back from the tag.
            final UserInfo user = items.get(position);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_contact, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            WrmImageViewUtils.displayAvatar(context, holder.user, user.getPictureThumbnail(), user.getPicture());
            holder.nameView.setUserInfo(getSession().getCurrentAccount().getUid(),
                    user.getUid(),
                    user.getName(),
                    user.isVip(),
                    user.isWeiboVerified(), 0, user.getRole(), null);
            holder.org.setText(user.getOrg());
            holder.title.setText(user.getTitle());
            // A distance of 1 shows the connected label and turns clickability off; any other
            // distance shows the add label.
            if (user.getDistance() == 1) {
                holder.send.setText("已为人脉");
                holder.send.setClickable(false);
            } else {
                holder.send.setText("加人脉");
                holder.send.setClickable(true);
            }
            // A fresh listener is set on every bind because rows are recycled. It captures this
            // row's user and checks distance again at click time, so followUser is sent only while
            // the distance is not 1.
            holder.send.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (user.getDistance() != 1) {
                        presenter.followUser(user.getUid());
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            @InjectView(R.id.user)
            ImageView user;
            @InjectView(R.id.name_view)
            WrmNameView nameView;
            @InjectView(R.id.org)
            TextView org;
            @InjectView(R.id.title)
            TextView title;
            @InjectView(R.id.send)
            TextView send;

            ViewHolder(View view) {
                Views.inject(this, view);
            }
        }
    }
}
