/*
 * Builds the contact section of a profile page: one row per filled-in contact field, plus either
 * an edit icon or a save-to-address-book button. createItemView binds the views, stores the
 * parent's context and fills layoutContact. Taps on rows come back through onItemSelect, which
 * starts a call or SMS choice, an email, or a web view. The stored context is shared by every
 * later callback and is cast to WrmActivity for the fragment manager, the session and
 * startActivityForResult, so it must be an activity of that type. saveToAddressBook checks the
 * address book on a background thread and reports back through messageHandler.
 */
package yolu.weirenmai.ui.table;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import yolu.tools.utils.intent.EmailIntents;
import yolu.tools.utils.intent.PhoneIntents;
import yolu.tools.utils.intent.SmsIntents;
import yolu.views.halo.HaloProgressDialog;
import yolu.views.halo.HaloTableItem;
import yolu.weirenmai.ProfileEditContactActivity;
import yolu.weirenmai.R;
import yolu.weirenmai.WebViewActivity;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.model.BasicInfo;
import yolu.weirenmai.model.MobileUser;
import yolu.weirenmai.model.Profile;
import yolu.weirenmai.ui.OnSingleClickListener;
import yolu.weirenmai.ui.WrmMultiDialogFragment;
import yolu.weirenmai.utils.SaveContactUtils;
import yolu.weirenmai.utils.VCardUtils;
import yolu.weirenmai.utils.WrmViewUtils;

public class HaloContactProfileTableItem implements HaloTableItem, HaloTextTableItem.OnHaloTableItemSelectListener {
    /**
     * Request code passed to startActivityForResult when the insert-contact screen is launched.
     */
    private static final int saveContactRequestCode = 2;
    private Profile profile;
    private BasicInfo basicInfo;
    /**
     * Set in createItemView. onItemSelect, onEditClick, saveToAddressBook and messageHandler all
     * read it, so none of them may run before the row has been created.
     */
    private Context context;
    /**
     * new Handler() with no Looper argument binds to the thread that constructs this item, so the
     * item must be built on a thread that has a Looper for the toasts to be delivered.
     */
    Handler messageHandler = new Handler() {
        //Handler用来接收消息，子线程发消息给UI线程
        public void handleMessage(Message msg) {
            // msg.obj must not be null; both senders in saveToAddressBook put a String there.
            WrmViewUtils.showCenterToast(context, msg.obj.toString());

        }
    };

    @InjectView(R.id.save_contact)
    TextView saveContact;
    @InjectView(R.id.ic_edit)
    ImageView icEdit;
    @InjectView(R.id.layout_contact)
    HaloTableView layoutContact;


    public HaloContactProfileTableItem(Profile profile, BasicInfo basicInfo) {
        this.profile = profile;
        this.basicInfo = basicInfo;
    }

    @Override
    public int getItemId(int position) {
        return 0;
    }

    @Override
    public View createItemView(LayoutInflater layoutInflater, final ViewGroup group, int position) {
        View v = layoutInflater.inflate(R.layout.item_contact_profile, group, false);
        Views.inject(this, v);
        // Starts the table empty before any rows are added.
        layoutContact.removeAllViews();
        // Each added row overwrites this, so after the checks it holds the last row actually
        // shown. For example, with only mobile and email filled in, it is the email row.
        HaloTextTableItem lastItem = null;
        context = group.getContext();
        // Rows are added in a fixed order: mobile, phone, email, Weibo, QQ, WeChat, website. A
        // null or empty field skips its row.
        if (!TextUtils.isEmpty(profile.getProfileContact().getMobile())) {
            lastItem = new HaloTextTableItem(R.id.profile_mobile, context.getString(R.string.profile_mobile),
                    profile.getProfileContact().getMobile(), null, null, View.GONE, this);
            layoutContact.addItem(lastItem);
        }
        if (!TextUtils.isEmpty(profile.getProfileContact().getPhone())) {
            lastItem = new HaloTextTableItem(R.id.profile_phone, context.getString(R.string.profile_phone), profile.getProfileContact().getPhone(), null, null, View.GONE, this);
            layoutContact.addItem(lastItem);

        }
        if (!TextUtils.isEmpty(profile.getProfileContact().getEmail())) {
            lastItem = new HaloTextTableItem(R.id.profile_email, context.getString(R.string.profile_email), profile.getProfileContact().getEmail(), null, null, View.GONE, this);
            layoutContact.addItem(lastItem);

        }
        // The contact's own Weibo name wins. Only when it is empty does the bound Weibo account
        // name, if there is one, fill in; both are formatted through R.string.at.
        if (!TextUtils.isEmpty(profile.getProfileContact().getWeibo())) {
            lastItem = new HaloTextTableItem(R.id.profile_weibo, context.getString(R.string.profile_weibo),
                    context.getString(R.string.at, profile.getProfileContact().getWeibo()), null, null, View.GONE, this);
            layoutContact.addItem(lastItem);
        } else {
            if (profile.getWeiboInfo() != null && !TextUtils.isEmpty(profile.getWeiboInfo().getWbName())) {
                lastItem = new HaloTextTableItem(R.id.profile_weibo, context.getString(R.string.profile_weibo),
                        context.getString(R.string.at, profile.getWeiboInfo().getWbName()), null, null, View.GONE, this);
                layoutContact.addItem(lastItem);
            }
        }
        if (!TextUtils.isEmpty(profile.getProfileContact().getQq())) {
            // QQ and WeChat rows get a null listener instead of this, and onItemSelect has no case
            // for their ids.
            lastItem = new HaloTextTableItem(R.id.profile_qq, context.getString(R.string.profile_qq), profile.getProfileContact().getQq(), null, null, View.GONE, null);
            layoutContact.addItem(lastItem);

        }
        if (!TextUtils.isEmpty(profile.getProfileContact().getWechat())) {
            lastItem = new HaloTextTableItem(R.id.profile_wechat, context.getString(R.string.profile_wechat), profile.getProfileContact().getWechat(), null, null, View.GONE, null);
            layoutContact.addItem(lastItem);
        }
        if (!TextUtils.isEmpty(profile.getProfileContact().getWebsite())) {
            lastItem = new HaloTextTableItem(R.id.profile_website, context.getString(R.string.profile_website), profile.getProfileContact().getWebsite(), null, null, View.GONE, this);
            layoutContact.addItem(lastItem);
        }
        // Removes the separator line under the final row; skipped when no field produced a row.
        if (lastItem != null) {
            lastItem.removeLine();
        }
        // Called once, after all rows have been added.
        layoutContact.refresh();

        // The viewer's own profile shows the edit icon; anyone else's profile shows the save
        // button instead.
        if (WrmApplication.from(group.getContext()).getSession().isCurrentUid(basicInfo.getUid())) {
            icEdit.setVisibility(View.VISIBLE);
            saveContact.setVisibility(View.GONE);
        } else {
            icEdit.setVisibility(View.GONE);
            saveContact.setVisibility(View.VISIBLE);
            saveContact.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // A contact without a mobile number cannot be matched against the address
                    // book. The save therefore stops here with a toast, before any dialog or
                    // thread starts.
                    if (TextUtils.isEmpty(profile.getProfileContact().getMobile())) {
                        WrmViewUtils.showCenterToast(context, "手机号为空");
                        return;
                    }
                    saveToAddressBook();
                    // The analytics event is logged when the save starts, not when it succeeds.
                    MobclickAgent.onEvent(context, "save_to_addressbook");

                }
            });
        }
        return v;
    }

    @Override
    public View createHeaderView(LayoutInflater layoutInflater, ViewGroup group) {
        return null;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItemField() {
        return null;
    }

    @Override
    public int getBackground() {
        return 0;
    }

    @Override
    public void onItemSelect(int id, Object content) {
        Intent intent;
        switch (id) {
            // Mobile and phone share one dialog: the first button dials the number, the second
            // sends an SMS, and cancel does nothing.
            case R.id.profile_mobile:
            case R.id.profile_phone:
                WrmMultiDialogFragment.newInstance((String) content).showDialog(((WrmActivity) context).getSupportFragmentManager(), new WrmMultiDialogFragment.OnDialogClickListener() {
                    @Override
                    public void onOneClick() {
                        context.startActivity(PhoneIntents.newBuilder().number((String) content).build());
                    }

                    @Override
                    public void onTwoClick() {
                        context.startActivity(SmsIntents.newBuilder().number((String) content).build());
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });
                break;
            case R.id.profile_email:
                context.startActivity(EmailIntents.newBuilder().to((String) content).build());
                break;
            // Ignores the displayed text, which carries the R.string.at format, and opens the
            // stored Weibo URL instead.
            case R.id.profile_weibo:
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("activityContent", profile.getProfileContact().getWeiboUrl());
                context.startActivity(intent);
                break;
            // The website text shown in the row is passed straight to WebViewActivity as its
            // content.
            case R.id.profile_website:
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("activityContent", (String) content);
                context.startActivity(intent);
                break;
        }
    }

    @OnClick(R.id.ic_edit)
    void onEditClick(View view) {
        Intent intent = new Intent(context, ProfileEditContactActivity.class);
        intent.putExtra("contact", profile.getProfileContact());
        intent.putExtra("ProfileStr", profile);
        context.startActivity(intent);
    }

    /**
     * Shows a progress dialog, then on a new thread collects every phone number of the users
     * returned by getMobileUsers(0L) and compares the profile's mobile against them. A miss
     * launches the system insert-contact screen filled from the profile. A hit ends with a toast
     * sent through messageHandler, as does a missing activity for the insert intent. The dialog is
     * dismissed in both branches before the outcome.
     */
    private void saveToAddressBook() {
        final HaloProgressDialog dialog = new HaloProgressDialog(context);
        dialog.show();

        new Thread() {
            @Override
            public void run() {
                List<String> addressBookMobileList = new ArrayList<>();
                List<MobileUser> list = ((WrmActivity) context).getSession().getProfileManager().getMobileUsers(0L);
                // A user with several numbers adds each of them, so a match on any one counts as
                // already present.
                for (MobileUser user : list) {
                    String[] mobileArray = user.getPhone();
                    for (String mobile : mobileArray) {
                        addressBookMobileList.add(VCardUtils.normalizePhone(mobile));
                    }
                }
                // Both sides pass through VCardUtils.normalizePhone, so the comparison is made on
                // normalized forms rather than on the raw strings.
                if (!addressBookMobileList.contains(VCardUtils.normalizePhone(profile.getProfileContact().getMobile()))) {
                    Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                    SaveContactUtils.fillContactIntent(intent, context, profile.getProfileContact(), basicInfo);
                    SaveContactUtils.setContactsPackage(context, intent);
                    dialog.dismiss();
                    try {
                        ((WrmActivity) context).startActivityForResult(intent, saveContactRequestCode);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Message message = new Message();
                        message.obj = "通讯录没有操作权限";
                        messageHandler.sendMessage(message);
                    }
                } else {
                    dialog.dismiss();
                    Message message = new Message();
                    message.obj = "通讯录已存在";
                    messageHandler.sendMessage(message);
                }
            }
        }.start();
    }
}
