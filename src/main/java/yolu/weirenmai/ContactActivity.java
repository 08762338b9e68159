/*
 * Shows a pull-to-refresh list of users for one of several contact lists, chosen by the launching
 * intent's activityType extra, and shows a scroll view instead when the list is empty. onCreate
 * reads the intent in initTitle and then starts the first refresh. Refreshes and endless-list
 * paging go to ContactPresenter with the matching ContactPresenter.Type, and the presenter answers
 * through the ContactView methods setData, setHasMore and setTotalCount. For NONE_NETWORK the
 * users come from the intent's activityContent extra. Tapping a row opens ProfileActivity for that
 * user.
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

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

import yolu.tools.utils.DeviceUtils;
import yolu.weirenmai.adapter.WrapEndlessAdapter;
import yolu.weirenmai.adapter.WrmBaseAdapter;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmPresenter;
import yolu.weirenmai.core.WrmScrollableActivity;
import yolu.weirenmai.core.Wrms;
import yolu.weirenmai.model.UserInfo;
import yolu.weirenmai.presenters.ContactPresenter;
import yolu.weirenmai.ui.OnSingleClickListener;
import yolu.weirenmai.ui.WrmNameView;
import yolu.weirenmai.utils.DateUtils;
import yolu.weirenmai.utils.WrmImageViewUtils;
import yolu.weirenmai.utils.WrmViewUtils;
import yolu.weirenmai.views.ContactView;

public class ContactActivity extends WrmScrollableActivity implements OnRefreshListener,
		WrapEndlessAdapter.OnLoadMoreListener, ContactView {

	/**
	 * Created in onCreate and detached in every onDestroy, but set to null only when the activity
	 * is finishing.
	 */
	private ContactPresenter presenter;

	@InjectView(R.id.contact)
	ListView lstView;

	@InjectView(R.id.ptr_layout)
	PullToRefreshLayout ptrLayout;
	
	@InjectView(R.id.bg)
	ScrollView bg;

	/**
	 * Holds the rows. lstView shows it through endlessAdapter, which wraps it and is given this
	 * activity as its OnLoadMoreListener.
	 */
	private ContactAdpater adapter;

	private WrapEndlessAdapter endlessAdapter;
	/**
	 * The list last given to setData and handed back by getData; each setData call replaces it,
	 * and nothing here appends to it.
	 */
	private List<UserInfo> users;

	/**
	 * Set from the intent in initTitle and read by loadData, onRefreshStarted and getView, so
	 * initTitle must run before the first refresh.
	 */
	private Wrms.ActivityType activityType2;
	/**
	 * feedId and uid are 0 when the intent lacks them; the presenter reads them through getFeedId
	 * and getUid.
	 */
	private long feedId;
	private long uid;
	/**
	 * Starts false, so onLoadMore requests nothing until the presenter calls setHasMore(true).
	 */
	private boolean hasMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkNetworkOrFinish();
		setContentView(R.layout.activity_contact);
		// Injection must come before the next lines, which use ptrLayout, lstView and bg.
		Views.inject(this);
		WrmViewUtils.setupPullToRefresh(this, this, ptrLayout);
		presenter = new ContactPresenter(this);
		adapter = new ContactAdpater(getWrmActivity());
		users = new ArrayList<UserInfo>();
		endlessAdapter = new WrapEndlessAdapter(getWrmActivity(), adapter, this, true);
		lstView.setAdapter(endlessAdapter);
		// initTitle sets activityType2, which onRefreshStarted switches on below.
		initTitle();
		// Until the first setData, the list and the empty-state view both stay hidden while the
		// refresh indicator shows.
		ptrLayout.setRefreshing(true);
		bg.setVisibility(View.GONE);
		lstView.setVisibility(View.GONE);
		// Loads the first page directly; onRefreshStarted never reads its view argument, so null
		// is passed.
		onRefreshStarted(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.detach();
		if (isFinishing()) {
			presenter = null;
		}
	}

	private void initTitle() {
		String title = getIntent().getStringExtra("activityTitle");
		// A missing activityType extra passes 0 to fromId.
		activityType2 = Wrms.ActivityType.fromId(getIntent().getIntExtra("activityType", 0));

		feedId = getIntent().getLongExtra("feedId", 0L);
		uid = getIntent().getLongExtra("uid", 0L);
		String subTitle = getIntent().getStringExtra("activitySubTitle");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(title);
		// The subtitle is set only when it is non-empty; setTotalCount may later replace it with a
		// people count.
		if (!TextUtils.isEmpty(subTitle)) {
			getSupportActionBar().setSubtitle(subTitle);
		}
	}

	@Override
	public void onLoadMore() {
		if (hasMore) {
			this.loadData();
		}
	}

	/**
	 * Maps activityType2 to the matching ContactPresenter.Type for the next page. NONE_NETWORK has
	 * no case, so its intent-supplied list never pages, and LIST_VISITOR falls into default, which
	 * only breaks.
	 */
	private void loadData() {
		switch (activityType2) {
		case FIRST:
			presenter.loadMoreContacts(ContactPresenter.Type.FIRST);
			break;
		case SECOND:
			presenter.loadMoreContacts(ContactPresenter.Type.SECOND);
			break;
		case FEED_LIKE:
			presenter.loadMoreContacts(ContactPresenter.Type.FEED_LIKE);
			break;
		case COMMON_FRIENDS:
			presenter.loadMoreContacts(ContactPresenter.Type.COMMON_FRIENDS);
			break;
		case COMPANY_CONTACT:
			presenter.loadMoreContacts(ContactPresenter.Type.COMPANY_CONTACT);
			break;
		case SKILL_PRAISE:
			presenter.loadMoreContacts(ContactPresenter.Type.SKILL_PRAISE);
			break;
		case LIST_VISITOR:
			presenter.loadMoreContacts(ContactPresenter.Type.LIST_VISITOR);
		default:
			break;
		}
	}

	@Override
	public void onRefreshStarted(View view) {
		// When offline, a toast is shown and the indicator is stopped; the current rows stay as
		// they were.
		if (DeviceUtils.isNetworkAvailable(getWrmActivity())) {
			switch (activityType2) {
			// Each networked case passes the list type and a callback that stops the refresh
			// indicator when the presenter invokes it.
			case FIRST:
				presenter.refreshContacts(new WrmPresenter.PresenterFunction() {

					@Override
					public void call() {
						ptrLayout.setRefreshComplete();
					}
				}, ContactPresenter.Type.FIRST);
				break;
			case SECOND:
				presenter.refreshContacts(new WrmPresenter.PresenterFunction() {

					@Override
					public void call() {
						ptrLayout.setRefreshComplete();
					}
				}, ContactPresenter.Type.SECOND);
				break;
			case NONE_NETWORK:
				// Contacts are handed over in the intent instead of being loaded
				List<UserInfo> data = (List<UserInfo>) getIntent()
						.getSerializableExtra("activityContent");
				// A missing extra becomes an empty list, so setData shows bg instead of the list.
				// The indicator is stopped here because no request is made.
				setData(data == null ? new ArrayList<UserInfo>() : data);
				ptrLayout.setRefreshComplete();
				break;
			case FEED_LIKE:
				presenter.refreshContacts(new WrmPresenter.PresenterFunction() {

					@Override
					public void call() {
						ptrLayout.setRefreshComplete();
					}
				}, ContactPresenter.Type.FEED_LIKE);
				break;
			case COMMON_FRIENDS:
				presenter.refreshContacts(new WrmPresenter.PresenterFunction() {

					@Override
					public void call() {
						ptrLayout.setRefreshComplete();
					}
				}, ContactPresenter.Type.COMMON_FRIENDS);
				break;
			case COMPANY_CONTACT:
				presenter.refreshContacts(new WrmPresenter.PresenterFunction() {

					@Override
					public void call() {
						ptrLayout.setRefreshComplete();
					}
				}, ContactPresenter.Type.COMPANY_CONTACT);
				break;
			case SKILL_PRAISE:
				presenter.refreshContacts(new WrmPresenter.PresenterFunction() {

					@Override
					public void call() {
						ptrLayout.setRefreshComplete();
					}
				}, ContactPresenter.Type.SKILL_PRAISE);
				break;
			case LIST_VISITOR:
				presenter.refreshContacts(new WrmPresenter.PresenterFunction() {
					
					@Override
					public void call() {
						ptrLayout.setRefreshComplete();
					}
				}, ContactPresenter.Type.LIST_VISITOR);
			default:
				break;
			}
		} else {
			WrmViewUtils.showCenterToast(getWrmActivity(), "当前网络不可用");
			ptrLayout.setRefreshComplete();
		}
	}

	@Override
	public void setData(List<UserInfo> data) {
		// users and the adapter receive the same list reference.
		users = data;
		adapter.setItems(data);
		// Null or empty data shows bg and hides the list; for example, three users hide bg and
		// show the list.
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
		return users;
	}

	/**
	 * Renders each UserInfo in the list set by setData as a contact row.
	 */
	protected class ContactAdpater extends WrmBaseAdapter<UserInfo> {

		public ContactAdpater(Context context) {
			super(context);
		}

		/**
		 * Caches a row's child views; the constructor injects them from the row view.
		 */
		class ViewHolder {

			ViewHolder(View view) {
				Views.inject(this, view);
			}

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

			@InjectView(R.id.time)
			TextView time;

			@InjectView(R.id.relation)
			ImageView relation;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final UserInfo user = items.get(position);
			View view = convertView;
			ViewHolder holder;
			// A layout is inflated and a holder built only for a fresh row. Recycled rows keep
			// their holder in the tag, so the id lookups run once per row view.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.item_contact, parent, false);
				view.setTag(new ViewHolder(view));
			}
			holder = (ViewHolder) view.getTag();
			WrmImageViewUtils.displayAvatar(context, holder.user, user.getPictureThumbnail(), user.getPicture());
			// The name view receives both the signed-in account's uid and the row's uid.
			holder.nameView.setUserInfo(getSession().getCurrentAccount().getUid(), user.getUid(), user.getName(), user.isVip(),
					user.isWeiboVerified(), 0, user.getRole(), null);
			int commnFriends = user.getCommonFriendsCount();
			int influence = user.getInfluence();

			// Org and title form one line: org "A" with title "B" gives "A,B", org alone gives
			// "A", and an empty org shows only the title.
			holder.org.setText(TextUtils.isEmpty(user.getOrg()) ? user.getTitle() : user.getOrg()
					+ (TextUtils.isEmpty(user.getTitle()) ? "" : "," + user.getTitle()));
			// With 2 common friends and influence 0, both strings are joined by a comma and the
			// influence shows even at 0. Without common friends, influence shows only when it is
			// above 0; otherwise the line is empty.
			if (commnFriends > 0) {
				holder.title.setText(context.getResources().getString(R.string.title_common_friends, commnFriends)
						+ "," + context.getResources().getString(R.string.affect_count, influence));

			} else {
				holder.title
						.setText(influence > 0 ? context.getResources().getString(R.string.affect_count, influence)
								: "");
			}
			holder.send.setVisibility(View.GONE);
			// activityType2 is fixed for the activity, so every row takes the same branch and a
			// recycled row needs no reset of time.
			if (activityType2 == Wrms.ActivityType.LIST_VISITOR) {
				holder.time.setVisibility(View.VISIBLE);
				holder.time.setText(DateUtils.formatSecondsAgo(context, user.getTime()));
			}
			// The row for the signed-in user gets distance 0, written into the UserInfo itself,
			// before the icon is chosen.
			if (getSession().getCurrentAccount().getUid() == user.getUid()) {
				user.setDistance(0);
			}
			WrmImageViewUtils.showDistanceIcon(holder.relation, user.getDistance());
			// A new listener on each bind captures this row's user, so a recycled view opens the
			// profile of the user it now shows.
			view.setOnClickListener(new OnSingleClickListener() {

				@Override
				public void onSingleClick(View v) {
					Intent i = new Intent(context, ProfileActivity.class);
					i.putExtra("uid", user.getUid());
					startActivity(i);
				}
			});
			return view;
		}

	}

	@Override
	public void setHasMore(boolean hasMore) {
		// Stores the flag for onLoadMore and passes it to endlessAdapter to close the current
		// load-more.
		this.hasMore = hasMore;
		endlessAdapter.setLoadMoreComplete(hasMore);
	}

	/**
	 * The first and second counts belong to ContactView but are not used on this screen.
	 */
	@Override
	public void setSecondCount(int secondCount) {
	}

	@Override
	public void setFirstCount(int firstCount) {
	}

	@Override
	public long getFeedId() {
		return feedId;
	}

	@Override
	public long getUid() {
		return uid;
	}

	@Override
	public void setTotalCount(int contactCount) {
		// A count of 0 keeps the current subtitle, such as the intent's; a count of 12 replaces it
		// with the profile_people_count text for 12.
		if (contactCount != 0)
			getSupportActionBar().setSubtitle(getString(R.string.profile_people_count, contactCount));
	}

	@Override
	public WrmActivity getWrmActivity() {
		// The activity serves as its own WrmActivity, which is passed as the context to both
		// adapters.
		return this;
	}
}
