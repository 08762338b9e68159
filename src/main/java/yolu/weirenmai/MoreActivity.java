/*
 * A settings screen that shows the app version, the linked Weibo name and the account name, with
 * entry points to the feedback chat, logout, the official Weibo page, the user agreement and
 * privacy settings. onCreate sets the layout, injects the views, creates the MorePresenter and
 * wires every click handler. Most handlers either start another activity or call a manager
 * asynchronously and update a view in the callback. Weibo binding chains authorizeWeibo, an
 * optional fetch of the Weibo name and then bindWeiboAccount; progressDialog is shown at the start
 * of that chain and dismissed at its end. The draft field is filled by ImDraftEvent and read when
 * the feedback chat opens.
 */
package yolu.weirenmai;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import yolu.tools.log.L;
import yolu.tools.utils.PackageUtils;
import yolu.tools.utils.Pair;
import yolu.views.halo.HaloProgressDialog;
import yolu.weirenmai.core.ServerConfig;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.core.WrmScrollableActivity;
import yolu.weirenmai.event.ImDraftEvent;
import yolu.weirenmai.model.Profile;
import yolu.weirenmai.model.UserInfo;
import yolu.weirenmai.model.WeiBoAccount;
import yolu.weirenmai.presenters.MorePresenter;
import yolu.weirenmai.ui.OnSingleClickListener;
import yolu.weirenmai.ui.WrmSimpleDialogFragment;
import yolu.weirenmai.utils.WrmViewUtils;
import yolu.weirenmai.views.MoreView;

public class MoreActivity extends WrmScrollableActivity implements MoreView{

    /**
     * Created in onCreate with this activity as its view. It is detached in every onDestroy but
     * dropped only when the activity is finishing.
     */
    MorePresenter presenter;


    /**
     * A new dialog is created on each successful Weibo authorization. It is dismissed either by
     * bindWeiboAccount's callback or by the name-fetch failure branch, so it is shared across
     * these nested callbacks.
     */
    private HaloProgressDialog progressDialog;

    @InjectView(R.id.textView) TextView label;
    @InjectView(R.id.feedback) TextView feedback;
    @InjectView(R.id.layout_bind_weibo) RelativeLayout layout_bind_weibo;
    @InjectView(R.id.weibo_name) TextView weibo_name;
    @InjectView(R.id.offical_weibo) TextView officalWeibo;
    @InjectView(R.id.account) TextView account;
    @InjectView(R.id.logout) LinearLayout logout;
    @InjectView(R.id.privacy) TextView privacy;
    @InjectView(R.id.agreement) TextView agreement;
    @InjectView(R.id.attention_check) TextView attentionCheck;


    /**
     * The last unsent chat text for user id 1, set by onEventMainThread and passed to the feedback
     * ChatActivity. It stays null until such an event arrives.
     */
    private String draft;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_more);

        // Views.inject needs the layout from setContentView to exist. Every view field used below
        // is null before this call.
        Views.inject(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.menu_setting));
        // Create the presenter with the view
        presenter = new MorePresenter(this);
        label.setText(getString(R.string.wrm_label, PackageUtils.getVersionName(this)));

        //如果是微信的账号
        if (getSession().getCurrentAccount().getType() == 2) {
            // Only account type 2 sees the Weibo binding row. Its text is the at-formatted name
            // when a stored Weibo account has a name, no_get_sucess when that name is empty, and
            // no_bind when no Weibo account is stored.
            layout_bind_weibo.setVisibility(View.VISIBLE);
            if (getAccountManager().getWeiboAccount() != null) {
                String weiBoName = getAccountManager().getWeiboAccount().getWbName();
                if (!TextUtils.isEmpty(weiBoName)) {
                    weibo_name.setText(getString(R.string.at, weiBoName));
                } else {
                    weibo_name.setText(getString(R.string.no_get_sucess));
                }
            } else {
                weibo_name.setText(getString(R.string.no_bind));
            }
        } else {
            layout_bind_weibo.setVisibility(View.GONE);
        }
        layout_bind_weibo.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                getAccountManager().authorizeWeibo(MoreActivity.this, new WrmRequestListener<WeiBoAccount>() {
                    @Override
                    public void onResult(final WeiBoAccount info, WrmError error) {
                        // A null account means authorization did not succeed. The dialog is only
                        // created past this check, so the failure branch has nothing to dismiss;
                        // it shows a toast only when the error carries a message.
                        if (info != null) {
                                progressDialog = new HaloProgressDialog(MoreActivity.this);
                                progressDialog.show();
                                final long uid = info.getWbUid();
                                final String accessToken = info.getAccessToken();
                                String expriesIn = info.getExpireTime();
                                final String weiboName = info.getWbName();
                                // When authorization returned no Weibo name, the name is fetched
                                // with the token and the uid as a decimal string. The first
                                // element of the returned pair is taken as the name before
                                // binding.
                                if (TextUtils.isEmpty(weiboName)) {
                                    getAccountManager().fetchWeiboUserInfo(accessToken, Long.toString(uid), new WrmRequestListener<Pair<String, String>>() {
                                        @Override
                                        public void onResult(Pair<String, String> weiRenMaiPair, WrmError error) {
                                            if (weiRenMaiPair!=null) {
                                                final String weiboName = weiRenMaiPair.getFirst();
                                                // The expire time arrives as a String and is parsed
                                                // to int here, the same way as in the direct branch
                                                // below.
                                                bindWeiboAccount(uid, weiboName, accessToken, Integer.parseInt(expriesIn));
                                            } else {
                                                if (error!=null&& !TextUtils.isEmpty(error.getMessage())) {
                                                    WrmViewUtils.showCenterToast(MoreActivity.this, error.getMessage());
                                                } else {
                                                    WrmViewUtils.showCenterToast(MoreActivity.this, getString(R.string.bind_error));
                                                }
                                                // Only this failure path dismisses the dialog
                                                // itself; the success path leaves that to
                                                // bindWeiboAccount.
                                                progressDialog.dismiss();
                                            }
                                        }
                                    });
                                } else {
                                    bindWeiboAccount(uid, weiboName, accessToken, Integer.parseInt(expriesIn));
                                }
                            }else{
                                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                                    WrmViewUtils.showCenterToast(MoreActivity.this, error.getMessage());
                                }
                            }
                        }
                });
            }
        });

        feedback.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(final View v) {
                // User 1 is the feedback recipient. Its info is fetched first so the chat can show
                // a name and thumbnail.
                getSession().getProfileManager().getUserInfo(1L, false, new WrmRequestListener<UserInfo>() {
                    @Override
                    public void onResult(UserInfo info, WrmError error) {
                        String name = null;
                        String pictureThumbnail = null;
                        if (info!=null) {
                            name = info.getName();
                            pictureThumbnail = info.getPictureThumbnail();
                        }
                        // The chat opens even when the lookup failed, with name and thumbnail left
                        // null. The saved draft is passed along so unsent text reappears.
                        startActivity(ChatActivity.createIntent(MoreActivity.this, 1L, name, pictureThumbnail, draft));
                    }
                });
            }
        });

        logout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Logout goes through a confirmation dialog, and only OK reaches presenter.logout.
                WrmSimpleDialogFragment.createWithTitle(getString(R.string.confirm_logout))
                        .show(getSupportFragmentManager(), new WrmSimpleDialogFragment.OnDialogClickListener() {
                            @Override
                            public void onOkClick() {
                                presenter.logout();
                            }

                            @Override
                            public void onCancelClick() {
                                // no-op
                            }
                        });
            }
        });



        officalWeibo.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(MoreActivity.this,WebViewActivity.class);
                // The base address can be overridden with the wrm.weibo.web system property, and
                // /n/official is appended in either case.
                intent.putExtra("activityContent", System.getProperty("wrm.weibo.web", "http://weibo.example") + "/n/official");
                startActivity(intent);

            }
        });

        agreement.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(MoreActivity.this,WebViewActivity.class);
                intent.putExtra("activityContent", ServerConfig.agreementUrl);
                startActivity(intent);

            }
        });


        privacy.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startActivity(new Intent(MoreActivity.this, PrivacyActivity.class));
            }
        });

        // This check uses getAccountManager().getAccount(), while the binding row above checks
        // getSession().getCurrentAccount(). For type 2 the label shows the stored weixinname
        // setting and stays unchanged when that setting is empty. For any other type it shows the
        // Weibo contact from the current user's profile, fetched asynchronously.
        if (getAccountManager().getAccount().getType() == 2) {
            String weixinName = getSession().getSetting().getString("weixinname", "");
            if (!TextUtils.isEmpty(weixinName)) {
                account.setText(weixinName);
            }
        } else {
            getSession().getProfileManager().getProfile(getSession().getCurrentAccount().getUid(), new WrmRequestListener<Profile>() {
                @Override
                public void onResult(Profile info, WrmError error) {
                    if (info != null) {
                        account.setText(MoreActivity.this.getString(R.string.at, info.getProfileContact().getWeibo()));
                    }
                }
            });
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached on every destroy, including configuration changes, but the
        // reference is cleared only when the activity is finishing.
        presenter.detach();
        if (isFinishing()) {
            presenter = null;
        }
    }

    public void onEventMainThread(ImDraftEvent event) {
        // Only drafts for user 1, the feedback recipient, are kept; events for other chats are
        // ignored.
        if (event.getUid() == 1L) {
            draft = event.getDraft();
        }
    }

    //
    // MoreView methods
    //
    @Override
    public WrmActivity getWrmActivity() {
        return this;
    }


    public void refreshWeiboName(String weiboName) {
        L.getLogger().debug("refreshWeiBoName=", weiboName);
        // An empty or null name clears the label instead of being formatted into the at string.
        if (!TextUtils.isEmpty(weiboName)) {
            weibo_name.setText(getString(R.string.at, weiboName));
        } else {
            weibo_name.setText("");
        }
    }

    public void bindWeiboAccount(final long uid, final String weiboName, String accessToken, int expriesIn) {
        // Sends the binding to the server through the profile manager. Any non-null result counts
        // as success, whatever its value, and the dialog opened by the bind click is dismissed in
        // every outcome.
        getSession().getProfileManager().bindWeibo((Long)uid, weiboName, accessToken, expriesIn, new WrmRequestListener<Boolean>() {
            @Override
            public void onResult(Boolean result, WrmError error) {
                if (result != null) {
                    refreshWeiboName(weiboName);
                } else {
                    // Error code 102 gets the auth_fail_v message. Any other failure, including a
                    // null error, gets bind_error.
                    if (error!=null&&error.getCode()== 102){
                        WrmViewUtils.showCenterToast(MoreActivity.this,getString(R.string.auth_fail_v));
                    }else {
                        WrmViewUtils.showCenterToast(MoreActivity.this, getString(R.string.bind_error));
                    }
                }
                progressDialog.dismiss();
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the account manager. authorizeWeibo is handed this
        // activity, so any result it starts comes back here.
        getAccountManager().onActivityResult(requestCode, resultCode, data);
    }
}
