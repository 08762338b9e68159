package yolu.weirenmai;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.text.SpannableString;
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

import yolu.tools.utils.Pair;
import yolu.tools.utils.StringUtils;
import yolu.weirenmai.adapter.WrapEndlessAdapter;
import yolu.weirenmai.adapter.WrmBaseAdapter;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmPresenter;
import yolu.weirenmai.core.WrmScrollableActivity;
import yolu.weirenmai.event.UpdateFeedNoticeEvent;
import yolu.weirenmai.event.UpdateSecretNoticeEvent;
import yolu.weirenmai.model.Feed;
import yolu.weirenmai.model.Feed4;
import yolu.weirenmai.model.Feed5;
import yolu.weirenmai.model.Notice;
import yolu.weirenmai.model.PictureItem;
import yolu.weirenmai.model.SecretNotification;
import yolu.weirenmai.model.UserInfo;
import yolu.weirenmai.presenters.NoticePresenter;
import yolu.weirenmai.ui.OnSingleClickListener;
import yolu.weirenmai.ui.RoundedImageView;
import yolu.weirenmai.ui.WrmNameView;
import yolu.weirenmai.ui.WrmTextView;
import yolu.weirenmai.utils.DateUtils;
import yolu.weirenmai.utils.WrmImageViewUtils;
import yolu.weirenmai.utils.WrmStringUtils;
import yolu.weirenmai.utils.WrmViewUtils;
import yolu.weirenmai.views.FeedNoticeView;

//消息
public class NoticeActivity extends WrmScrollableActivity implements OnRefreshListener,
		WrapEndlessAdapter.OnLoadMoreListener, FeedNoticeView {
	/**
	 * Values carried in the "activityType" intent extra. 0 means the extra was absent, and it
	 * matches neither type.
	 */
	public static final int FEED_TYPE = 1;
	public static final int SECRET_TYPE = 2;

	/**
	 * Source-retained, so it only lets lint check int arguments. It has no runtime effect.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@IntDef({ FEED_TYPE, SECRET_TYPE })
	public @interface NoticeType {
	}

	@InjectView(R.id.listView)
	ListView listView;

	@InjectView(R.id.ptr_layout)
	PullToRefreshLayout ptrLayout;

	@InjectView(R.id.bg)
	ScrollView emptyView;

	@InjectView(R.id.cant_find)
	TextView emptyTv;

	/**
	 * Chooses the list, adapter, title and paging behaviour for the whole screen.
	 */
	private int activityType;
	/**
	 * When true, only unread notices are shown at first, and a footer row lets the user reveal the
	 * full list.
	 */
	private boolean hasNewNotice = false;

	private FeedNoticeAdapter feedAdapter;
	private SecretNoticeAdapter secretAdapter;

	private WrapEndlessAdapter endlessAdapter;
	private NoticePresenter presenter;

	private List<Notice> feedNotices;
	private List<SecretNotification> secretNotices;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkNetworkOrFinish();

		setContentView(R.layout.activity_notice);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		activityType = getIntent().getIntExtra("activityType", 0);
		hasNewNotice = getIntent().getBooleanExtra("activityNotificationNew", false);

		// A missing type reads as 0, which matches neither type, so the screen is closed.
		if(activityType == 0) {
			finish();
		}

		Views.inject(this);

		presenter = new NoticePresenter(this);

		WrmViewUtils.setupPullToRefresh(this, this, ptrLayout);

		// Only the feed list supports pull-to-refresh and endless paging. The secret list is shown
		// in one page.
		if(isFeedType()) {
			getSupportActionBar().setTitle(getString(R.string.feed_notice));
			emptyTv.setText(getString(R.string.cant_find, getString(R.string.feed_notice)));

			feedNotices = new ArrayList<>();
			feedAdapter = new FeedNoticeAdapter(this);
			endlessAdapter = new WrapEndlessAdapter(getWrmActivity(), feedAdapter, this, true);

			ptrLayout.setRefreshing(true);
		} else {
			ptrLayout.setEnabled(false);
			getSupportActionBar().setTitle(getString(R.string.secret_notice));
			emptyTv.setText(getString(R.string.cant_find, getString(R.string.secret_notice)));

			secretNotices = new ArrayList<>();
			secretAdapter = new SecretNoticeAdapter(this);

			// Keeps onLoadMore from ever asking the presenter for a secret page.
			hasMore = false;
		}

		// footerView exists only on this path. setData touches it only while hasNewNotice is true,
		// so the two must stay tied.
		if(hasNewNotice) {
			footerView = LayoutInflater.from(this).inflate(R.layout.item_foot_load, listView, false);
			((TextView) footerView.findViewById(R.id.text))
				.setText(isFeedType() ? getString(R.string.show_more_notice_feed)
					: getString(R.string.show_more_notice_secret));
			// Stays hidden until setData finds both unread and read notices.
			footerView.setVisibility(View.GONE);
			listView.addFooterView(footerView);
			footerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Switches to the full list. Because hasNewNotice becomes false, later reloads
					// skip filtering and the footer is never looked up again.
					listView.removeFooterView(footerView);
					// Re-enables paging for the feed list only. The secret list stays single-page.
					hasMore = FEED_TYPE == activityType;
					hasNewNotice = false;

					if(isFeedType()) {
						feedAdapter.setItems(feedNotices);
					} else {
						secretAdapter.setItems(secretNotices);
					}
				}
			});
		}

		loadNotices(new WrmPresenter.PresenterFunction() {
			@Override
			public void call() {
				// the adapter is attached only once the first load has finished; the notices
				// shown are then marked read
				if(isFeedType()) {
					listView.setAdapter(endlessAdapter);
				} else {
					listView.setAdapter(secretAdapter);
				}
				// what is shown now counts as read
				presenter.markNoticesRead();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Always detaches. The presenter reference is dropped only when the activity is really
		// finishing.
		presenter.detach();
		if(isFinishing()) {
			presenter = null;
		}
	}

	@Override
	public boolean isFeedType() {
		return FEED_TYPE == activityType;
	}

	@Override
	public WrmActivity getWrmActivity() {
		return this;
	}

	/**
	 * The callback may be null, as on a refresh. It runs after the list has been loaded.
	 */
	public void loadNotices(final WrmPresenter.PresenterFunction callback) {
		presenter.loadNotices(activityType, new WrmPresenter.PresenterFunction() {
			@Override
			public void call() {
				ptrLayout.setRefreshComplete();
				if(callback != null) {
					callback.call();
				}
			}
		});
	}

	@Override
	public void onRefreshStarted(View view) {
		loadNotices(null);
	}

	@Override
	public void onLoadMore() {
		// hasMore is false for the secret list and otherwise follows setHasMore.
		if(hasMore) {
			presenter.loadMoreNotices();
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void setData(List data) {
		if(isFeedType()) {
			feedNotices = data;
			if(hasNewNotice) {
				Pair<List<Notice>, Boolean> pair = filterUnread(feedNotices);
				feedAdapter.setItems(pair.getFirst().size() <= 0 ? feedNotices : pair.getFirst());
				footerView.setVisibility(
					null != pair.getSecond() && pair.getSecond() && null != pair.getFirst() && pair.getFirst().size() > 0
						? View.VISIBLE : View.GONE);
			} else {
				feedAdapter.setItems(feedNotices);
			}
		} else {
			secretNotices = data;
			if(hasNewNotice) {
				Pair<List<SecretNotification>, Boolean> pair = filterUnread(secretNotices);
				secretAdapter.setItems(pair.getFirst().size() <= 0 ? secretNotices : pair.getFirst());
				footerView.setVisibility(
					null != pair.getSecond() && pair.getSecond() && null != pair.getFirst() && pair.getFirst().size() > 0
						? View.VISIBLE : View.GONE);
			} else {
				secretAdapter.setItems(secretNotices);
			}
		}

		// Decided by the full data size, not the filtered list. So the list is shown even when no
		// item is unread.
		if(data.size() > 0) {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	/**
	 * Keeps the unread items in their original order. The flag is true when at least one item was
	 * read. An empty input gives an empty list and false.
	 */
	private <T> Pair<List<T>, Boolean> filterUnread(List<T> data) {
		List<T> unreadNotices = new ArrayList<>();
		for(T item : data) {
			if(isFeedType()) {
				Notice notice = (Notice) item;
				if(!notice.isRead()) {
					unreadNotices.add((T) notice);
				}
			} else {
				SecretNotification notice = (SecretNotification) item;
				if(!notice.isRead()) {
					unreadNotices.add((T) notice);
				}
			}
		}

		return Pair.create(
			unreadNotices,
			unreadNotices.size() < data.size());
	}

	@Override
	@SuppressWarnings("unchecked")
	public List getData() {
		// Returns the full, unfiltered list for the current type.
		return isFeedType() ? feedNotices : secretNotices;
	}

	@Override
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	/**
	 * Default for the feed list. onCreate clears it for the secret list.
	 */
	private boolean hasMore = true;
	private View footerView;

	/**
	 * Both update events reload the first page, the same as a pull-to-refresh.
	 */
	public void onEventMainThread(UpdateFeedNoticeEvent event) {
		onRefreshStarted(null);
	}

	public void onEventMainThread(UpdateSecretNoticeEvent event) {
		onRefreshStarted(null);
	}

	/**
	 * Rows are recycled, and each row's ViewHolder is kept in its view tag.
	 */
	class FeedNoticeAdapter extends WrmBaseAdapter<Notice> {

		public FeedNoticeAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Notice notice = items.get(position);
			ViewHolder holder;

			if(convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
					R.layout.item_feed_notice, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final UserInfo userInfo = notice.getUser();
			if(userInfo != null) {
				WrmImageViewUtils.displayAvatar(getWrmActivity(),
					holder.user, userInfo.getPictureThumbnail(), userInfo.getPicture());

				holder.content.setText(notice.getContent());
				SpannableString spannableString = new SpannableString(
					notice.getContent());
				WrmStringUtils.addLinks(context, spannableString,
					notice.getContent(), 2);

				holder.content.setText(spannableString);
				holder.content.setMovementMethod(WrmTextView.LocalLinkMovementMethod
					.getInstance());

				if (StringUtils.isEmpty(notice.getContent())) {
					holder.content.setVisibility(View.GONE);
				} else {
					holder.content.setVisibility(View.VISIBLE);
				}

				holder.nameView.setUserInfo(getSession().getCurrentAccount().getUid(), userInfo.getUid(), userInfo.getName(),
					userInfo.isVip(), userInfo.isWeiboVerified(), 0, userInfo.getRole(),
					WrmStringUtils.joinOrgTitle(userInfo.getOrg(), userInfo.getTitle()));

				holder.time.setText(DateUtils.formatSecondsAgo(getWrmActivity(), notice.getTime()));

				holder.user.setOnClickListener(new OnSingleClickListener() {
					@Override
					public void onSingleClick(View v) {
						Intent intent = new Intent(context, ProfileActivity.class);
						intent.putExtra("uid", userInfo.getUid());
						startActivity(intent);
					}
				});

				// Both previews are hidden first, so the type switch re-shows only what this
				// notice needs. Otherwise a recycled row would keep an earlier preview.
				holder.feedText.setVisibility(View.GONE);
				holder.feedPic.setVisibility(View.GONE);
			}

			// Every branch sets a click listener, replacing whatever a recycled row had. Type 1
			// opens the current user's profile. Types 2–5 and 7 preview and open the feed. Type 6
			// opens the sender's profile. Other types do nothing.
			switch (notice.getType()) {
				case 1:
					convertView.setOnClickListener(new OnSingleClickListener() {
						@Override
						public void onSingleClick(View view) {
							Intent intent = new Intent(context, ProfileActivity.class);
							intent.putExtra("uid", getSession().getCurrentAccount().getUid());
							startActivity(intent);
						}
					});
					break;
				case 2:
				case 3:
				case 4:
				case 5:
				case 7:
					Feed feed = notice.getFeed();
					// The preview is the feed's text if it is non-empty. Otherwise it is the first
					// picture's thumbnail, and otherwise nothing. The cast follows the feed type.
					switch (feed.getFeedType()) {
						case USER_FEED:
							Feed5 feed5 = (Feed5) feed;
							String feed5Content = feed5.getContent();
							if(!TextUtils.isEmpty(feed5Content)) {
								holder.feedText.setText(feed5Content);
								holder.feedText.setVisibility(View.VISIBLE);
							} else {
								if(feed5.getPictureList() != null
									&& feed5.getPictureList().size() > 0
									&& feed5.getPictureList().get(0) != null
									&& !TextUtils.isEmpty(((PictureItem) feed5.getPictureList().get(0)).getThumbnailUrl())) {
                                    holder.feedPic.setVisibility(View.VISIBLE);

									ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.wrm_bg_grey));
									ImageLoader.getInstance().displayImage(((PictureItem) feed5.getPictureList().get(0)).getThumbnailUrl(),
										holder.feedPic,
										new DisplayImageOptions.Builder()
											.cacheInMemory(true)
											.showImageOnLoading(colorDrawable)
											.showImageForEmptyUri(colorDrawable)
											.showImageOnFail(colorDrawable)
											.imageScaleType(ImageScaleType.EXACTLY) // 缩放到完全撑满
											.build());
								}
							}

							break;
						case HANDPICK:
							Feed4 feed4 = (Feed4) feed;
							String feed4Content = feed4.getContent();
							if(!TextUtils.isEmpty(feed4Content)) {
								holder.feedText.setText(feed4Content);
								holder.feedText.setVisibility(View.VISIBLE);
							} else {
								if(feed4.getPictureList() != null
									&& feed4.getPictureList().size() > 0
									&& feed4.getPictureList().get(0) != null
									&& !TextUtils.isEmpty(((PictureItem) feed4.getPictureList().get(0)).getThumbnailUrl())) {
									holder.feedPic.setVisibility(View.VISIBLE);

									ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.wrm_bg_grey));
									ImageLoader.getInstance().displayImage(((PictureItem) feed4.getPictureList().get(0)).getThumbnailUrl(),
										holder.feedPic,
										new DisplayImageOptions.Builder()
											.cacheInMemory(true)
											.showImageOnLoading(colorDrawable)
											.showImageForEmptyUri(colorDrawable)
											.showImageOnFail(colorDrawable)
											.imageScaleType(ImageScaleType.EXACTLY) // 缩放到完全撑满
											.build());
								}
							}
							break;
					}
					convertView.setOnClickListener(new OnSingleClickListener() {
						@Override
						public void onSingleClick(View view) {
							// Read when the row is clicked, from the notice bound to this row.
							long feedId = notice.getFeedId();
							Intent intent = new Intent(getWrmActivity(), FeedContentActivity.class);
							intent.putExtra("feedId", feedId);
							intent.putExtra("feedAuthor", notice.isAuthor());
							startActivity(intent);
						}
					});
					break;
				case 6:
					convertView.setOnClickListener(new OnSingleClickListener() {
						@Override
						public void onSingleClick(View view) {
							Intent intent = new Intent(context, ProfileActivity.class);
							intent.putExtra("uid", userInfo.getUid());
							startActivity(intent);
						}
					});
					break;
				default:
					convertView.setOnClickListener(new OnSingleClickListener() {
						@Override
						public void onSingleClick(View view) {

						}
					});
					break;
			}

			return convertView;
		}

		class ViewHolder {
			@InjectView(R.id.user)
			ImageView user;

			@InjectView(R.id.name_view)
			WrmNameView nameView;

			@InjectView(R.id.time)
			TextView time;

			@InjectView(R.id.content)
			WrmTextView content;

			@InjectView(R.id.feed_text)
			TextView feedText;

			@InjectView(R.id.feed_pic)
			ImageView feedPic;

			ViewHolder(View view) {
				Views.inject(this, view);
			}
		}
	}

	/**
	 * Unread rows get the new icon, a "+count" label and a description. Read rows get the plain
	 * icon with no count.
	 */
	class SecretNoticeAdapter extends WrmBaseAdapter<SecretNotification> {

		public SecretNoticeAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final SecretNotification notice = items.get(position);
			ViewHolder holder;

			if(convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
					R.layout.item_secret_notice, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.content.setText(notice.getContent());
			if(notice.isRead()) {
				holder.circle.setImageResource(R.drawable.ic_notice_comment);
				// Cleared and hidden so a recycled unread row does not leak its count or
				// description.
				holder.count.setText("");
				holder.desc.setVisibility(View.GONE);
			} else {
				holder.circle.setImageResource(R.drawable.ic_notice_comment_new);
				holder.count.setText(
					getString(R.string.secret_notice_plus, notice.getCount()));
				holder.desc.setVisibility(View.VISIBLE);
				// Only PRAISE and COMMENT set the description text.
				switch (SecretNotification.SecretNotificationType.fromValue(notice.getType())) {
					case PRAISE:
						holder.desc.setText(getString(R.string.secret_notice_like, notice.getCount()));
						break;
					case COMMENT:
						holder.desc.setText(getString(R.string.secret_notice_comment, notice.getCount()));
						break;
				}
			}

			convertView.setOnClickListener(new OnSingleClickListener() {
				@Override
				public void onSingleClick(View view) {
					Intent intent = new Intent(getWrmActivity(), SecretContentActivity.class);
					intent.putExtra("secretId", notice.getSecretId());
					intent.putExtra("secretAuthor", notice.isAuthor());
					startActivity(intent);
				}
			});

			return convertView;
		}

		class ViewHolder {
			@InjectView(R.id.circle)
			RoundedImageView circle;

			@InjectView(R.id.count)
			TextView count;

			@InjectView(R.id.content)
			TextView content;

			@InjectView(R.id.desc)
			TextView desc;

			ViewHolder(View view) {
				Views.inject(this, view);
			}
		}
	}
}
