/*
 * Lets the user write a short post with up to nine pictures and an optional Weibo share, keeping a
 * draft per account in preferences while they edit. onCreate wires the widgets and then calls
 * restoreDraft to refill the text, the share flag and the pictures. Each text change recomputes
 * the word count and rewrites the draft, and picture selections rewrite the saved image list.
 * PicSelectPresenter handles picking, previewing and cropping pictures, and its results come back
 * through onActivityResult and saveCroppedPic; FeedPresenter publishes the post. The sending flag
 * stops the menu from starting a second publish while one is pending.
 */
package yolu.weirenmai;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import yolu.tools.utils.Pair;
import yolu.tools.utils.StringUtils;
import yolu.views.halo.HaloCheckBox;
import yolu.views.halo.HaloProgressDialog;
import yolu.weirenmai.core.SharedPreferencesSetting;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmPresenter;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.core.WrmScrollableActivity;
import yolu.weirenmai.model.Feed;
import yolu.weirenmai.model.WeiBoAccount;
import yolu.weirenmai.model.WrmLink;
import yolu.weirenmai.presenters.FeedPresenter;
import yolu.weirenmai.presenters.PicSelectPresenter;
import yolu.weirenmai.ui.MultiImageView;
import yolu.weirenmai.ui.OnSingleClickListener;
import yolu.weirenmai.utils.WrmStringUtils;
import yolu.weirenmai.utils.WrmViewUtils;
import yolu.weirenmai.views.FeedView;
import yolu.weirenmai.views.PicSelectView;

public class SendFeedActivity extends WrmScrollableActivity implements MultiImageView.MultiImgListener, FeedView, PicSelectView {

    /**
     * Result code handed back to the caller after a successful publish, set just before finish().
     */
    public static final int RESULT_SENT = 1;

    @InjectView(R.id.content)
    EditText content;

    @InjectView(R.id.img)
    ImageView img;

    @InjectView(R.id.content_length)
    TextView length;

    @InjectView(R.id.share_box)
    HaloCheckBox shareBox;

    @InjectView(R.id.share_box_txt)
    TextView shareBoxTxt;

    @InjectView(R.id.feed_img)
    MultiImageView feedImg;

    @InjectView(R.id.topic_iv)
    ImageView topicIV;

    /**
     * Shared by publishing, picture handling and Weibo binding; the Weibo path replaces it with a
     * fresh dialog before showing it, and bindWeiboAccount dismisses whichever one is current.
     */
    private HaloProgressDialog progressDialog;

    /**
     * While true, onOptionsItemSelected ignores the send item; the publish callback clears it, and
     * gallery and crop handling also set and clear it.
     */
    private boolean sending = false;

    /**
     * Word count of the trimmed text as last computed by updateLength; submitFeed checks it
     * against the limit of 140.
     */
    private int feedLength = 0;

    /**
     * Paths of the chosen pictures; the same list object goes to MultiImageView, to the presenter
     * through getSelectedPicList, to publishFeed and to the draft store.
     */
    private ArrayList<String> selectedPics = new ArrayList<>();

    private FeedPresenter feedPresenter;

    private PicSelectPresenter picSelectPresenter;

    /**
     * Created lazily by draftSettings, giving one preferences store per account uid.
     */
    private SharedPreferencesSetting settings;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        checkNetworkOrFinish();

        setContentView(R.layout.activity_send_feed);
        // Must come after setContentView, because it looks the widgets up by id in the inflated
        // layout, and every listener below dereferences these fields.
        Views.inject(this);

        progressDialog = new HaloProgressDialog(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // An empty or missing tag gets the feed_send title; a non-empty tag sets a title only when
        // it equals TopicContentActivity, so any other tag keeps the default title.
        String tag = getIntent().getStringExtra("topicTag");
        if (!TextUtils.isEmpty(tag)) {

            if (tag.equals("TopicContentActivity")) {
                getSupportActionBar().setTitle(getString(R.string.into_hottopic_title));
            }
        } else {
            getSupportActionBar().setTitle(getString(R.string.feed_send));
        }

        feedPresenter = new FeedPresenter(this);
        picSelectPresenter = new PicSelectPresenter(this);

        topicIV.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // onActivityResult matches this request code to append the chosen topic to the
                // text.
                startActivityForResult(new Intent(SendFeedActivity.this, ChoseTopicTitleActivity.class), 0x50);
            }
        });

        img.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // With nine pictures already chosen, the limit that getMultiPicMaxSize reports,
                // this goes straight to the multi picker instead of the selection dialog.
                if(selectedPics.size() >= 9){
                    picSelectPresenter.openMultiPicker(1);
                }else {
                    picSelectPresenter.showSelectDialog(1);
                }
            }
        });

        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit recounts the words and rewrites the draft with the current share flag,
                // so the text survives leaving the screen.
                updateLength(s.toString());
                saveDraft(s.toString(), shareBox.isChecked());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole text is first repainted in the plain color so that text which has
                // stopped being a link loses its highlight; then each link found in the current
                // text is colored.
                s.setSpan(new ForegroundColorSpan(getResources().getColor((R.color.text1))), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                List<WrmLink> links = WrmStringUtils.findLinks(s.toString());
                for (WrmLink link : links) {
                    // The span starts at the link's position and covers its content, e.g. a
                    // six-character link at position 5 colors offsets 5 to 11.
                    s.setSpan(new ForegroundColorSpan(getResources().getColor((R.color.text7))), link.getPosition(), link.getPosition() + link.getContent().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content.postInvalidate();
                }
            }
        });

        shareBoxTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the label toggles the box the same way a tap on the box itself does.
                shareBox.setChecked(!shareBox.isChecked());
            }
        });

        shareBox.setOnCheckedChangeListener(new HaloCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(HaloCheckBox view, final boolean isChecked) {
                // Weibo authorization runs only when the account type is 2, the box is being
                // ticked and no Weibo account is stored yet; every other branch just saves the
                // draft with the new flag.
                if (getAccountManager().getAccount().getType() == 2) {
                    if (isChecked) {
                        if (getAccountManager().getWeiboAccount() == null) {
                            getAccountManager().authorizeWeibo(SendFeedActivity.this, new WrmRequestListener<WeiBoAccount>() {
                                @Override
                                public void onResult(WeiBoAccount weiBoAccount, WrmError e) {
                                    if (weiBoAccount != null) {
                                        // This new dialog becomes the shared progressDialog, which
                                        // the name lookup or bindWeiboAccount later dismisses.
                                        progressDialog = new HaloProgressDialog(SendFeedActivity.this);
                                        progressDialog.show();

                                        final long wbUid = weiBoAccount.getWbUid();
                                        final String accessToken = weiBoAccount.getAccessToken();
                                        final String expireTime = weiBoAccount.getExpireTime();
                                        String wbName = weiBoAccount.getWbName();

                                        // With no stored Weibo name, the screen name (the pair's
                                        // first element) is fetched before binding; both bind
                                        // paths parse expireTime as an int.
                                        if (TextUtils.isEmpty(wbName)) {
                                            getAccountManager().fetchWeiboUserInfo(accessToken, Long.toString(wbUid), new WrmRequestListener<Pair<String, String>>() {
                                                @Override
                                                public void onResult(Pair<String, String> result, WrmError e) {
                                                    // A failed name lookup dismisses the dialog and
                                                    // unticks the box without binding anything.
                                                    if (result == null) {
                                                        progressDialog.dismiss();
                                                        SendFeedActivity.this.shareBox.setChecked(false);
                                                        return;
                                                    }
                                                    String screenName = result.getFirst();
                                                    bindWeiboAccount(wbUid, screenName, accessToken, Integer.parseInt(expireTime));
                                                }
                                            });
                                        } else {
                                            bindWeiboAccount(wbUid, wbName, accessToken, Integer.parseInt(expireTime));
                                        }
                                    } else {
                                        // No account came back: show the error text if there is
                                        // any, untick the box, and save the draft as not shared.
                                        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                                            WrmViewUtils.showCenterToast(SendFeedActivity.this, e.getMessage());
                                        }
                                        SendFeedActivity.this.shareBox.setChecked(false);
                                        saveDraft(content.getText().toString(), false);
                                    }
                                }
                            });
                        } else {
                            saveDraft(content.getText().toString(), isChecked);
                        }
                    } else {
                        saveDraft(content.getText().toString(), isChecked);
                    }
                } else {
                    saveDraft(content.getText().toString(), isChecked);
                }
            }
        });

        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // While a finger is down on the text field, parents are told not to intercept
                // touches, so the field can scroll its own text inside the scrolling screen;
                // ACTION_UP hands touches back to them. Returning false leaves normal handling to
                // the EditText.
                if (view.getId() == R.id.content) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });

        // Runs last, after the text watcher is attached, so restored text gets its word count and
        // link colors through the watcher.
        restoreDraft();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        selectedPics = null;
        // Presenters are detached on every destroy, including recreation after a configuration
        // change; their references are dropped only when the activity is really finishing.
        feedPresenter.detach();
        picSelectPresenter.detach();

        if (isFinishing()) {
            feedPresenter = null;
            picSelectPresenter = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.send, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        // Send is ignored while sending is set; any other item, or send while sending, falls
        // through to the superclass.
        if (item.getItemId() == R.id.send && !sending) {
            submitFeed();
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     * The key is the prefix plus the current account uid, e.g. uid 42 gives setting_feed_draft42,
     * so each account keeps its own draft; the first call needs a session with a current account.
     */
    private SharedPreferencesSetting draftSettings() {
        if (settings == null) {
            String key = "setting_feed_draft" + getSession().getCurrentAccount().getUid();
            settings = new SharedPreferencesSetting(this, key);
        }
        return settings;
    }

    private void submitFeed() {
        // Publishing needs 1 to 140 words, or no words and at least one picture. For example, 0
        // words with 2 pictures publishes, 0 words with no pictures shows the empty-content toast,
        // and 141 words shows the length toast with 141.
        if ((feedLength <= 140 && feedLength != 0)
                || (feedLength == 0 && selectedPics.size() > 0)) {
            progressDialog.show();
            feedPresenter.publishFeed(content.getText().toString(), selectedPics, shareBox.isChecked(), new WrmPresenter.PresenterFunctionWithMessage() {
                @Override
                public void call(Boolean b, List<String> messages) {
                    progressDialog.dismiss();
                    if (b) {
                        // On success the caller receives RESULT_SENT and the screen closes.
                        setResult(RESULT_SENT);
                        finish();
                        sending = false;
                    } else {
                        // Each server message is shown as its own toast; with no messages, a
                        // generic failure text is shown instead.
                        if (messages.size() != 0) {
                            for (String message : messages) {
                                WrmViewUtils.showCenterToast(getWrmActivity(), message);
                            }
                        } else {
                            WrmViewUtils.showCenterToast(getWrmActivity(), getString(R.string.fail));
                        }
                        sending = false;
                    }

                }
            });
            // Logs one analytics event for each hot-topic link in the text, once the publish
            // request has been issued.
            List<WrmLink> links = WrmStringUtils.findLinks(content.getText().toString());
            for (WrmLink link : links) {
                if (link != null && link.getType() == WrmLink.WrmLinkType.HotTopic) {
                    MobclickAgent.onEvent(this, "create_topic");
                }
            }
            // Locks the send item until the publish callback clears the flag.
            sending = true;
        } else if (feedLength == 0) {
            WrmViewUtils.showCenterToast(this, getString(R.string.content_cant_be_null));
        } else {
            WrmViewUtils.showCenterToast(this, getString(R.string.toast_feed_length, feedLength));
        }
    }

    /**
     * This screen does not display a feed list, so the FeedView list callbacks are empty and
     * getData returns null.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
    }

    @Override
    public void setLoading(boolean loading) {

    }

    @Override
    public void setData(List<Feed> list) {

    }

    @Override
    public List<Feed> getData() {
        return null;
    }

    @Override
    public void setHasMore(boolean hasMore) {

    }

    @Override
    public WrmActivity getWrmActivity() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The account manager sees every result first, so a Weibo authorization started from the
        // share box can complete; the switch below acts only on RESULT_OK.
        getAccountManager().onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 16: // image picked from the gallery
                    sending = true;
                    progressDialog.show();
                    picSelectPresenter.handleGalleryResult(data);
                    break;
                case 32: // image captured with the camera
                    sending = false;
                    progressDialog.show();
                    picSelectPresenter.handleCameraResult((Uri) null);
                    break;
                case 48: // multi image selection
                    // The picker returns the whole new list, so it replaces the current selection
                    // instead of extending it; the result is then shown and saved to the draft.
                    selectedPics.clear();
                    selectedPics.addAll(data.getStringArrayListExtra("contentImg"));
                    feedImg.setImageUrls(selectedPics, true, true, this);
                    saveImages();
                    break;
                case 64: // multi image selection after a reset
                    selectedPics.clear();
                    selectedPics.addAll(data.getStringArrayListExtra("contentImg"));
                    feedImg.setImageUrls(selectedPics, true, true, this);
                    saveImages();
                    break;
                // A topic chosen in ChoseTopicTitleActivity is appended to the trimmed text
                // through the topicname_middle format, link spans are added, and the cursor moves
                // to the end.
                case 0x50:
                    if (data != null) {
                        String topicName = data.getStringExtra("topicName");
                        if (!TextUtils.isEmpty(topicName.trim())) {
                            String tName = content.getText().toString().trim() + getString(R.string.topicname_middle, topicName);
                            if (!StringUtils.isEmpty(tName)) {
                                SpannableString feed = new SpannableString(tName);
                                WrmStringUtils.addLinks(SendFeedActivity.this, feed, tName);
                                content.setText(feed);
                                content.setSelection(tName.length());

                            }
                        }
                    }
                    break;

            }
        }
    }

    @Override
    public void onItemClick2(int position) {
        // The preview opens at the tapped index within the current selection.
        picSelectPresenter.showPhotoPreview(selectedPics, position);
    }

    @Override
    public void onAddClick() {
        picSelectPresenter.showSelectDialog(1);
    }

    @Override
    public int getMultiPicMaxSize() {
        // Upper limit of nine pictures, the same number the add button checks.
        return 9;
    }

    @Override
    public ArrayList<String> getSelectedPicList() {
        // Returns the live list rather than a copy, so the presenter reads the current selection.
        return selectedPics;
    }

    @Override
    public void saveCroppedPic(Bitmap bitmap, File tmpPath, File dstPath) {
        // Runs when cropping ends. The dialog is dismissed and the send lock is cleared even if no
        // picture came back. A picture is added only when both the bitmap and the temp file exist,
        // and the destination path is what gets stored.
        progressDialog.dismiss();
        sending = false;
        if (bitmap != null && tmpPath != null) {
            selectedPics.add(dstPath.getPath());
            feedImg.setImageUrls(selectedPics, true, true, this);
            onImagesChanged();
            saveImages();
        }
    }

    /**
     * Empties the selection and the picture view, and clears the draft images through the feed
     * manager rather than through the local draft settings.
     */
    public void clearPictures() {
        selectedPics.clear();
        feedImg.setImageUrls(selectedPics, true, true, this);
        getSession().getFeedManager().clearDraftImages();
    }

    public void onImagesChanged() {
    }

    private void updateLength(String feed) {
        // Counts the words of the trimmed text. Only the first length1.length() characters of the
        // feed_length string are colored; that is the number when the format starts with it, e.g.
        // 150 colors 3 characters in text9 and 20 colors 2 characters in text2.
        feedLength = WrmStringUtils.getWordCount(feed.trim());
        String length1 = String.valueOf(feedLength);
        SpannableString feedLengthS = new SpannableString(getString(R.string.feed_length, feedLength));
        if (feedLength > 140) {
            feedLengthS.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text9)), 0, length1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        } else {
            feedLengthS.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text2)), 0, length1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        }
        length.setText(feedLengthS);
    }

    private void saveDraft(String feed, boolean shareToWeibo) {
        // Text is normalized before it is stored. The share flag is written under both
        // setting_feed_share and first_share, so after any save, restoreDraft reads first_share as
        // the flag last saved instead of its default of true.
        draftSettings().putString("setting_feed_content", StringUtils.normalize(feed));
        draftSettings().putBoolean("setting_feed_share", shareToWeibo);
        draftSettings().putBoolean("first_share", shareToWeibo);
    }

    private void saveImages() {
        draftSettings().putStringList("setting_feed_imgs", selectedPics);
    }

    private void restoreDraft() {
        String topicName = getIntent().getStringExtra("topicName");
        String draftContent = draftSettings().getString("setting_feed_content", "");
        Boolean draftShareToWeibo;
        // For account type 2 the box starts unticked unless a saved flag says otherwise. For other
        // types it starts ticked while first_share is missing or true; otherwise
        // setting_feed_share decides.
        if (getAccountManager().getAccount().getType() == 2) {
            draftShareToWeibo = draftSettings().getBoolean("setting_feed_share", false);
        } else {
            draftShareToWeibo = draftSettings().getBoolean("first_share", true)
                    ? true
                    : draftSettings().getBoolean("setting_feed_share", true);
        }

        // a topic name passed in the intent takes precedence over the saved draft text
        if (!TextUtils.isEmpty(topicName)) {
            content.setText(topicName);
            content.setSelection(topicName.length());

        } else if (!StringUtils.isEmpty(draftContent)) {
            SpannableString feed = new SpannableString(draftContent);
            WrmStringUtils.addLinks(SendFeedActivity.this, feed, draftContent);
            content.setText(feed);
            content.setSelection(draftContent.length());
        }

        shareBox.setChecked(draftShareToWeibo);
        // A missing list leaves the selection as it is, while a stored empty list leads to
        // clearPictures, which also clears the feed manager's draft images.
        ArrayList<String> draftImgs = draftSettings().getStringList("setting_feed_imgs", null);
        if (draftImgs != null) {
            selectedPics.addAll(draftImgs);
            if (selectedPics.size() > 0) {
                feedImg.setImageUrls(selectedPics, true, true, this);
                onImagesChanged();
            } else {
                clearPictures();
            }
        }
    }

    /**
     * Binds the Weibo identity to the profile and dismisses the dialog whatever the outcome.
     * Success ticks the box and saves the draft as shared; error code 102 unticks it and shows an
     * auth-failure toast; any other error leaves the box unchanged.
     */
    public void bindWeiboAccount(final long wbUid, final String wbName, final String accessToken, int expireTime) {
        getSession().getProfileManager().bindWeibo(wbUid, wbName, accessToken, expireTime, new WrmRequestListener<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean, WrmError e) {
                progressDialog.dismiss();
                if (aBoolean != null) {
                    shareBox.setChecked(true);
                    saveDraft(content.getText().toString(), true);
                } else if (e.getCode() == 102) {
                    shareBox.setChecked(false);
                    WrmViewUtils.showCenterToast(SendFeedActivity.this, getString(R.string.auth_fail_v));
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Picture-selection state is saved and restored through the presenter, so it survives the
        // activity being recreated.
        picSelectPresenter.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        picSelectPresenter.restoreState(savedInstanceState);
    }
}
