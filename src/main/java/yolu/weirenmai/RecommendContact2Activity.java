/*
 * Shows recommended users as a stack of swipeable cards; a right swipe or the add button adds the
 * card's user, and anything else ignores them. The boolean extra recommend_first picks one of two
 * flows. In the first-run flow, adding sends a greeting directly, ignoring stays local, and the
 * page ends by opening MainActivity. Otherwise the server records the ignore, adds go through a
 * phone-visibility dialog, and the page simply finishes. Users arrive in the intent or are loaded
 * from the server, and the swipe view's current index, read before each async call, selects the
 * user from the shared recommendUsers list that the inner Adapter also reads.
 */
package yolu.weirenmai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import yolu.tools.utils.StringUtils;
import yolu.views.halo.HaloProgressDialog;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.model.RecommendUsersList;
import yolu.weirenmai.model.UserInfo;
import yolu.weirenmai.ui.RoundedImageView;
import yolu.weirenmai.ui.SwipeCardView;
import yolu.weirenmai.ui.WrmPublicPhoneDialog;
import yolu.weirenmai.ui.WrmSimpleDialogFragment;
import yolu.weirenmai.utils.WrmImageViewUtils;
import yolu.weirenmai.utils.WrmStringUtils;
import yolu.weirenmai.utils.WrmViewUtils;

/**
 * 显示推荐的人脉
 */
public class RecommendContact2Activity extends WrmActivity {

    /**
     * Filled by Views.inject in onCreate, so it is null until that call runs.
     */
    @InjectView(R.id.swipe_pager)
    SwipeCardView swipeCardView;
    /**
     * Backing list for the cards, indexed by the swipe view's positions; loads replace it with a
     * new list and then call refresh rather than changing it in place.
     */
    private List<UserInfo> recommendUsers;
    /**
     * Read from the intent extra recommend_first, defaulting to false; every add, ignore and exit
     * path branches on it.
     */
    private boolean recommendFirst;
    private Adapter adapter;

    /**
     * 初始化推荐人脉界面,没有传入推荐数据时从服务器加载
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_contact2);
        // Must follow setContentView, because the views are looked up in the layout that call
        // inflated.
        Views.inject(this);

        // The up arrow is hidden, so the page is left through the accomplish menu item, the footer
        // buttons or a finished list.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(getString(R.string.activity_recommen_title));

        // An absent extra gives null, which becomes an empty list so that the size checks below
        // never dereference null and the load below is triggered.
        recommendUsers = (List<UserInfo>) getIntent().getSerializableExtra("recommend_data");
        if (recommendUsers == null) {
            recommendUsers = new ArrayList<UserInfo>();
        }
        recommendFirst = getIntent().getBooleanExtra("recommend_first", false);
        swipeCardView.setFooterClickListener(new SwipeCardView.FooterClickListener() {
            @Override
            public void onAddClick() {
                // This branch runs while the current index still points at a card. The else-if can
                // only match once the index has reached the list size, meaning every card is used
                // up. For example, with three users and index 3 the first test fails and the
                // second passes, so the page is left. With an empty list neither branch runs.
                if (recommendUsers.size() > 0
                        && swipeCardView.getCurrentIndex() < recommendUsers.size()) {
                    UserInfo info = recommendUsers.get(swipeCardView.getCurrentIndex());
                    addRecommendUser(info, true);
                } else if (recommendUsers.size() > 0 && swipeCardView.getCurrentIndex() >= recommendUsers.size() - 1) {
                    if (recommendFirst) {
                        openMain();
                    } else {
                        finish();
                    }
                }
            }

            @Override
            public void onIgnoreClick() {
                // Mirrors onAddClick, acting on the current card or leaving the page once all
                // cards are used up.
                if (recommendUsers.size() > 0
                        && swipeCardView.getCurrentIndex() < recommendUsers.size()) {
                    UserInfo info = recommendUsers.get(swipeCardView.getCurrentIndex());
                    ignoreUser(info, true);
                } else if (recommendUsers.size() > 0 && swipeCardView.getCurrentIndex() >= recommendUsers.size() - 1) {
                    if (recommendFirst) {
                        openMain();
                    } else {
                        finish();
                    }
                }
            }
        });
        adapter = new Adapter(this);
        swipeCardView.setAdapter(adapter);
        // Passes swipe=false because the card has already left the screen; a right swipe adds the
        // user and every other direction ignores them.
        swipeCardView.setListener(new SwipeCardView.SwipePagerListener() {
            @Override
            public void onSwiped(int position, SwipeCardView.DIRECTION direction) {
                UserInfo info = recommendUsers.get(position);
                if (direction == SwipeCardView.DIRECTION.RIGHT) {
                    addRecommendUser(info, false);
                } else {
                    ignoreUser(info, false);
                }
            }
        });
        // The server is only asked for users when the intent supplied none.
        if (recommendUsers.size() == 0) {
            loadRecommendUsers();
        }
        // Recorded on every creation of the page, including re-creation.
        MobclickAgent.onEvent(this, "enter_recommend_users_page");
    }

    /**
     * 加载推荐的用户
     */
    private void loadRecommendUsers() {
        // The regular flow shows a blocking progress dialog and unwraps a RecommendUsersList. The
        // first-run flow uses a separate call that returns the list directly and shows no dialog.
        // Both flows close the page on failure.
        if (!recommendFirst) {
            final HaloProgressDialog progressDialog = new HaloProgressDialog(this);
            progressDialog.show();
            getSession().getRenmaiManager().getRecommendUsers(new WrmRequestListener<RecommendUsersList>() {
                @Override
                public void onResult(RecommendUsersList result, WrmError error) {
                    progressDialog.dismiss();
                    if (error != null) {
                        if (!TextUtils.isEmpty(error.getMessage())) {
                            WrmViewUtils.showCenterToast(RecommendContact2Activity.this, error.getMessage());
                        }
                        finish();
                    } else {
                        // A copy is made so that the list stays owned by this activity, and
                        // refresh makes the adapter re-read its count.
                        recommendUsers = new ArrayList<UserInfo>(result.getRecommendUsers());
                        swipeCardView.refresh();
                    }
                }
            });
        } else {
            getSession().getRenmaiManager().getRecommendUserList(new WrmRequestListener<List<UserInfo>>() {
                @Override
                public void onResult(List<UserInfo> result, WrmError error) {
                    // A null result counts as failure in this flow; the error's message is shown
                    // if it has one, and the page closes.
                    if (result != null) {
                        recommendUsers = new ArrayList<UserInfo>(result);
                        swipeCardView.refresh();
                    } else {
                        if (!TextUtils.isEmpty(error.getMessage())) {
                            WrmViewUtils.showCenterToast(RecommendContact2Activity.this, error.getMessage());
                        }
                        finish();
                    }
                }
            });
        }
    }

    /**
     * 忽略推荐用户.
     *
     * @param info    推荐用户
     * @param swipe   是否需要默认滑动
     */
    private void ignoreUser(UserInfo info, final boolean swipe) {
        // The index is taken before any async call, so the callback judges the card the user acted
        // on even if the stack has moved since.
        final int index = swipeCardView.getCurrentIndex();
        if (recommendFirst) {
            // The first-run ignore makes no server call. Reaching the last card (index >= size -
            // 1, e.g. index 3 of 4 users) opens the main screen, and the swipe-out still runs
            // afterwards when requested.
            if (index >= recommendUsers.size() - 1) {
                openMain();
            }
            if (swipe) {
                swipeCardView.swipeOut(SwipeCardView.DIRECTION.LEFT);
            }
            // Logged on every first-run ignore, with the action label as the event value.
            MobclickAgent.onEvent(this, "handle_recommend_user", "忽略推荐人脉");
        } else {
            // 拒绝推荐
            getSession().getRenmaiManager().ignoreRelationRequest(info.getUid(), new WrmRequestListener<Boolean>() {
                @Override
                public void onResult(Boolean result, WrmError error) {
                    // The success path runs whenever there is no error message to show. On the
                    // last card it finishes the page, and it animates the card out only for button
                    // presses.
                    if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                        WrmViewUtils.showCenterToast(RecommendContact2Activity.this, error.getMessage());
                    } else {
                        if (index >= recommendUsers.size() - 1) {
                            finish();
                        }
                        if (swipe) {
                            swipeCardView.swipeOut(SwipeCardView.DIRECTION.LEFT);
                        }
                    }
                }
            });
        }
    }

    /**
     * First-run adds go straight to sendGreeting with visibility 0. Otherwise
     * WrmPublicPhoneDialog first asks whether the phone number is public.
     */
    private void addRecommendUser(final UserInfo info, final boolean swipe) {
        // 添加推荐
        if (recommendFirst) {
            // 首次推荐时直接添加推荐人脉
            String intro = null;
            // Without basic profile info the intro stays null. Otherwise org and title each get a
            // trailing space and are dropped when empty, so org "X", empty title and name "Z" give
            // "X Z", which is formatted into default_intro.
            if (getSession().getProfileManager().getBasicInfo() != null) {
                String company = "";
                String title = "";
                company = TextUtils.isEmpty(getSession().getProfileManager().getBasicInfo().getOrg()) ? "" :
                        getSession().getProfileManager().getBasicInfo().getOrg() + " ";
                title = TextUtils.isEmpty(getSession().getProfileManager().getBasicInfo().getTitle()) ? "" :
                        getSession().getProfileManager().getBasicInfo().getTitle() + " ";
                intro = getString(R.string.default_intro, company + title + getSession().getProfileManager().getBasicInfo().getName());
            }

            final int index = swipeCardView.getCurrentIndex();
            getSession().getRenmaiManager().sendGreeting(info.getUid(), intro, 0, new WrmRequestListener<Boolean>() {
                @Override
                public void onResult(Boolean result, WrmError error) {
                    if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                        WrmViewUtils.showCenterToast(RecommendContact2Activity.this, error.getMessage());
                    } else {
                        // Unlike the other paths, the last card opens the main screen instead of
                        // swiping; earlier cards swipe out only when swipe is true.
                        if (index >= recommendUsers.size() - 1) {
                            openMain();
                        } else if (swipe) {
                            swipeCardView.swipeOut(SwipeCardView.DIRECTION.RIGHT);
                        }
                    }

                }
            });
            // Logged as soon as the request is sent, before its result is known.
            MobclickAgent.onEvent(this, "handle_recommend_user", "添加推荐人脉");
        } else {
            // All three callbacks end in sendAddRequest. onSelected passes the choice through
            // unchanged.
            new WrmPublicPhoneDialog(this).show(info.getUid(), getSupportFragmentManager(), new WrmPublicPhoneDialog.PublicPhoneListener() {
                @Override
                public void onPublicPhone() {
                    sendAddRequest(info, true, swipe);
                }

                @Override
                public void onPrivatePhone() {
                    sendAddRequest(info, false, swipe);
                }

                @Override
                public void onSelected(boolean isPublic) {
                    sendAddRequest(info, isPublic, swipe);
                }
            });
        }
    }

    /**
     * Adds the user through a relation request carrying the same intro text as the first-run
     * greeting, with isPublic sent as 1 or 0. Success requires a TRUE result. On success the page
     * finishes on the last card and, for button presses, swipes the card right. On failure the
     * server's error code picks which dialog to show.
     */
    private void sendAddRequest(final UserInfo info, boolean isPublic, final boolean swipe) {
        // Dismissed first thing in the callback, whether the request succeeded or failed.
        final HaloProgressDialog progressDialog = new HaloProgressDialog(this);
        progressDialog.show();
        String intro = null;
        if (getSession().getProfileManager().getBasicInfo() != null) {
            String company = "";
            String title = "";
            company = TextUtils.isEmpty(getSession().getProfileManager().getBasicInfo().getOrg()) ? "" :
                    getSession().getProfileManager().getBasicInfo().getOrg() + " ";
            title = TextUtils.isEmpty(getSession().getProfileManager().getBasicInfo().getTitle()) ? "" :
                    getSession().getProfileManager().getBasicInfo().getTitle() + " ";
            intro = getString(R.string.default_intro, company + title + getSession().getProfileManager().getBasicInfo().getName());
        }

        // Captured before the request so the last-card check applies to the card that was acted
        // on.
        final int index = swipeCardView.getCurrentIndex();
        getSession().getRenmaiManager().sendRelationRequest(info.getUid(), intro, isPublic ? 1 : 0, new WrmRequestListener<Boolean>() {
            @Override
            public void onResult(Boolean result, WrmError error) {
                progressDialog.dismiss();
                // A null or false result takes the failure branch. With a null error or code 0 the
                // only effect is that the dialog is dismissed.
                if (result != null && result) {
                    if (index >= recommendUsers.size() - 1) {
                        finish();
                    }
                    if (swipe) {
                        swipeCardView.swipeOut(SwipeCardView.DIRECTION.RIGHT);
                    }
                } else {
                    if (error != null && error.getCode() != 0) {
                        switch (error.getCode()) {
                            // Code 601 offers a button that opens the user's own profile for
                            // editing.
                            case 601:
                                // 提示完善资料
                                WrmSimpleDialogFragment.createWithButtons(getString(R.string.error_title_today_add_contact),
                                        getString(R.string.error_subtitle_today_add_contact),
                                        getString(R.string.giveup),
                                        getString(R.string.edit_profile))
                                        .show(getSupportFragmentManager(), new WrmSimpleDialogFragment.OnDialogClickListener() {
                                            @Override
                                            public void onOkClick() {
                                                openProfile();
                                            }

                                            @Override
                                            public void onCancelClick() {

                                            }
                                        });
                                break;
                            // Codes 602, 603, 604 and 606 all offer the VIP purchase page; they
                            // differ only in which title and subtitle strings are shown.
                            case 602:
                                // 提示成为高级用户
                                WrmSimpleDialogFragment.createWithButtons(getString(R.string.error_title_today_add_contact),
                                        getString(R.string.error_subtitle_vip),
                                        getString(R.string.giveup),
                                        getString(R.string.tobe_vip))
                                        .show(getSupportFragmentManager(), new WrmSimpleDialogFragment.OnDialogClickListener() {
                                            @Override
                                            public void onOkClick() {
                                                openPayVip();
                                            }

                                            @Override
                                            public void onCancelClick() {

                                            }
                                        });
                                break;
                            case 603:
                                // 提示联系人上限,成为高级用户
                                WrmSimpleDialogFragment.createWithButtons(getString(R.string.error_title_total_contact),
                                        getString(R.string.error_subtitle_vip),
                                        getString(R.string.giveup),
                                        getString(R.string.tobe_vip))
                                        .show(getSupportFragmentManager(), new WrmSimpleDialogFragment.OnDialogClickListener() {
                                            @Override
                                            public void onOkClick() {
                                                openPayVip();
                                            }

                                            @Override
                                            public void onCancelClick() {

                                            }
                                        });
                                break;
                            case 604:
                                // 提示每日添加上限,升级高级用户
                                WrmSimpleDialogFragment.createWithButtons(getString(R.string.error_title_today_add_contact),
                                        getString(R.string.error_subtitle_vip_more),
                                        getString(R.string.giveup),
                                        getString(R.string.tobe_vip))
                                        .show(getSupportFragmentManager(), new WrmSimpleDialogFragment.OnDialogClickListener() {
                                            @Override
                                            public void onOkClick() {
                                                openPayVip();
                                            }

                                            @Override
                                            public void onCancelClick() {

                                            }
                                        });
                                break;
                            // Codes 605 and 607 show only an acknowledge button, with no follow-up
                            // action.
                            case 605:
                                // 提示每日添加联系人已经超过限度
                                WrmSimpleDialogFragment.createWithButtonText(getString(R.string.error_title_today_add_contact),
                                        null,
                                        getString(R.string.iknown))
                                        .show(getSupportFragmentManager(), "");
                                break;
                            case 606:
                                // 提示联系人上限,升级高级用户
                                WrmSimpleDialogFragment.createWithButtons(getString(R.string.error_title_total_contact),
                                        getString(R.string.error_subtitle_vip_more),
                                        getString(R.string.giveup),
                                        getString(R.string.tobe_vip))
                                        .show(getSupportFragmentManager(), new WrmSimpleDialogFragment.OnDialogClickListener() {
                                            @Override
                                            public void onOkClick() {
                                                openPayVip();
                                            }

                                            @Override
                                            public void onCancelClick() {

                                            }
                                        });
                                break;
                            case 607:
                                // 提示联系人数已经超过上限
                                WrmSimpleDialogFragment.createWithButtonText(getString(R.string.error_title_total_contact),
                                        null,
                                        getString(R.string.iknown))
                                        .show(getSupportFragmentManager(), "");
                                break;
                            // Other codes show the server's message.
                            default:
                                if (!TextUtils.isEmpty(error.getMessage())) {
                                    WrmViewUtils.showCenterToast(RecommendContact2Activity.this, error.getMessage());
                                }
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Opens the profile of the account currently signed in, taking the uid from the session.
     */
    private void openProfile() {
        // Opens nothing unless WrmViewUtils.isNotFastClick() returns true.
        if (WrmViewUtils.isNotFastClick()) {
            Intent intent = new Intent(RecommendContact2Activity.this, ProfileActivity.class);
            intent.putExtra("uid", getSession().getCurrentAccount().getUid());
            startActivity(intent);
        }
    }

    /**
     * Guarded by the same fast-click check as the other screen openers, so a quick second tap is
     * dropped.
     */
    private void openPayVip() {
        if (WrmViewUtils.isNotFastClick()) {
            Intent intent = new Intent(RecommendContact2Activity.this, PayVipActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 进入主界面
     */
    private void openMain() {
        // If isNotFastClick() refuses, the activity stays open, even when a caller expects
        // openMain to leave the page.
        if (WrmViewUtils.isNotFastClick()) {
            // finish() after startActivity removes this page from the back stack, so Back from the
            // main screen does not return here.
            MobclickAgent.onEvent(RecommendContact2Activity.this, "Loudou140_Register_AddRecommend");
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.accomplish, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The accomplish item leaves the page the same way as running out of cards, going to the
        // main screen in the first-run flow and finishing otherwise.
        if (item.getItemId() == R.id.accomplish) {
            if (recommendFirst) {
                openMain();
            } else {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Reads the outer recommendUsers field on every call, so a replaced list is seen after
     * swipeCardView.refresh().
     */
    class Adapter extends SwipeCardView.SwipeCardAdapter {
        Context context;

        public Adapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return recommendUsers.size();
        }

        @Override
        public View getView(ViewGroup parent, int position) {
            // Inflated with attachToRoot false, leaving it to the swipe view to add the card to
            // its parent.
            return LayoutInflater.from(context).inflate(R.layout.item_recommend_contact, parent, false);
        }

        /**
         * 绑定用户数据到界面上
         *
         * @param view     界面
         * @param position 列表位置
         */
        @Override
        public void bindView(View view, int position) {
            // A new holder is built on every bind, which runs the view lookups again each time.
            ViewHolder holder = new ViewHolder(view);
            UserInfo user = recommendUsers.get(position);
            WrmImageViewUtils.displayAvatar(context, holder.thumbnail, user.getPictureThumbnail(), user.getPicture());
            holder.name.setText(user.getName());
            holder.job.setText(WrmStringUtils.joinOrgTitle(user.getOrg(), user.getTitle()));

            List<String> subDetail1List = new ArrayList<String>();
            String gender = null;
            // Gender 1 shows male, and any other value, including an unset one, shows female.
            if (user.getGender() == 1) {
                gender = context.getResources().getString(R.string.male);
            } else {
                gender = context.getResources().getString(R.string.female);
            }
            if (!TextUtils.isEmpty(gender)) {
                subDetail1List.add(gender);
            }
            String marry = null;
            // Marriage text is shown only for value 1, which reads element 0 of the marriage
            // array; other values add nothing.
            if (user.getMarriage() == 1) {
                marry = context.getResources().getStringArray(R.array.marriage)[user.getMarriage() - 1];
            }
            if (!TextUtils.isEmpty(marry)) {
                subDetail1List.add(marry);
            }
            // A birthday of -1 means no birthday is known. Otherwise, for example, a difference of
            // 946080000 seconds divided by 31536000 gives age 30.
            int birthday = user.getBirthday();
            if (birthday != -1) {
                // 生日以秒为单位,按每年365天计算年龄
                int age = (int) (((System.currentTimeMillis() / 1000) - birthday) / (365 * 24 * 60 * 60));
                // Ages of zero or less, such as a birthday in the future, are left out.
                if (age > 0) {
                    String birth = context.getResources().getString(R.string.birth, age);
                    if (!TextUtils.isEmpty(birth)) {
                        subDetail1List.add(birth);
                    }
                }
            }
            if (user.getLocation() != null && !TextUtils.isEmpty(user.getLocation().toString())) {
                subDetail1List.add(user.getLocation().toString());
            }

            // When nothing was collected, subDetail1 keeps the text the layout gave it.
            if (subDetail1List.size() > 0) {
                // Entries are joined with ", ", in the order gender, marriage, age, location.
                holder.subDetail1.setText(StringUtils.join(", ", subDetail1List));
            }

            int commonFriendsCount = user.getCommonFriendsCount();
            int influnceCount = user.getInfluence();
            // With common friends, both the friend count and the influence count are shown, even
            // when influence is 0. Without common friends, influence is shown only when positive,
            // and otherwise the line is cleared.
            if (user.getCommonFriendsCount() > 0) {
                holder.subDetail2.setText(context.getResources().getString(R.string.title_common_friends,
                        commonFriendsCount) + "," + context.getResources().getString(R.string.affect_count, influnceCount));
            } else {
                holder.subDetail2.setText(influnceCount > 0 ? context.getResources().getString(R.string.affect_count, influnceCount) : "");
            }
            holder.reason.setText(user.getReason());
        }

        /**
         * Its fields are filled by the matching ViewInjector, looked up by id in the card view
         * passed to the constructor.
         */
        class ViewHolder {

            @InjectView(R.id.thumbnail)
            RoundedImageView thumbnail;
            @InjectView(R.id.name)
            TextView name;
            @InjectView(R.id.job)
            TextView job;
            @InjectView(R.id.sub_detail1)
            TextView subDetail1;
            @InjectView(R.id.sub_detail2)
            TextView subDetail2;
            @InjectView(R.id.recommend_reason)
            TextView reason;

            public ViewHolder(View view) {
                Views.inject(this, view);
            }
        }
    }
}
