/*
 * Shows the secrets for one tag in a pull-to-refresh list that loads more rows on demand. From
 * this screen the user can subscribe to the tag, like a secret, open a secret or jump to another
 * tag. The activity is the view for a TagSecretPresenter: it exposes tagId, the current list and
 * the subscribe flag through getters, and receives results through setData, setHasMore and
 * setSubscribe. The row adapter is wrapped in an endless adapter whose load-more calls reach the
 * presenter only while hasMore is true. Update events for a secret are applied to the local list
 * in place.
 */
package yolu.weirenmai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

import yolu.weirenmai.adapter.WrapEndlessAdapter;
import yolu.weirenmai.adapter.WrmBaseAdapter;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmPresenter;
import yolu.weirenmai.core.WrmScrollableActivity;
import yolu.weirenmai.event.UpdateSecretEvent;
import yolu.weirenmai.model.Secret;
import yolu.weirenmai.model.SecretTag;
import yolu.weirenmai.presenters.TagSecretPresenter;
import yolu.weirenmai.ui.MultiImageView;
import yolu.weirenmai.ui.OnSingleClickListener;
import yolu.weirenmai.ui.WrmTextView;
import yolu.weirenmai.utils.WrmActivityUtils;
import yolu.weirenmai.utils.WrmStringUtils;
import yolu.weirenmai.utils.WrmViewUtils;
import yolu.weirenmai.views.TagSecretView;

public class TagSecretActivity extends WrmScrollableActivity implements OnRefreshListener, WrapEndlessAdapter.OnLoadMoreListener, TagSecretView {

    @InjectView(R.id.secrets)
    ListView lstView;

    @InjectView(R.id.ptr_layout)
    PullToRefreshLayout ptrLayout;

    /**
     * Read from the "secretTagId" extra; -1 means the extra was absent.
     */
    private int tagId;
    /**
     * The list on screen. setData replaces it as a whole, and onEventMainThread edits it in place.
     */
    private List<Secret> secrets;
    private WrapEndlessAdapter endlessAdapter;
    private SecretAdapter secretAdapter;
    private TagSecretPresenter presenter;
    /**
     * Starts true so that the first load-more request is not blocked before the presenter reports
     * anything.
     */
    private boolean hasMore = true;
    private boolean subscribed = false;
    /**
     * Stays null until the menu is built, which is why setSubscribe checks it.
     */
    private MenuItem subscribeMenuItem = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_secret);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Views.inject(this);

        secrets = new ArrayList<>();
        presenter = new TagSecretPresenter(this);
        secretAdapter = new SecretAdapter(getWrmActivity());
        // The endless adapter wraps the row adapter and calls back into this activity's
        // onLoadMore.
        endlessAdapter = new WrapEndlessAdapter(getWrmActivity(), secretAdapter, this, true);

        WrmViewUtils.setupPullToRefresh(this, this, ptrLayout);
        lstView.setAdapter(endlessAdapter);
        // Runs last because it starts the first refresh, and that refresh's results go into the
        // adapters created above.
        loadTagFromIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the presenter on every destroy, but drops the reference only when the activity
        // is finishing, not on a configuration change.
        presenter.detach();

        if(isFinishing())
            presenter = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.secret_subscribe, menu);
        subscribeMenuItem = menu.findItem(R.id.subscribe);

        // Titles the item from the flag as it stands when the menu is built; later changes go
        // through setSubscribe.
        if(subscribed)
            subscribeMenuItem.setTitle(getString(R.string.subscribed));
        else
            subscribeMenuItem.setTitle(getString(R.string.subscribe));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.subscribe) {
            // The flag is not flipped here; the title changes only when setSubscribe is called.
            presenter.toggleSubscribe();
            MobclickAgent.onEvent(this, "click_secret_subscribe");
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    private void loadTagFromIntent() {
        tagId = getIntent().getIntExtra("secretTagId", -1);

        // The default -1 from getIntExtra marks a missing tag id; the user sees a toast and the
        // activity is asked to finish.
        if (tagId == -1) {
            WrmViewUtils.showCenterToast(this, "Tag ID error.");
            finish();
        }

        String activityTitle = getIntent().getStringExtra("activityTitle");
        getSupportActionBar().setTitle(activityTitle);
        // The first load reuses the pull-to-refresh path with a null view.
        onRefreshStarted(null);
    }

    @Override
    public void onRefreshStarted(View view) {
        // The callback ends the pull-to-refresh indicator once the presenter reports the refresh
        // done.
        presenter.refreshSecrets(new WrmPresenter.PresenterFunction() {
            @Override
            public void call() {
                ptrLayout.setRefreshComplete();
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Once the presenter has reported no more pages, further load-more requests are ignored.
        if(hasMore)
            presenter.loadMoreSecrets();
    }


    @Override
    public int getTagId() {
        return tagId;
    }

    @Override
    public List<Secret> getData() {
        return secrets;
    }

    @Override
    public void setData(List<Secret> data) {
        // Replacing the reference makes getData and onEventMainThread work on the list the
        // presenter supplied.
        this.secrets = data;
        secretAdapter.setItems(this.secrets);
    }

    @Override
    public void setHasMore(boolean has) {
        this.hasMore = has;
    }

    @Override
    public void setSubscribe(boolean subscribed) {
        this.subscribed = subscribed;

        // Before the menu is built, onCreateOptionsMenu titles the item from the flag.
        if (subscribeMenuItem == null)
            return;
        if (subscribed)
            subscribeMenuItem.setTitle(getString(R.string.subscribed));
        else
            subscribeMenuItem.setTitle(getString(R.string.subscribe));
    }

    /**
     * A secret liked here (or changed elsewhere) is replaced in this list; type 1 removes it.
     */
    public void onEventMainThread(UpdateSecretEvent event) {
        // The lookup uses Secret.equals; a secret not in this list leaves the screen unchanged.
        int index = secrets.indexOf(event.getSecret());
        if (index >= 0) {
            if (event.getType() == 1) {
                secrets.remove(index);
            } else {
                secrets.set(index, event.getSecret());
            }
            // Hands the edited list back to the adapter so the rows redraw.
            secretAdapter.setItems(secrets);
        }
    }

    @Override
    public boolean getSubscribe() {
        return this.subscribed;
    }

    @Override
    public WrmActivity getWrmActivity() {
        return this;
    }


    class SecretAdapter extends WrmBaseAdapter<Secret> {

        public SecretAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows come from the items list held by WrmBaseAdapter, which setData and
            // onEventMainThread fill.
            final Secret secret = items.get(position);
            ViewHolder holder;

            // A new row is inflated only when there is no recycled view; otherwise the holder
            // stored in the view's tag is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_secret, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.title.setText(secret.getSource());
            String content = secret.getContent();

            // Rows are recycled, so the text view is hidden for empty or null content and must be
            // made visible again for content.
            if (TextUtils.isEmpty(content))
                holder.content.setVisibility(View.GONE);
            else {
                holder.content.setVisibility(View.VISIBLE);
                SpannableString spannableString = new SpannableString(content);
                WrmStringUtils.addLinks(getWrmActivity(), spannableString, content, 2);
                holder.content.setText(spannableString);
                holder.content.setMovementMethod(WrmTextView.LocalLinkMovementMethod.getInstance());
            }

            // Both branches set an icon so that a recycled row never keeps the previous secret's
            // liked state.
            if (secret.isLiked()) holder.praise.setImageResource(R.drawable.ic_content_praise_p);
            else holder.praise.setImageResource(R.drawable.ic_content_praise);
            holder.praiseText.setText(String.valueOf(secret.getLikeCount()));
            holder.commentText.setText(String.valueOf(secret.getCommentCount()));
            bindTags(getWrmActivity(), new TextView[]{holder.tag1, holder.tag2}, secret.getTags());

            holder.praiseLayout.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Asks the presenter for the opposite of the current liked state; the row
                    // itself is not changed here.
                    presenter.likeSecret(secret.getSecretId(), !secret.isLiked());
                }
            });

            // Tapping a picture opens the viewer at that picture's index; the add action does
            // nothing in this list.
            holder.contentImgView.setPictures(secret.getPictures(), new MultiImageView.MultiImgListener() {
                @Override
                public void onItemClick2(int position) {
                    WrmActivityUtils.openPictureViewer(context, secret.getPictures(), position);
                }

                @Override
                public void onAddClick() {

                }
            });

            // A row tap opens the secret's detail screen, passing the id, the secret object and
            // whether the user is its author.
            convertView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Intent intent = new Intent(TagSecretActivity.this.getWrmActivity(), SecretContentActivity.class);
                    intent.putExtra("secretId",secret.getSecretId());
                    intent.putExtra("activityContent", secret);
                    intent.putExtra("secretAuthor",secret.isAuthor());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Hides every tag view first, because rows are recycled, then shows at most two tags. For
         * example, three tags show the first two, one tag leaves the second view hidden, and null
         * leaves both hidden. Each shown tag opens another instance of this activity with the same
         * two extras that loadTagFromIntent reads.
         */
        public void bindTags(final Activity activity, TextView[] textViews, List<SecretTag> tags) {
            for (TextView textView : textViews) textView.setVisibility(View.GONE);

            if (tags == null) return;

            // The bound of 2 matches the two tag views passed in from getView.
            for (int i = 0; i < tags.size() && i < 2; i++) {
                final SecretTag secretTag = tags.get(i);
                textViews[i].setText(activity.getString(R.string.secret_tag, secretTag.getName()));
                textViews[i].setVisibility(View.VISIBLE);
                textViews[i].setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        Intent intent = new Intent(activity, TagSecretActivity.class);
                        intent.putExtra("secretTagId", secretTag.getTagId());
                        intent.putExtra("activityTitle", secretTag.getName());
                        startActivity(intent);
                    }
                });
            }
        }

        /**
         * Caches one row's views so a recycled row skips the id lookups.
         */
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

            @InjectView(R.id.content_img)
            MultiImageView contentImgView;

            /**
             * Fills the fields from the inflated row through the matching injector's inject
             * method.
             */
            ViewHolder(View view) {
                Views.inject(this, view);
            }
        }
    }

}
