/*
 * Shows a paged list of contacts found through one of two sources and lets the user ask to add
 * each one. The fragment is the ContactView of a ContactPresenter: pull-to-refresh and the endless
 * adapter's load-more call into the presenter, which reports back through setData and setHasMore.
 * Rows come from an inner adapter that opens a profile on tap. Its add button first checks that
 * the user's basic info is complete, then starts the add screen for a result. That result marks
 * the matching contact as requested and redraws the list.
 */
package yolu.weirenmai.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

import yolu.views.halo.HaloProgressDialog;
import yolu.weirenmai.ContactAddActivity;
import yolu.weirenmai.ProfileActivity;
import yolu.weirenmai.R;
import yolu.weirenmai.adapter.WrapEndlessAdapter;
import yolu.weirenmai.adapter.WrmBaseAdapter;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmFragment;
import yolu.weirenmai.core.WrmPresenter;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.model.UserInfo;
import yolu.weirenmai.presenters.ContactPresenter;
import yolu.weirenmai.ui.OnSingleClickListener;
import yolu.weirenmai.ui.WrmNameView;
import yolu.weirenmai.utils.WrmActivityUtils;
import yolu.weirenmai.utils.WrmImageViewUtils;
import yolu.weirenmai.utils.WrmViewUtils;
import yolu.weirenmai.views.ContactView;

public class AddContactFragment extends WrmFragment implements OnRefreshListener, WrapEndlessAdapter.OnLoadMoreListener, ContactView {
	@InjectView(R.id.contact)
	ListView lstView;
	@InjectView(R.id.ptr_layout)
	PullToRefreshLayout ptrLayout;
	@InjectView(R.id.bg)
	View bg;
	@InjectView(R.id.not_auth_bg)
	View not_auth_bg;
	private WrapEndlessAdapter endlessAdapter;
	private ContactAdpater contactAdapter;
	/**
	 * Starts false, so onLoadMore sends nothing until the presenter has called setHasMore(true).
	 */
	private boolean hasMore = false;
	private ContactPresenter presenter;
	/**
	 * Replaced as a whole by setData. onActivityResult walks this list and hands it back to the
	 * adapter.
	 */
	private List<UserInfo> users;
	private static final String searchTypeKey = "search_type";
	/**
	 * 0 selects the WEIBO source and 1 selects ADDRESS_LIST. Any other value makes refresh and
	 * load-more do nothing.
	 */
	private int searchType;
	/**
	 * Request code for the add screen. onActivityResult checks for this same value, 1001.
	 */
	private static final int contactRequestCode = 1001;

	/**
	 * Stores the source type in the arguments so onCreate can read it back, including after the
	 * system recreates the fragment.
	 */
	public static AddContactFragment newInstance(int stype) {
		AddContactFragment fragment = new AddContactFragment();
		Bundle args = new Bundle();
		args.putInt(searchTypeKey, stype);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 0 (WEIBO) when the key is absent. getArguments() is null unless arguments
		// were set, so create the fragment through newInstance.
		searchType = getArguments().getInt(searchTypeKey, 0);
		presenter = new ContactPresenter(this);
		contactAdapter = new ContactAdpater(getWrmActivity());
		users = new ArrayList<UserInfo>();
		// The endless adapter wraps the contact adapter and calls onLoadMore on this fragment.
		endlessAdapter = new WrapEndlessAdapter(getWrmActivity(), contactAdapter, this, true);
		enableStats();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contact, container, false);
		// Injection has to run first, because the pull-to-refresh setup and the adapter binding
		// below use the injected fields.
		Views.inject(this, view);
		WrmViewUtils.setupPullToRefresh(getWrmActivity(), this, ptrLayout);
		lstView.setAdapter(endlessAdapter);
		// Loads the first page as soon as the view exists, with no pull gesture, hence the null
		// view.
		onRefreshStarted(null);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The presenter is detached every time the view goes, but released only when the host
		// activity is finishing.
		presenter.detach();
		if (getActivity() != null && getActivity().isFinishing())
			presenter = null;
	}

	@Override
	public void setTotalCount(int count) {}

	@Override
	public void setData(List<UserInfo> data) {
		// A null or empty list shows the empty background instead of the list. The not-authorized
		// background is hidden in both branches.
		if (data != null && data.size() != 0) {
			bg.setVisibility(View.GONE);
			not_auth_bg.setVisibility(View.GONE);
			lstView.setVisibility(View.VISIBLE);
		}
		else {
			bg.setVisibility(View.VISIBLE);
			not_auth_bg.setVisibility(View.GONE);
			lstView.setVisibility(View.GONE);
		}
		users = data;
		contactAdapter.setItems(users);
	}

	@Override
	public List<UserInfo> getData() {
		return users;
	}

	@Override
	public void setHasMore(boolean has) {
		hasMore = has;
		endlessAdapter.setLoadMoreComplete(has);
	}

	@Override
	public long getUid() {
		return 0;
	}

	@Override
	public long getFeedId() {
		return 0;
	}

	@Override
	public void onLoadMore() {
		// Without more data no request is sent. The source is chosen from searchType, as in
		// onRefreshStarted.
		if (hasMore) {
			switch (searchType) {
			case 0:
				presenter.loadMoreContacts(ContactPresenter.Type.WEIBO);
				break;
			case 1:
				presenter.loadMoreContacts(ContactPresenter.Type.ADDRESS_LIST);
				break;
			}
		}
	}

	@Override
	public void onRefreshStarted(View view) {
		switch (searchType) {
		case 0:
			// The callback ends the pull-to-refresh spinner once the presenter is done.
			presenter.refreshContacts(new WrmPresenter.PresenterFunction() {
				@Override
				public void call() {
					ptrLayout.setRefreshComplete();
				}
			}, ContactPresenter.Type.WEIBO);
			break;
		case 1:
			// The address-list source loads only once the account setting has_updatacontacts is
			// true. Otherwise the not-authorized background replaces the list and no request is
			// made.
			if (getApp().getAccountSetting().getBoolean("has_updatacontacts", false)) {
				presenter.refreshContacts(new WrmPresenter.PresenterFunction() {
					@Override
					public void call() {
						ptrLayout.setRefreshComplete();
					}
				}, ContactPresenter.Type.ADDRESS_LIST);
			}
			else {
				bg.setVisibility(View.GONE);
				not_auth_bg.setVisibility(View.VISIBLE);
				lstView.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * Binds UserInfo rows, reusing each row view with its ViewHolder stored as the view's tag.
	 */
	protected class ContactAdpater extends WrmBaseAdapter<UserInfo> {
		public ContactAdpater(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final UserInfo user = items.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_contact, parent, false);
				convertView.setTag(new ViewHolder(convertView));
			}
			final ViewHolder holder = (ViewHolder)convertView.getTag();
			WrmImageViewUtils.displayAvatar(context, holder.user, user.getPictureThumbnail(), user.getPicture());
			holder.nameView.setUserInfo(getSession().getCurrentAccount().getUid(), user.getUid(), user.getName(), user.isVip(),
					user.isWeiboVerified(), 0, user.getRole(), null);
			holder.org.setText(user.getOrg());
			holder.title.setText(user.getTitle());
			holder.send.setVisibility(View.VISIBLE);
			// The signed-in user's own row gets distance 0. The check below treats that as already
			// requested, so the add button is disabled for oneself.
			if (getSession().getCurrentAccount().getUid() == user.getUid()) {
				user.setDistance(0);
			}
			holder.relation.setVisibility(View.GONE);
			// A new listener is set on each bind, so a recycled row opens the profile of the user
			// it now shows.
			convertView.setOnClickListener(new OnSingleClickListener() {
				@Override
				public void onSingleClick(View v) {
					Intent intent = new Intent(context, ProfileActivity.class);
					intent.putExtra("uid", user.getUid());
					AddContactFragment.this.startActivity(intent);
				}
			});
			// Distance 0 means a request was already sent, so the button reads as requested and is
			// disabled. Any other distance enables the add action.
			if (user.getDistance() == 0) {
				holder.send.setText(getString(R.string.requested));
				holder.send.setTextColor(getResources().getColor(R.color.text2));
				holder.send.setEnabled(false);
			}
			else {
				holder.send.setText(getString(R.string.add_contact_short));
				holder.send.setTextColor(getResources().getColor(R.color.text7));
				holder.send.setEnabled(true);
				holder.send.setOnClickListener(new OnSingleClickListener() {
					@Override
					public void onSingleClick(View v) {
						final HaloProgressDialog dialog = new HaloProgressDialog(context);
						dialog.show();
						// The progress dialog stays up during the check. A null or false answer,
						// which includes the error case, prompts the user to complete the profile
						// instead of opening the add screen.
						getSession().getProfileManager().checkBasicInfoComplete(new WrmRequestListener<Boolean>() {

							@Override
							public void onResult(Boolean data, WrmError error) {
								dialog.dismiss();
								if (data == null || !data) {
									WrmActivityUtils.showCompleteProfileDialog(getWrmActivity(), R.string.perfectbasicnfo_2);
								}
								else {
									Intent intent = new Intent(getWrmActivity(), ContactAddActivity.class);
									intent.putExtra("uid", user.getUid());
									// Started from the fragment so that this fragment's
									// onActivityResult receives the outcome under
									// contactRequestCode.
									AddContactFragment.this.startActivityForResult(intent, contactRequestCode);
								}
							}
						});
					}
				});
			}
			return convertView;
		}

		/**
		 * Holds one row's views, injected once when the row is inflated.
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
			@InjectView(R.id.send)
			TextView send;
			@InjectView(R.id.relation)
			ImageView relation;

			ViewHolder(View view) {
				Views.inject(this, view);
			}
		}
	}

	@Override
	public WrmActivity getWrmActivity() {
		// Casts the host, so the fragment must be attached to a WrmActivity.
		return (WrmActivity)getActivity();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Example: the add screen returns uid 42 with result true, so every listed user with uid
		// 42 gets distance 0 and is redrawn as requested. A false result or a cancelled screen
		// leaves the distances as they were.
		if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
			long uid = data.getLongExtra("uid", 0l);
			boolean result = data.getBooleanExtra("result", false);
			for (UserInfo u : users) {
				if (u.getUid() == uid && result) {
					u.setDistance(0);
				}
			}
			contactAdapter.setItems(users);
		}
	}

	@Override
	public void setFirstCount(int count) {
	}

	@Override
	public void setSecondCount(int secondCount) {
	}
}
