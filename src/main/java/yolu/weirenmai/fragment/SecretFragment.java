package yolu.weirenmai.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

import yolu.tools.log.L;
import yolu.tools.utils.DeviceUtils;
import yolu.weirenmai.NoticeActivity;
import yolu.weirenmai.R;
import yolu.weirenmai.SearchContactActivity;
import yolu.weirenmai.SecretContentActivity;
import yolu.weirenmai.SendSecretActivity;
import yolu.weirenmai.TagSecretActivity;
import yolu.weirenmai.adapter.WrapEndlessAdapter;
import yolu.weirenmai.adapter.WrmBaseAdapter;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmFragment;
import yolu.weirenmai.core.WrmPresenter;
import yolu.weirenmai.event.HeartBeatEvent;
import yolu.weirenmai.event.UpdateSecretEvent;
import yolu.weirenmai.model.HeartBeat;
import yolu.weirenmai.model.Secret;
import yolu.weirenmai.model.SecretTag;
import yolu.weirenmai.presenters.SecretPresenter;
import yolu.weirenmai.ui.MultiImageView;
import yolu.weirenmai.ui.OnSingleClickListener;
import yolu.weirenmai.ui.WrmTextView;
import yolu.weirenmai.utils.SharePanel;
import yolu.weirenmai.utils.WrmActivityUtils;
import yolu.weirenmai.utils.WrmImageViewUtils;
import yolu.weirenmai.utils.WrmStringUtils;
import yolu.weirenmai.utils.WrmViewUtils;
import yolu.weirenmai.views.SecretView;

/**
 * Secret list screen with pull-to-refresh and load-more. It implements SecretView so the presenter
 * can push pages into it. It also receives UpdateSecretEvent and HeartBeatEvent on the main
 * thread.
 */
public class SecretFragment extends WrmFragment implements
        OnRefreshListener, WrapEndlessAdapter.OnLoadMoreListener, SecretView {

    @InjectView(R.id.ptr_layout) PullToRefreshLayout ptrLayout;
    @InjectView(R.id.secrets) ListView listView;
    @InjectView(R.id.secret_notice) LinearLayout secretNotice;
    @InjectView(R.id.unread) TextView secretNoticeCount;

    @InjectView(R.id.bg) ScrollView emptyScrollView;


    private SecretAdapter secretAdapter;
    private WrapEndlessAdapter endlessAdapter;

    private SecretPresenter presenter;
    private List<Secret> secrets;
    private boolean hasMore;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setHasOptionsMenu(true);

        secretAdapter = new SecretAdapter(getWrmActivity());
        endlessAdapter = new WrapEndlessAdapter(getWrmActivity(),
                secretAdapter, this, true);

        presenter = new SecretPresenter(this);
        // Starts empty, so onLoadMore sees size 0 and does nothing until setData delivers the
        // first page.
        secrets = new ArrayList<Secret>();
        // Paired with the unregister in onDestroy(); dropping either leaves this fragment receiving events
        // after teardown or never receiving them.
        getEventBus().register(this);

        enableStats();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getEventBus().unregister(this);
    }


    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_secret,
                container, false);
        Views.inject(this, rootView);

        // Both start hidden; the first setData decides which one becomes visible.
        emptyScrollView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

        // 配置下拉刷新
        WrmViewUtils.setupPullToRefresh(getActivity(), this, ptrLayout);

        LinearLayout footer = new LinearLayout(getActivity());
        // The header must be added before setAdapter, because older platform versions reject
        // headers added after an adapter is set.
        listView.addHeaderView(footer);
        listView.setAdapter(endlessAdapter);

        // The first load starts as soon as the view exists. Its callback makes the same ptrLayout
        // call as a user-started refresh.
        presenter.refreshSecrets(new WrmPresenter.PresenterFunction() {
            @Override
            public void call() {
                ptrLayout.setRefreshComplete();
            }
        });

        secretNotice.setVisibility(View.GONE);
        secretNotice.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(getWrmActivity(), NoticeActivity.class);
                intent.putExtra("activityType", 2);
                intent.putExtra("activityNotificationNew", true);
                startActivityTracked(intent, "goto_secret_notification");
            }
        });

        // Seeds the badge from the last stored heartbeat so it shows without waiting for the next
        // HeartBeatEvent.
        HeartBeat heartBeat = getSession().getHeartManager().getLastHeartBeat();
        if (heartBeat != null) {
            setSecretNoticeCount(heartBeat.getSecretNoticeCount());
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detach();
        // The presenter is dropped only when the activity is finishing; otherwise it is kept,
        // detached.
        if (getActivity()!=null){
            if (getActivity().isFinishing()){
                presenter = null;
            }
        }

    }

    @Override
    public void onRefreshStarted(View view) {
        // When offline no request is sent, so ptrLayout.setRefreshComplete() is called here directly, the same call
        // the presenter callback makes on completion.
        if (DeviceUtils.isNetworkAvailable(getWrmActivity())) {
            MobclickAgent.onEvent(getWrmActivity(), "refersh_secert");
            presenter.refreshSecrets(new WrmPresenter.PresenterFunction() {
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
        // No page is requested when the server reported no more, or before any data has arrived.
        if (hasMore && getData().size()>0) {
            MobclickAgent.onEvent(getActivity(), "load_more_secret");
            presenter.loadMoreSecrets();
        }
        
    }


    @Override public WrmActivity getWrmActivity() {
        return (WrmActivity)getActivity();
    }

    @Override public List<Secret> getData() {
        return this.secrets;
    }

    /**
     * Replaces the list reference. Later UpdateSecretEvent edits mutate this same instance in
     * place. An empty list shows emptyScrollView instead of the list.
     */
    @Override public void setData(List<Secret> d) {
        this.secrets = d;
        secretAdapter.setItems(this.secrets);
        if(d.size()>0){
            emptyScrollView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }else {
            emptyScrollView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        
    }

    @Override public void setHasMore(boolean e) {
        this.hasMore = e;
    }

    public void onEventMainThread(UpdateSecretEvent event) {
        L.getLogger().debug("UpdateSecretEvent");
        Secret secret = event.getSecret();
        // Type 0 replaces every entry with a matching id. Type 1 removes the first match. Any
        // other type only re-pushes the list to the adapter.
        switch (event.getType()) {
            case 0:
                for (int i = 0; i < secrets.size(); i++) {
                    if (secrets.get(i).getSecretId() == secret.getSecretId()) {
                        secrets.set(i, secret);
                    }
                }
                break;
            case 1:
                Secret target = null;
                for (int i = 0; i < secrets.size(); i++) {
                    if (secrets.get(i).getSecretId() == secret.getSecretId()) {
                        target = secrets.get(i);
                        break;
                    }
                }

                // With no match, target is null, and remove(null) leaves the list unchanged unless
                // it holds a null entry.
                secrets.remove(target);
                break;
        }

        secretAdapter.setItems(secrets);
    }

    public void onEventMainThread(HeartBeatEvent event) {
        HeartBeat heartBeat = event.getHeartBeat();
        if (heartBeat != null) {
            setSecretNoticeCount(heartBeat.getSecretNoticeCount());
        }
    }

    /**
     * An animation starts only on a visibility change, so repeated heartbeats in the same state
     * just update the text. A count of zero or less hides the badge.
     */
    private void setSecretNoticeCount(int count) {
        if (count > 0) {
            secretNoticeCount.setText(getString(R.string.notice_secret_count_string, WrmStringUtils.formatCount(count)));
            if (secretNotice.getVisibility() == View.GONE) {
                secretNotice.setVisibility(View.VISIBLE);
                secretNotice.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left));
            }
        } else {
            if (secretNotice.getVisibility() == View.VISIBLE) {
                secretNotice.setVisibility(View.GONE);
                secretNotice.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.secret, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A throttled click still returns true, so the item is consumed without acting.
        if (WrmViewUtils.isNotFastClick()){
            switch (item.getItemId()) {
                case R.id.send: {
                    Intent intent = new Intent(getWrmActivity(), SendSecretActivity.class);
                    // Request code 200 is shared with the tip row; onActivityResult refreshes on
                    // it.
                    startActivityForResult(intent,200);
                    break;
                }
                case R.id.search: {
                    Intent intent = new Intent(getWrmActivity(), SearchContactActivity.class);
                    startActivityTracked(intent, "goto_search");
                    break;
                }
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // Refreshes whatever resultCode is, so a cancelled send also reloads the list.
        // onRefreshStarted ignores its view argument, so null is accepted.
        switch (requestCode){
            case 200:
                onRefreshStarted(null);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setTopSelection(boolean isRefresh){
        // listView is null before injection or after reset; the call then does nothing.
        if (listView!=null){
            listView.setSelection(0);
            if (isRefresh){
                // The indicator is set before the request so the refresh shows even when started
                // from code.
                ptrLayout.setRefreshing(true);
                onRefreshStarted(null);
            }
        }
    }

    class SecretAdapter extends WrmBaseAdapter<Secret> {
        public SecretAdapter(Context context) {
            super(context);
        }

        /**
         * Must cover every getShowType value, and 2 for the empty rows of others' spam.
         * getItemViewType has to stay in 0..2, or list recycling breaks.
         */
        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override public int getItemViewType(int position) {
            Secret secret = items.get(position);
            return isOthersSpam(secret) ? 2 : secret.getShowType();
        }

        private boolean isOthersSpam(Secret secret) {
            return secret.isSpam() && secret.getUid() != getSession().getCurrentAccount().getUid();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Secret secret = items.get(position);

            // Recycling is keyed on show type, so a reused convertView always holds the layout
            // inflated for this case.
            switch (secret.getShowType()) {
                case 0:
                    // Spam by other users gets an empty row, with no binding.
                    if (isOthersSpam(secret)) {
                        return convertView != null ? convertView : new View(context);
                    }
                    if (convertView == null) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_secret, parent, false);
                        // One ViewHolder class serves both row layouts; each layout uses only its
                        // own fields.
                        convertView.setTag(new ViewHolder(convertView));
                    }

                    ViewHolder holder = (ViewHolder) convertView.getTag();
                    holder.title.setText(secret.getSource());

                    if (secret.isLiked()) {
                        holder.praise.setImageResource(R.drawable.ic_content_praise_p);
                    } else {
                        holder.praise.setImageResource(R.drawable.ic_content_praise);
                    }
                    holder.praiseText.setText(String.valueOf(secret.getLikeCount()));

                    holder.commentText.setText(String.valueOf(secret.getCommentCount()));


                    // Tags are rebound on every bind because rows are recycled.
                    List<SecretTag> tags = secret.getTags();
                    TextView[] tagLabels = {holder.tag1, holder.tag2};

                    bindTags(getWrmActivity(), tagLabels, tags);

                    holder.praiseLayout.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            MobclickAgent.onEvent(getWrmActivity(), "like_secret");
                            // Sends the opposite of the like state captured when this row was
                            // bound.
                            presenter.likeSecret(secret.getSecretId(), !secret.isLiked());
                        }
                    });

                    convertView.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            Intent intent = new Intent(getWrmActivity(), SecretContentActivity.class);
                            intent.putExtra("secretId", secret.getSecretId());
                            intent.putExtra("activityContent", secret);
                            intent.putExtra("secretAuthor", secret.isAuthor());
                            startActivity(intent);
                        }
                    });

                    final String content = secret.getContent();
                    if (TextUtils.isEmpty(content)) {
                        holder.content.setVisibility(View.GONE);
                        holder.shareLayout.setOnClickListener(null);
                        holder.shareLayout.setClickable(false);
                    } else {
                        holder.content.setVisibility(View.VISIBLE);
                        SpannableString sst = new SpannableString(content);
                        WrmStringUtils.addLinks(getActivity(), sst, content, 2);
                        holder.content.setText(sst);
                        holder.content.setMovementMethod(WrmTextView.LocalLinkMovementMethod.getInstance());

                        holder.shareLayout.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                MobclickAgent.onEvent(getWrmActivity(), "share_secret");
                                SharePanel.shareSecret(context, secret);
                            }
                        });
                    }
                    holder.contentImgView.setPictures(secret.getPictures(), new MultiImageView.MultiImgListener() {

                        @Override
                        public void onItemClick2(int position) {
                            WrmActivityUtils.openPictureViewer(context, secret.getPictures(), position);
                        }

                        @Override
                        public void onAddClick() {
                        }
                    });
                    break;
                case 1:
                    if (convertView == null) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_secret_tip, parent, false);
                        convertView.setTag(new ViewHolder(convertView));
                    }
                    ViewHolder thisHolder = (ViewHolder) convertView.getTag();

                    if (!TextUtils.isEmpty(secret.getTipoffText())) {
                        thisHolder.tipoff_text.setText(secret.getTipoffText());
                    } else {
                        // Empty server texts fall back to string resources.
                        thisHolder.tipoff_text.setText(SecretFragment.this.getString(R.string.secret_gossip_note));
                    }

                    if (!TextUtils.isEmpty(secret.getTipoffButtonText())) {
                        thisHolder.tipoff_button_text.setText(secret.getTipoffButtonText());
                    } else {
                        thisHolder.tipoff_button_text.setText(SecretFragment.this.getString(R.string.secret_gossip));
                    }

                    // An empty picture URL leaves whatever image the recycled row had.
                    if (!TextUtils.isEmpty(secret.getTipoffPic())) {
                        ImageLoader.getInstance().displayImage(secret.getTipoffPic(), thisHolder.tipoff_pic,
                                WrmImageViewUtils.optionsWithPlaceholder(R.drawable.ic_speaker));
                    }

                    convertView.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            // Uses the same request code 200 as the send menu item, so returning
                            // triggers a refresh.
                            startActivityForResult(new Intent(getWrmActivity(), SendSecretActivity.class), 200);
                        }
                    });
                    break;
            }


            return convertView;
        }

        class ViewHolder {
            @InjectView(R.id.title) TextView title;
            @InjectView(R.id.content) WrmTextView content;
            @InjectView(R.id.tag1) TextView tag1;
            @InjectView(R.id.tag2) TextView tag2;

            @InjectView(R.id.praise) ImageView praise;
            @InjectView(R.id.praise_text) TextView praiseText;
            @InjectView(R.id.praise_layout) LinearLayout praiseLayout;

            @InjectView(R.id.comment) ImageView comment;
            @InjectView(R.id.comment_text) TextView commentText;
            @InjectView(R.id.comment_layout) LinearLayout commentLayout;

            @InjectView(R.id.share) ImageView share;
            @InjectView(R.id.share_text) TextView shareText;
            @InjectView(R.id.share_layout) LinearLayout shareLayout;

            @InjectView(R.id.tipoff_pic) ImageView tipoff_pic;
            @InjectView(R.id.tipoff_text) TextView tipoff_text;
            @InjectView(R.id.tipoff_button_text) TextView tipoff_button_text;

            @InjectView(R.id.content_img)
            MultiImageView contentImgView;

            ViewHolder(View view) {
                Views.inject(this, view);
            }
        }

        /**
         * All labels are hidden first because a recycled row may still show earlier tags. At most
         * two tags are shown, and a null list leaves all labels hidden. With 3 tags, tags 0 and 1
         * are shown and tag 2 is ignored.
         */
        public void bindTags(final Activity activity, TextView[] tagLabels, List<SecretTag> tags) {
            for (TextView tagLabel : tagLabels) {
                tagLabel.setVisibility(View.GONE);
            }

            if (tags != null) {
                for (int i = 0; i < tags.size() && i < 2; i++) {
                    final SecretTag tag = tags.get(i);
                    tagLabels[i].setText(activity.getString(R.string.secret_tag, tag.getName()));
                    tagLabels[i].setVisibility(View.VISIBLE);
                    tagLabels[i].setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            Intent intent = new Intent(activity, TagSecretActivity.class);
                            intent.putExtra("secretTagId", tag.getTagId());
                            intent.putExtra("activityTitle", tag.getName());
                            startActivityTracked(intent, "click_secret_tag");
                        }
                    });
                }
            }
        }

        /**
         * Forwards span clicks to the given listener, which must be non-null.
         */
        public class IntentSpan extends ClickableSpan {
            private final View.OnClickListener listener;

            public IntentSpan(View.OnClickListener listener) {
                this.listener = listener;
            }

            @Override public void onClick(View view) {
                listener.onClick(view);
            }
        }

    }
}
