/*
 * Shows the user's collected items in one pull-to-refresh list: feeds for collect type 0 and
 * secrets otherwise, with paging and refresh handled only for types 0 and 1. It also lets the user
 * comment on a feed through a bottom input box. A CollectPresenter loads the data and writes it
 * back through the CollectView setters, which keep the list in the fragment and pass it to the
 * matching adapter; both adapters read those same fragment lists when building rows. Event-bus
 * updates patch the stored lists in place. Row callbacks set the reply target and open the input
 * box through toggleCommentInput before the send button uses that target.
 */
package yolu.weirenmai.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

import yolu.tools.log.L;
import yolu.tools.utils.ViewUtils;
import yolu.weirenmai.MainActivity;
import yolu.weirenmai.R;
import yolu.weirenmai.SecretContentActivity;
import yolu.weirenmai.TagSecretActivity;
import yolu.weirenmai.adapter.WrapEndlessAdapter;
import yolu.weirenmai.adapter.WrmBaseAdapter;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmFragment;
import yolu.weirenmai.core.WrmPresenter;
import yolu.weirenmai.event.UpdateFeedEvent;
import yolu.weirenmai.event.UpdateSecretEvent;
import yolu.weirenmai.model.Feed;
import yolu.weirenmai.model.Feed4;
import yolu.weirenmai.model.Feed5;
import yolu.weirenmai.model.Secret;
import yolu.weirenmai.model.SecretTag;
import yolu.weirenmai.presenters.CollectPresenter;
import yolu.weirenmai.ui.MultiImageView;
import yolu.weirenmai.ui.OnSingleClickListener;
import yolu.weirenmai.ui.WrmTextView;
import yolu.weirenmai.ui.feed.Feed4Item;
import yolu.weirenmai.ui.feed.Feed5Item;
import yolu.weirenmai.utils.SharePanel;
import yolu.weirenmai.utils.WrmActivityUtils;
import yolu.weirenmai.utils.WrmStringUtils;
import yolu.weirenmai.utils.WrmViewUtils;
import yolu.weirenmai.views.CollectView;

public class MyCollectFragment extends WrmFragment implements OnRefreshListener,
		WrapEndlessAdapter.OnLoadMoreListener, CollectView {
	/**
	 * Key under which newInstance stores the collect type in the arguments bundle, which the
	 * framework keeps when it re-creates the fragment.
	 */
	private static final String COLLECT_TYPE_KEY = "collect_type";

	/**
	 * 0 selects feeds; 1 selects secrets for refresh and paging, and any non-zero value makes
	 * onCreate wrap the secret adapter.
	 */
	private int collectType;

	private CollectSecretAdpater secretAdapter;
	private CollectFeedAdpater feedAdapter;
	/**
	 * Wraps whichever adapter collectType selects, takes this fragment as its load-more listener,
	 * and is the adapter actually set on the ListView.
	 */
	private WrapEndlessAdapter endlessAdapter;
	private CollectPresenter presenter;

	/**
	 * These are the same list references the presenter passes to setSecretData and setFeedData.
	 * The adapters' getView and the event handlers read and edit these lists rather than the
	 * adapters' own items.
	 */
	private List<Secret> secrets;
	private List<Feed> feeds;

	@InjectView(R.id.collect_lv)
	ListView lstView;
	@InjectView(R.id.ptr_layout)
	PullToRefreshLayout ptrLayout;
	@InjectView(R.id.send)
	ImageView send;
	@InjectView(R.id.send_layout)
	LinearLayout sendLayout;
	@InjectView(R.id.edit)
	EditText sendTxt;

	/**
	 * True while the comment box is hidden. toggleCommentInput checks it so that the keyboard
	 * toggle and the tab-bar change happen once per real open or close.
	 */
	private boolean softInputHidden = true;
	/**
	 * Set by the presenter through setHasMoreFeed and setHasMoreSecret; onLoadMore asks for
	 * another page only while the flag for the current type is true.
	 */
	private boolean hasMoreFeed = false;
	private boolean hasMoreSecret = false;

	private long replyToId = 0;// 回复id
	private int replyType = 0;// 回复类型
	
	@InjectView(R.id.bg)
	View bg;

	/**
	 * The type travels in the arguments bundle so that onCreate can read it back after the system
	 * rebuilds the fragment; for example, newInstance(1) gives a secret list.
	 */
	public static MyCollectFragment newInstance(int collectType) {
		MyCollectFragment frag = new MyCollectFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(COLLECT_TYPE_KEY, collectType);
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no argument present the type falls back to 0, the feed list.
		collectType = getArguments().getInt(COLLECT_TYPE_KEY, 0);

		this.presenter = new CollectPresenter(this);

		// Both adapters are always created, because the event handlers call setItems on each of
		// them whatever the type; only one is shown.
		secretAdapter = new CollectSecretAdpater(getWrmActivity());
		feedAdapter = new CollectFeedAdpater(getWrmActivity());
		secrets = new ArrayList<Secret>();
		feeds = new ArrayList<Feed>();

		if (collectType == 0) {
			endlessAdapter = new WrapEndlessAdapter(getWrmActivity(),
					feedAdapter, this, true);
		} else {
			endlessAdapter = new WrapEndlessAdapter(getWrmActivity(),
					secretAdapter, this, true);
		}
		// Pairs with the unregister in onDestroy; the onEventMainThread methods below receive the
		// update events.
		getEventBus().register(this);
		enableStats();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragView = inflater.inflate(R.layout.fragment_collect, container,
				false);
		// Must run before the lines below, since ptrLayout, lstView, send and sendTxt stay null
		// until injection.
		Views.inject(this, fragView);

		WrmViewUtils.setupPullToRefresh(getWrmActivity(), this, ptrLayout);

		lstView.setAdapter(endlessAdapter);

		// Starts the first load at once, with no pull gesture; onRefreshStarted does not use its
		// view argument.
		onRefreshStarted(null);

		send.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View v) {
				MobclickAgent.onEvent(getActivity(), "comment_feed");

				// Limits apply to the count of the trimmed text: 0 shows the empty-content toast,
				// above 140 shows a toast with the count, and only 1 to 140 is sent. The untrimmed
				// msg is what reaches the presenter.
				String msg = sendTxt.getText().toString();
				int wordCount = WrmStringUtils.getWordCount(msg.trim());
				if (wordCount == 0) {
					WrmViewUtils.showCenterToast(getWrmActivity(),
							getString(R.string.content_cant_be_null));
				} else if (wordCount > 140) {
					WrmViewUtils.showCenterToast(getWrmActivity(),
							getString(R.string.toast_feed_length, wordCount));
				} else {
					// Without a network nothing is sent and the typed text stays in the box.
					if (WrmViewUtils.checkNetworkAvailable(getActivity())) {
						presenter.commentFeed(replyToId, msg, replyType);
						sendTxt.setText("");
						// Hiding the box also resets replyToId to 0, so a row's onComment must set
						// a target again. Send stays disabled until new text is typed.
						toggleCommentInput(true);
						ViewUtils.setViewEnabled(send, false);
					}
				}
			}
		});
		sendTxt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Send is enabled whenever the box holds any text, including whitespace that the
				// click handler later rejects.
				if (!TextUtils.isEmpty(s)) {
					ViewUtils.setViewEnabled(send, true);
				} else {
					ViewUtils.setViewEnabled(send, false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		return fragView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getEventBus().unregister(this);
	}

	@Override
	public void setSecretData(List<Secret> data) {
		// Null or empty data swaps the list for the bg placeholder; in both cases the data is
		// stored and handed to the adapter.
		if(data == null || data.size() == 0){
			bg.setVisibility(View.VISIBLE);
			lstView.setVisibility(View.GONE);
		}else{
			bg.setVisibility(View.GONE);
			lstView.setVisibility(View.VISIBLE);
		}
		// Keeps the presenter's own list, so event edits change the list that getSecretData hands
		// back.
		this.secrets = data;
		this.secretAdapter.setItems(data);
	}

	@Override
	public List<Secret> getSecretData() {
		return secrets;
	}

	@Override
	public void setFeedData(List<Feed> data) {
		if(data == null || data.size() == 0){
			bg.setVisibility(View.VISIBLE);
			lstView.setVisibility(View.GONE);
		}else{
			bg.setVisibility(View.GONE);
			lstView.setVisibility(View.VISIBLE);
		}
		this.feeds = data;
		this.feedAdapter.setItems(data);
	}

	@Override
	public List<Feed> getFeedData() {
		return feeds;
	}

	@Override
	public void setHasMoreFeed(boolean hasMoreFeed) {
		this.hasMoreFeed = hasMoreFeed;
	}

	@Override
	public void setHasMoreSecret(boolean hasMoreSecret) {
		this.hasMoreSecret = hasMoreSecret;
	}

	/**
	 * Only types 0 and 1 load more. The feed call gets a callback that does nothing, while the
	 * secret call takes no callback.
	 */
	@Override
	public void onLoadMore() {
		switch (this.collectType) {
		case 0:
			if (hasMoreFeed) {
				presenter.loadMoreFeeds(new WrmPresenter.PresenterFunction() {
					@Override
					public void call() {
					}
				});
			}
			break;
		case 1:
			if (hasMoreSecret) {
				presenter.loadMoreSecrets();
			}
			break;
		}
	}

	@Override
	public void onRefreshStarted(View view) {
		// Both cases make the same call and pass collectType, so the presenter tells feeds from
		// secrets by that value. The callback ends the pull-to-refresh spinner, and any other type
		// starts no load.
		switch (this.collectType) {
		case 0:
			presenter.loadCollects(new WrmPresenter.PresenterFunction() {
				@Override
				public void call() {
					ptrLayout.setRefreshComplete();
				}
			},this.collectType);
			break;
		case 1:
			presenter.loadCollects(new WrmPresenter.PresenterFunction() {
				@Override
				public void call() {
					ptrLayout.setRefreshComplete();
				}
			},this.collectType);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The cast assumes the host activity is a WrmActivity; any other host throws
	 * ClassCastException.
	 */
	@Override
	public WrmActivity getWrmActivity() {
		return (WrmActivity) getActivity();
	}

	/**
	 * Replaces every entry whose feedId matches, not only the first, and then rebinds the whole
	 * list. An id that is not in the list only causes the rebind.
	 */
	public void onEventMainThread(UpdateFeedEvent event) {
		Feed targetFeed = event.getFeed();
		for (int i = 0; i < feeds.size(); i++) {
			if (feeds.get(i).getFeedId() == targetFeed.getFeedId()) {
				feeds.set(i, targetFeed);
			}
		}
		feedAdapter.setItems(feeds);
	}
	
	public void onEventMainThread(UpdateSecretEvent event) {
		L.getLogger().debug("UpdateSecretEvent");
		Secret targetSecret = event.getSecret();
		// Type 0 replaces matching secrets in place, type 1 removes the first match, and any other
		// type only rebinds.
		switch(event.getType()){
		case 0:
			for (int i = 0; i < secrets.size(); i++) {
				if (secrets.get(i).getSecretId() == targetSecret.getSecretId()) {
					secrets.set(i, targetSecret);
				}
			}
			break;
		case 1:
			Secret removeSecret = null;
			for (int i = 0; i < secrets.size(); i++) {
				if (secrets.get(i).getSecretId() == targetSecret.getSecretId()) {
					removeSecret = secrets.get(i);
					break;
				}
			}
			// If no id matched, removeSecret is null, and remove(null) leaves a list that holds no
			// null entries unchanged.
			secrets.remove(removeSecret);
			break;
		}
		
		secretAdapter.setItems(secrets);
	}

	/**
	 * Builds the feed rows for collect type 0. Separate view types keep recycled Feed4 and Feed5
	 * rows from being reused for the other layout.
	 */
	protected class CollectFeedAdpater extends WrmBaseAdapter<Feed> {

		public CollectFeedAdpater(Context context) {
			super(context);
		}

		@Override
		public int getViewTypeCount() {
			// One more than the number of FeedType constants, so getItemViewType may return 0 up
			// to that number.
			return Feed.FeedType.values().length + 1;
		}

		@Override
		public int getItemViewType(int position) {
			// Item type 1 maps to view type 0, type 2 to 1, and so on; ListView needs the result
			// to be below getViewTypeCount.
			return items.get(position).getType() - 1;
		}

		/**
		 * A recycled row is reused as it is, and only a null row is inflated from layoutId. This
		 * relies on the view types to hand back a row with the right layout.
		 */
		private View inflateIfNeeded(View view, ViewGroup parent, int layoutId) {
			if (view == null) {
				view = LayoutInflater.from(context)
						.inflate(layoutId, parent, false);
			}
			return view;
		}

		/**
		 * The holder is cached in the row's tag, so the id lookups run once per inflated row.
		 */
		private Object getOrCreateHolder(View view) {
			Object holder = view.getTag();
			if (holder == null) {
				holder = new ViewHolder(view);
				view.setTag(holder);
			}
			return holder;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reads the fragment's feeds list, which setFeedData sets together with the adapter's
			// items.
			final Feed feed = feeds.get(position);
			// For a feed type other than HANDPICK or USER_FEED, convertView is returned as it was
			// passed in.
			switch (feed.getFeedType()) {
			case HANDPICK:
				convertView = inflateIfNeeded(convertView, parent,
						R.layout.item_feed_4_layout);
				ViewHolder holder = (ViewHolder) getOrCreateHolder(convertView);
				final Feed4 feed4 = (Feed4) feed;
				holder.feed4.bind(feed4, new Feed4Item.Feed4Listener() {

					@Override
					public void onPraise() {
						// Passes the current liked state, so the presenter can tell a like from an
						// unlike.
						presenter
								.updateFeedCollect(feed4.isLiked(),
										feed4.getFeedId(), feed4.getType());
					}

					@Override
					public void onShare() {
						SharePanel.shareFeed(context, feed);
					}

					@Override
					public void onComment() {
						// Records which feed the next comment answers and then opens the input
						// box; the send button reads both fields.
						replyToId = feed4.getFeedId();
						replyType = feed4.getType();
						toggleCommentInput(false);
					}

					@Override
					public void onCollect() {
						if (feed4.isCollected()) {
							// The feed id is turned into an int through its string form, so an id
							// outside int range makes parseInt throw NumberFormatException. The 0
							// marks a feed, where the secret adapter passes 1.
							presenter.cancelCollect(Integer.parseInt(String
									.valueOf(feed4.getFeedId())), 0);
						} else {
							presenter.collect(Integer.parseInt(String
									.valueOf(feed4.getFeedId())), 0);
						}
					}

					@Override
					public void onFeedOpened(boolean userFeed) {
						// Opening a feed shows the comment box when userFeed is false and hides it
						// when userFeed is true.
						MyCollectFragment.this.toggleCommentInput(userFeed);
					}
				}, false, true);
				break;
			case USER_FEED:
				convertView = inflateIfNeeded(convertView, parent,
						R.layout.item_feed_5_layout);
				holder = (ViewHolder) getOrCreateHolder(convertView);
				final Feed5 feed5 = (Feed5) feed;
				holder.feed5.bind(feed5, new Feed5Item.Feed5Listener() {
					@Override
					public void onLike() {
						presenter
								.updateFeedCollect(feed5.isLiked(),
										feed5.getFeedId(), feed5.getType());
					}

					@Override
					public void onShare() {
						SharePanel.shareFeed(context, feed);
					}

					@Override
					public void onComment() {
						replyToId = feed5.getFeedId();
						replyType = feed5.getType();
						toggleCommentInput(false);
					}

					@Override
					public void onCollect() {
						if (feed5.isCollected()) {
							presenter.cancelCollect(Integer.parseInt(String
									.valueOf(feed5.getFeedId())), 0);
						} else {
							presenter.collect(Integer.parseInt(String
									.valueOf(feed5.getFeedId())), 0);
						}
					}

					@Override
					public void onDetailOpened(boolean userFeed) {
					}
				}, false, true);
				break;
			}
			return convertView;
		}

		class ViewHolder {
			@InjectView(R.id.feed4)
			Feed4Item feed4;
			@InjectView(R.id.feed5)
			Feed5Item feed5;

			ViewHolder(View view) {
				Views.inject(this, view);
			}
		}
	}

	/**
	 * Builds the secret rows for collect type 1. Every bind sets each listener again, because a
	 * recycled row still carries the listeners of the secret it showed before.
	 */
	protected class CollectSecretAdpater extends WrmBaseAdapter<Secret> {

		public CollectSecretAdpater(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reads the fragment's secrets list, which setSecretData and the event handlers keep
			// equal to the adapter's items.
			final Secret secret = secrets.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_secret, parent, false);
				convertView.setTag(new ViewHolder(convertView));
			}
			final ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.title.setText(secret.getSource());

			if (secret.isLiked()) {
				holder.praise
						.setImageResource(R.drawable.ic_content_praise_p);
			} else {
				holder.praise.setImageResource(R.drawable.ic_content_praise);
			}
			// 收藏图标显示
			holder.collectIV.setVisibility(View.VISIBLE);
			if (secret.isCollected()) {
				holder.collectIV
						.setImageResource(R.drawable.ic_collection);
			} else {
				holder.collectIV
						.setImageResource(R.drawable.ic_uncollection);
			}
			holder.praiseText.setText(String.valueOf(secret.getLikeCount()));
			holder.commentText.setText(String.valueOf(secret.getCommentCount()));

			List<SecretTag> tags = secret.getTags();
			TextView[] tagViews = new TextView[] { holder.tag1, holder.tag2 };
			bindTags(getWrmActivity(), tagViews, tags);
			holder.praiseLayout.setOnClickListener(new OnSingleClickListener() {
				@Override
				public void onSingleClick(View v) {
					MobclickAgent.onEvent(getWrmActivity(), "like_secret");
					// Sends the negation of isLiked, so a tap asks for the opposite like state.
					presenter.setSecretCollected(
							secret.getSecretId(), !secret.isLiked());
				}
			});
			holder.collectIV.setOnClickListener(new OnSingleClickListener() {

				@Override
				public void onSingleClick(View v) {
					// Type 1 marks a secret collect; the secret id is passed without the int
					// conversion that the feed adapter uses.
					if (secret.isCollected()) {
						presenter.cancelCollect(
								secret.getSecretId(), 1);
					} else {
						presenter.collect(secret.getSecretId(),
								1);
					}
				}
			});
			convertView.setOnClickListener(new OnSingleClickListener() {
				@Override
				public void onSingleClick(View v) {
					// Opens the secret detail with its id, the whole secret object, and whether
					// the user is its author.
					Intent intent = new Intent(getWrmActivity(),
							SecretContentActivity.class);
					intent.putExtra("secretId", secret.getSecretId());
					intent.putExtra("activityContent", secret);
					intent.putExtra("secretAuthor", secret.isAuthor());
					startActivity(intent);
				}
			});

			String content = secret.getContent();
			// Without text the content view is hidden and sharing is switched off. Clearing the
			// listener matters, since a recycled row may still hold the previous secret's share
			// handler.
			if (TextUtils.isEmpty(content)) {
				holder.content.setVisibility(View.GONE);
				holder.shareLayout.setOnClickListener(null);
				holder.shareLayout.setClickable(false);
			} else {
				holder.content.setVisibility(View.VISIBLE);

				SpannableString span = new SpannableString(content);
				// addLinks puts link spans into span, and LocalLinkMovementMethod makes those
				// spans respond to taps.
				WrmStringUtils.addLinks(getActivity(), span, content,
						2);
				holder.content.setText(span);
				holder.content.setMovementMethod(WrmTextView.LocalLinkMovementMethod
						.getInstance());
				holder.shareLayout.setOnClickListener(new OnSingleClickListener() {

					@Override
					public void onSingleClick(View v) {
						MobclickAgent.onEvent(getWrmActivity(), "share_secret");
						SharePanel.shareSecret(context, secret);
					}
				});
			}
			// The images are rebound on every bind. Tapping one opens the picture viewer at its
			// index, and the add action does nothing.
			holder.contentImgView.setPictures(secret.getPictures(), new MultiImageView.MultiImgListener() {
				@Override
				public void onItemClick2(int position) {
					WrmActivityUtils.openPictureViewer(context,
							secret.getPictures(), position);
				}
				@Override
				public void onAddClick() {
				}
			});
			return convertView;
		}

		/**
		 * Hides every tag view first, then shows as many tags as the smaller of the tag count and
		 * 2. For example, three tags show the first two, one tag leaves tag2 hidden, and null
		 * leaves both hidden.
		 */
		public void bindTags(final Activity activity, TextView[] tags,
				List<SecretTag> secretTags) {

			for (TextView tag : tags) {
				tag.setVisibility(View.GONE);
			}

			if (secretTags != null) {
				for (int i = 0; i < secretTags.size() && i < 2; i++) {
					final SecretTag tagTemp = secretTags.get(i);
					tags[i].setText(activity.getString(R.string.secret_tag,
							tagTemp.getName()));
					tags[i].setVisibility(View.VISIBLE);
					tags[i].setOnClickListener(new OnSingleClickListener() {
						@Override
						public void onSingleClick(View v) {
							Intent intent = new Intent(activity,
									TagSecretActivity.class);
							intent.putExtra("secretTagId", tagTemp.getTagId());
							intent.putExtra("activityTitle", tagTemp.getName());
							// Opens that tag's secret list, titled with the tag name, and reports
							// the tap as "click_secret_tag" through startActivityTracked.
							startActivityTracked(intent, "click_secret_tag");
						}
					});
				}
			}
		}

		class ViewHolder {
			@InjectView(R.id.title)
			TextView title;
			@InjectView(R.id.content)
			WrmTextView content;
			@InjectView(R.id.tag1)
			TextView tag1;
			@InjectView(R.id.tag2)
			TextView tag2;
			@InjectView(R.id.praise)
			ImageView praise;
			@InjectView(R.id.praise_text)
			TextView praiseText;
			@InjectView(R.id.praise_layout)
			LinearLayout praiseLayout;
			@InjectView(R.id.comment)
			ImageView comment;
			@InjectView(R.id.comment_text)
			TextView commentText;
			@InjectView(R.id.comment_layout)
			LinearLayout commentLayout;
			@InjectView(R.id.share)
			ImageView share;
			@InjectView(R.id.share_text)
			TextView shareText;
			@InjectView(R.id.share_layout)
			LinearLayout shareLayout;
			@InjectView(R.id.tipoff_pic)
			ImageView tipoff_pic;
			@InjectView(R.id.tipoff_text)
			TextView tipoff_text;
			@InjectView(R.id.tipoff_button_text)
			TextView tipoff_button_text;

			@InjectView(R.id.content_img)
			MultiImageView contentImgView;

			@InjectView(R.id.secret_collect)
			ImageView collectIV;
			ViewHolder(View view) {
				Views.inject(this, view);
			}
		}

	}

	/**
	 * Reports the softInputHidden flag, not the system keyboard's real state.
	 */
	public boolean isSoftInputHide() {
		return softInputHidden;
	}

	/**
	 * true closes the box and the keyboard and clears the reply target; false shows the box,
	 * focuses it and opens the keyboard. The tab bar changes only when softInputHidden actually
	 * flips, so repeated calls with the same argument leave the tabs alone.
	 */
	public void toggleCommentInput(boolean isHide) {
		if (isHide) {
			InputMethodManager imm = (InputMethodManager) getWrmActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(sendTxt.getWindowToken(), 0);
			// Only replyToId is reset; replyType keeps its last value until the next onComment
			// sets both.
			replyToId = 0;
			sendTxt.setHint(getString(R.string.comment));
			sendTxt.clearFocus();
			sendLayout.setVisibility(View.GONE);
			
			if(!isSoftInputHide()) {
				softInputHidden = true;
				// Passes false, which setMainBottomVisible hands to setTabsHidden, so the tabs
				// return once the box closes.
				setMainBottomVisible(!isHide);
			}
		} else {
			InputMethodManager inputManager = (InputMethodManager) sendTxt
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput flips the keyboard state rather than forcing it open, so it is
			// called only while the box is hidden and the keyboard with it.
			if (isSoftInputHide()) {
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
			sendLayout.setVisibility(View.VISIBLE);
			sendTxt.setFocusable(true);
			sendTxt.setFocusableInTouchMode(true);
			// Focus is cleared and then requested again, so the field takes focus anew each time
			// the box opens.
			sendTxt.clearFocus();
			sendTxt.requestFocus();
			
			if(isSoftInputHide()){
				softInputHidden = false;
				// Passes true, so the tabs stay hidden while the comment box is open.
				setMainBottomVisible(!isHide);
			}
		}
	}
	
	/**
	 * The flag goes unchanged to setTabsHidden, so true hides MainActivity's tabs and false shows
	 * them; any other host is left untouched.
	 */
	public void setMainBottomVisible(boolean isVisible){
		FragmentActivity activity = getActivity();
		if(activity instanceof MainActivity){
			((MainActivity)activity).setTabsHidden(isVisible);
		}
	}
}
