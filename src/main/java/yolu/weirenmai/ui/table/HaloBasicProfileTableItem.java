/*
 * Renders one profile card for a BasicInfo inside a Halo table and runs the contact and messaging
 * actions offered on it. createItemView inflates the layout, binds the annotated fields, caches
 * the parent's Context and creates the LoginGuidePresenter. The other methods rely on those bound
 * views, that Context or that presenter, so createItemView has to run first. updateContactButton
 * picks the button state from the profile's status and attaches listeners that send server
 * requests; on success they change the status or post events on the application event bus.
 * addContact turns numeric error codes from its request into specific dialogs.
 */
package yolu.weirenmai.ui.table;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import yolu.tools.utils.StringUtils;
import yolu.tools.utils.ViewUtils;
import yolu.views.halo.HaloProgressDialog;
import yolu.views.halo.HaloTableItem;
import yolu.weirenmai.ContactAddActivity;
import yolu.weirenmai.ImActivity;
import yolu.weirenmai.PayVipActivity;
import yolu.weirenmai.PhotoViewActivity;
import yolu.weirenmai.ProfileActivity;
import yolu.weirenmai.ProfileEditBasicActivity;
import yolu.weirenmai.R;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmPresenter;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.event.UpdateProfileEvent;
import yolu.weirenmai.event.UpdateRequestEvent;
import yolu.weirenmai.model.BasicInfo;
import yolu.weirenmai.presenters.LoginGuidePresenter;
import yolu.weirenmai.ui.OnSingleClickListener;
import yolu.weirenmai.ui.WrmNameView;
import yolu.weirenmai.ui.WrmSimpleDialogFragment;
import yolu.weirenmai.utils.WrmActivityUtils;
import yolu.weirenmai.utils.WrmImageViewUtils;
import yolu.weirenmai.utils.WrmViewUtils;
import yolu.weirenmai.views.LoginAddProfileView;

/**
 * As a HaloTableItem it is a section with one row and no header. For LoginAddProfileView,
 * getWrmActivity returns the cached Context cast to WrmActivity.
 */
public class HaloBasicProfileTableItem implements HaloTableItem, LoginAddProfileView {

    /**
     * These fields are filled by Views.inject in createItemView and stay null until then. The same
     * binding wires the photo and ic_edit clicks to onViewClick.
     */
    @InjectView(R.id.photo)
    ImageView photo;
    @InjectView(R.id.name_view)
    WrmNameView nameView;
    @InjectView(R.id.title)
    TextView title;
    @InjectView(R.id.org)
    TextView org;
    @InjectView(R.id.detail)
    TextView detail;
    @InjectView(R.id.industry)
    TextView industry;
    @InjectView(R.id.ic_edit)
    ImageView icEdit;
    @InjectView(R.id.distance)
    ImageView distance;
    @InjectView(R.id.layout_btn)
    LinearLayout layoutBtn;
    @InjectView(R.id.btn_contact)
    LinearLayout btnContact;
    @InjectView(R.id.btn_contact_icon)
    ImageView btnContactIcon;
    @InjectView(R.id.btn_contact_text)
    TextView btnContactText;
    @InjectView(R.id.btn_im)
    TextView btnIm;
    @InjectView(R.id.weibo_v_reason)
    TextView weiboVReason;

    /**
     * The contact handlers change its status in place, so the redrawn card and later clicks see
     * the new value.
     */
    private BasicInfo basicInfo;
    /**
     * It is set from the parent in createItemView and is null before that call. The casts to
     * WrmActivity below assume the parent lives inside a WrmActivity.
     */
    private Context context;
    /**
     * Created at the end of createItemView. All avatar methods at the bottom of the class delegate
     * to it.
     */
    private LoginGuidePresenter presenter;

    /**
     * Only stores the profile; no views exist until createItemView runs.
     */
    public HaloBasicProfileTableItem(BasicInfo basicInfo) {
        this.basicInfo = basicInfo;
    }

    @Override
    public View createItemView(LayoutInflater inflater, ViewGroup parent, int position) {

        // With attachToRoot false, inflate returns the row itself rather than parent, and that row
        // is what this method returns.
        View view = inflater.inflate(R.layout.item_basic_profile, parent, false);
        // Must run before any field is used below; it fills the @InjectView fields and wires
        // onViewClick.
        Views.inject(this, view);
        context = parent.getContext();
        Context context = parent.getContext();
        // True when the card shows the signed-in user. In that case the distance badge and the
        // contact buttons are hidden and the edit icon is shown instead.
        boolean isMe = ((WrmApplication)context.getApplicationContext()).getSession().isCurrentUid(basicInfo.getUid());
        if (isMe) {
            distance.setVisibility(View.GONE);
            icEdit.setVisibility(View.VISIBLE);
        } else {
            // Distances 1 to 3 each pick a badge image. Any other value leaves distance and icEdit
            // as the layout inflated them.
            switch (basicInfo.getDistance()) {
                case 1:
                    distance.setImageResource(R.drawable.distance1);
                    distance.setVisibility(View.VISIBLE);
                    icEdit.setVisibility(View.GONE);
                    break;
                case 2:
                    distance.setImageResource(R.drawable.distance2);
                    distance.setVisibility(View.VISIBLE);
                    icEdit.setVisibility(View.GONE);
                    break;
                case 3:
                    distance.setImageResource(R.drawable.distance3);
                    distance.setVisibility(View.VISIBLE);
                    icEdit.setVisibility(View.GONE);
                    break;
            }
        }

        int influence = basicInfo.getInfluence();
        // Passes the viewer's uid as well as the profile's uid, along with the name, VIP,
        // verification, influence and role data, with null as the last argument.
        nameView.setUserInfo(
                WrmApplication.from(context).getSession().getCurrentAccount().getUid(),
                basicInfo.getUid(),
                basicInfo.getName(),
                basicInfo.isVip(),
                basicInfo.isWeiboVerified(),
                influence,
                basicInfo.getRole(), null);

        // A null or empty thumbnail URL skips loading, so photo keeps whatever image the layout
        // gives it.
        if (!TextUtils.isEmpty(basicInfo.getPictureThumbnail())) {
            ImageLoader.getInstance().displayImage(basicInfo.getPictureThumbnail(), photo, WrmImageViewUtils.avatarOptions);
        }

        // The view is hidden when the title is empty, but setText still runs, so a null title
        // simply clears the text.
        title.setVisibility(TextUtils.isEmpty(basicInfo.getTitle()) ? View.GONE : View.VISIBLE);
        title.setText(basicInfo.getTitle());

        org.setText(basicInfo.getOrg());

        // Gender, marriage, age and location are collected in that order and joined with ", " into
        // one line. For example, gender and age alone give "<gender>, <age text>".
        List<String> details = new ArrayList<String>();
        String gender;
        // Any gender value other than 1, including 0, shows the female string.
        if (basicInfo.getGender() == 1) {
            gender = context.getResources().getString(R.string.male);
        } else {
            gender = context.getResources().getString(R.string.female);
        }
        if (!TextUtils.isEmpty(gender)) {
            details.add(gender);
        }
        String marriage = null;
        // Values 0 and 4 are skipped. Any other value v reads element v-1 of the marriage array,
        // so v=2 shows the second entry.
        if (basicInfo.getMarriage() != 0 && basicInfo.getMarriage() != 4) {
            marriage = context.getResources().getStringArray(R.array.marriage)[basicInfo.getMarriage() - 1];
        }
        if (!TextUtils.isEmpty(marriage)) {
            details.add(marriage);
        }

        // birthday is read as epoch seconds, with -1 meaning absent. Age counts whole 365-day
        // years: a diff of 946,080,000 s divided by 31,536,000 gives 30, while 946,079,999 gives
        // 29 because integer division truncates.
        int birthday = basicInfo.getBirthday();
        if (birthday != -1) {
            long diff = System.currentTimeMillis() / 1000 - birthday;
            int age = (int) (diff / (365 * 24 * 60 * 60));
            String birth = context.getResources().getString(R.string.birth, age);
            if (!TextUtils.isEmpty(birth)) {
                details.add(birth);
            }
        }
        // Location goes in through its toString, skipping a null location and empty text.
        if (basicInfo.getLocation() != null && !TextUtils.isEmpty(basicInfo.getLocation().toString())) {
            details.add(basicInfo.getLocation().toString());
        }
        // When nothing was collected, the line is hidden rather than left blank.
        if (details.size() > 0) {
            detail.setText(StringUtils.join(", ", details));
            detail.setVisibility(View.VISIBLE);
        } else {
            detail.setVisibility(View.GONE);
        }

        // Shown only when an industry name exists. The function name is appended after ", " when
        // present, giving "<label>: A, B", and otherwise "<label>: A".
        if (basicInfo.getIndustry() != null && !TextUtils.isEmpty(basicInfo.getIndustry().getName())) {
            if(basicInfo.getIndustryFunction()!=null){
                industry.setText(context.getResources().getString(R.string.industry_function) + ": " + basicInfo.getIndustry()
                        .getName() + ", "+basicInfo.getIndustryFunction().getName());
            }else{
                industry.setText(context.getResources().getString(R.string.industry_function) + ": " + basicInfo.getIndustry()
                        .getName());
            }
            industry.setVisibility(View.VISIBLE);
        } else {
            industry.setVisibility(View.GONE);
        }

        // Needs both the verified flag and non-empty verification text; otherwise the row is
        // hidden.
        if(basicInfo.isWeiboVerified() && !TextUtils.isEmpty(basicInfo.getWeiboVerifiedInfo())) {
            String weibo  = context.getString(R.string.weibo_v_label) + ": ";
            SpannableString weiboHighLight = new SpannableString(weibo + basicInfo.getWeiboVerifiedInfo());
            ForegroundColorSpan fc = new ForegroundColorSpan(context.getResources().getColor(R.color.text8));
            // Colors only the label prefix, from 0 to the length of label plus ": ", so the
            // verification text keeps its default color. EXCLUSIVE_EXCLUSIVE leaves text inserted
            // at either edge of the span uncolored.
            weiboHighLight.setSpan(fc, 0, weibo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            weiboVReason.setText(weiboHighLight);
            weiboVReason.setVisibility(View.VISIBLE);
        } else {
            weiboVReason.setVisibility(View.GONE);
        }

        // The own profile hides the whole action row. Other profiles get it from the current
        // status.
        if (isMe) {
            layoutBtn.setVisibility(View.GONE);
        } else {
            layoutBtn.setVisibility(View.VISIBLE);
            updateContactButton();
        }

        // Created only after context is set. handleIntent and the other avatar methods need it, so
        // they must not be called before createItemView.
        presenter = new LoginGuidePresenter(this);

        return view;
    }

    /**
     * Sets the contact and message buttons from basicInfo and rebinds their listeners. It runs
     * again after a status change, both here and through setStatus, on the same views, so each
     * case sets icon, text color, text, background and enabled state afresh. It takes its Context
     * from btnContact, so it needs the bound views but not the context field.
     */
    private void updateContactButton() {

        final Context context = btnContact.getContext();
        // Helper profiles get only the message button, which opens the chat directly with no VIP
        // or completeness check, unlike the path below.
        if (basicInfo.isHelper()) {
            btnContact.setVisibility(View.GONE);
            btnIm.setVisibility(View.VISIBLE);
            // The chat is opened with type 1 plus the uid, name and thumbnail of this profile as
            // extras.
            btnIm.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Intent intent = new Intent(context, ImActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("uid", basicInfo.getUid());
                    intent.putExtra("name", basicInfo.getName());
                    intent.putExtra("pic", basicInfo.getPictureThumbnail());
                    context.startActivity(intent);
                }
            });
        } else {
            // 0: already a contact, 1: not a contact, 2: request sent, 3: request received
            switch (basicInfo.getStatus()) {
                // For an existing contact, a tap asks for confirmation and then removes the
                // relation.
                case 0:
                    btnContactIcon.setImageResource(R.drawable.ic_right_blue);
                    btnContactIcon.setVisibility(View.VISIBLE);
                    btnContactText.setTextColor(context.getResources().getColor(R.color.text7));
                    btnContactText.setText(context.getString(R.string.is_contact));
                    btnContact.setVisibility(View.VISIBLE);
                    // Blue background with the text7 color marks the existing-contact state; the
                    // other states use green with white text.
                    btnContact.setBackgroundResource(R.drawable.btn_blue);
                    ViewUtils.setViewEnabled(btnContact, true);
                    btnIm.setVisibility(View.VISIBLE);
                    btnContact.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            // The cast needs a WrmActivity because the dialog is shown through its
                            // support fragment manager.
                            WrmSimpleDialogFragment.createWithTitle(context.getString(R.string.confirm_remove_contact))
                                    .show(((WrmActivity)context).getSupportFragmentManager(), new WrmSimpleDialogFragment.OnDialogClickListener() {
                                @Override
                                public void onOkClick() {
                                    // The progress dialog is closed first in the callback, so it
                                    // goes away on success and on failure alike.
                                    final HaloProgressDialog dialog = new HaloProgressDialog(context);
                                    dialog.show();
                                    // Removal is sent as rejectRelationRequest for this uid.
                                    WrmApplication.from(context).getSession().getRenmaiManager().rejectRelationRequest(basicInfo.getUid(), new WrmRequestListener<Boolean>() {
                                        @Override
                                        public void onResult(Boolean r, WrmError e) {
                                            dialog.dismiss();
                                            if (r != null && r) {
                                                // Setting status 1 and rerunning updateContactButton
                                                // switches the card to the add-contact state without
                                                // rebuilding the row.
                                                basicInfo.setStatus(1);
                                                updateContactButton();
                                                // Posted on the application event bus so subscribers
                                                // learn that the profile changed.
                                                WrmApplication.from(context).getEventBus().post(new UpdateProfileEvent());
                                            } else if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                                                WrmViewUtils.showCenterToast(context, e.getMessage());
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onCancelClick() { }
                            });
                        }
                    });
                    break;
                // For a non-contact, the add flow first checks that the viewer's own basic info is
                // complete. Only then does ContactAddActivity open for this uid; otherwise a
                // complete-profile dialog appears.
                case 1:
                    btnContactIcon.setImageResource(R.drawable.ic_add);
                    btnContactIcon.setVisibility(View.VISIBLE);
                    btnContactText.setTextColor(context.getResources().getColor(R.color.pure_white));
                    btnContactText.setText(context.getString(R.string.add_contact));
                    btnContact.setVisibility(View.VISIBLE);
                    btnContact.setBackgroundResource(R.drawable.btn_green);
                    ViewUtils.setViewEnabled(btnContact, true);
                    btnIm.setVisibility(View.VISIBLE);
                    btnContact.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            final HaloProgressDialog dialog = new HaloProgressDialog(context);
                            dialog.show();
                            WrmApplication.from(context).getSession().getProfileManager().checkBasicInfoComplete(new WrmRequestListener<Boolean>() {
                                @Override
                                public void onResult(Boolean r, WrmError e) {
                                    dialog.dismiss();
                                    // A null result counts as incomplete, the same as false.
                                    if(r!=null && r){
                                        Intent intent = new Intent(context, ContactAddActivity.class);
                                        intent.putExtra("uid", basicInfo.getUid());
                                        context.startActivity(intent);
                                    } else {
                                        WrmActivityUtils.showCompleteProfileDialog(getWrmActivity(), R.string.perfectbasicnfo_2);
                                    }
                                }
                            });
                        }
                    });
                    break;
                // For a request already sent, no listener is set here; the button is disabled
                // instead.
                case 2:
                    btnContactIcon.setVisibility(View.GONE);
                    btnContactText.setTextColor(context.getResources().getColor(R.color.pure_white));
                    btnContactText.setText(context.getString(R.string.requested));
                    btnContact.setVisibility(View.VISIBLE);
                    btnContact.setBackgroundResource(R.drawable.btn_green);
                    // Status 2 is the only state that disables btnContact, and the other cases
                    // enable it again when the status changes.
                    ViewUtils.setViewEnabled(btnContact, false);
                    btnIm.setVisibility(View.VISIBLE);
                    break;
                // Accepting a received request also needs a complete own profile, and it then
                // settles whether the viewer's phone number is shared.
                case 3:
                    btnContactIcon.setVisibility(View.GONE);
                    btnContactText.setTextColor(context.getResources().getColor(R.color.pure_white));
                    btnContactText.setText(context.getString(R.string.accept_request));
                    btnContact.setVisibility(View.VISIBLE);
                    btnContact.setBackgroundResource(R.drawable.btn_green);
                    ViewUtils.setViewEnabled(btnContact, true);
                    btnIm.setVisibility(View.VISIBLE);

                    btnContact.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            // A separate progress dialog covers the completeness check; addContact
                            // shows its own dialog for the accept request.
                            final HaloProgressDialog d = new HaloProgressDialog(context);
                            d.show();
                            WrmApplication.from(context).getSession().getProfileManager().checkBasicInfoComplete(new WrmRequestListener<Boolean>() {
                                @Override
                                public void onResult(Boolean r, WrmError e) {
                                    d.dismiss();
                                    if (r != null && r) {
                                        final WrmActivity activity = (WrmActivity) context;
                                        // 0: ask the user, 2: phone public, otherwise not public
                                        int askShowPhone = activity.getSession().getSetting().getInt("setting_ask_show_phone", 0);
                                        // With 0 the user is asked. Either button accepts the
                                        // request and also sends the choice through
                                        // updatePhonePublic, and the cancel button means not
                                        // public.
                                        if (askShowPhone == 0) {
                                            WrmSimpleDialogFragment.createWithButtons(activity.getString(R.string.dialog_public_phone_title),
                                                    activity.getString(R.string.dialog_public_phone_subtitle),
                                                    activity.getString(R.string.not_public), activity.getString(R.string.is_public))
                                                    .show(activity.getSupportFragmentManager(),
                                                            new WrmSimpleDialogFragment.OnDialogClickListener() {
                                                                @Override
                                                                public void onOkClick() {
                                                                    addContact(true);
                                                                    updatePhonePublic(true);
                                                                }

                                                                @Override
                                                                public void onCancelClick() {
                                                                    addContact(false);
                                                                    updatePhonePublic(false);
                                                                }
                                                            });
                                        } else {
                                            // A stored choice skips the dialog: only 2 shares the
                                            // phone, and any other non-zero value accepts without
                                            // sharing it.
                                            addContact(askShowPhone == 2);
                                        }
                                    } else {
                                        WrmActivityUtils.showCompleteProfileDialog(getWrmActivity(), R.string.perfectbasicnfo_3);
                                    }
                                }
                            });
                        }
                    });
                    break;
            }

            // Bound after the switch for every status, including values outside 0 to 3, so the
            // message button always has this listener on non-helper cards.
            btnIm.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // A distance above 1 requires the viewer to be VIP. A missing own profile
                    // counts as non-VIP and gets the upgrade prompt, whose OK button opens
                    // PayVipActivity. A distance of 1 or less goes straight to the completeness
                    // check.
                    if(basicInfo.getDistance()>1){
                        BasicInfo myInfo = WrmApplication.from(context).getSession().getProfileManager().getBasicInfo();
                        if (myInfo == null || !myInfo.isVip()) {
                            WrmSimpleDialogFragment.createWithButtons(context.getString(R.string.notice),
                                    context.getString(R.string.notice_im_vip), context.getString(R.string.cancel),
                                    context.getString(R.string.go_to_vip)).show(
                                    ((WrmActivity)context).getSupportFragmentManager(), new WrmSimpleDialogFragment.OnDialogClickListener() {
                                        @Override
                                        public void onOkClick() {
                                            Intent intent = new Intent(context, PayVipActivity.class);
                                            context.startActivity(intent);
                                        }

                                        @Override
                                        public void onCancelClick() {
                                        }
                                    });
                        } else {
                            final HaloProgressDialog dialog = new HaloProgressDialog(context);
                            dialog.show();
                            WrmApplication.from(context).getSession().getProfileManager().checkBasicInfoComplete(new WrmRequestListener<Boolean>() {
                                @Override
                                public void onResult(Boolean r, WrmError e) {
                                    dialog.dismiss();
                                    // A complete profile or a helper profile opens the chat with
                                    // the same extras as the helper path; otherwise a
                                    // complete-profile dialog appears.
                                    if((r!=null && r) || basicInfo.isHelper()){
                                        Intent intent = new Intent(context, ImActivity.class);
                                        intent.putExtra("type", 1);
                                        intent.putExtra("uid", basicInfo.getUid());
                                        intent.putExtra("name", basicInfo.getName());
                                        intent.putExtra("pic", basicInfo.getPictureThumbnail());
                                        context.startActivity(intent);
                                    }else{
                                        WrmActivityUtils.showCompleteProfileDialog(getWrmActivity(), R.string.perfectbasicnfo_4);
                                    }
                                }
                            });
                        }
                    }else{
                        final HaloProgressDialog dialog = new HaloProgressDialog(context);
                        dialog.show();
                        WrmApplication.from(context).getSession().getProfileManager().checkBasicInfoComplete(new WrmRequestListener<Boolean>() {
                            @Override
                            public void onResult(Boolean r, WrmError e) {
                                dialog.dismiss();
                                if((r!=null && r) || basicInfo.isHelper()){
                                    Intent intent = new Intent(context, ImActivity.class);
                                    intent.putExtra("type", 1);
                                    intent.putExtra("uid", basicInfo.getUid());
                                    intent.putExtra("name", basicInfo.getName());
                                    intent.putExtra("pic", basicInfo.getPictureThumbnail());
                                    context.startActivity(intent);
                                }else{
                                    WrmActivityUtils.showCompleteProfileDialog(getWrmActivity(), R.string.perfectbasicnfo_4);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Sends the relation update for this uid with 1 when the phone is shared and 0 otherwise. On
     * success it posts UpdateProfileEvent and UpdateRequestEvent for the uid but does not change
     * basicInfo or redraw the buttons itself. On failure, a non-zero error code picks a dialog per
     * code, and unknown codes fall back to a message toast.
     */
    private void addContact(boolean pub) {
        // Cast up front because every error dialog is shown through its support fragment manager,
        // so context must belong to a WrmActivity.
        final WrmActivity activity = (WrmActivity) context;
        final HaloProgressDialog d = new HaloProgressDialog(context);
        d.show();
        WrmApplication.from(context).getSession().getRenmaiManager().updateRelationStatus(basicInfo.getUid(), pub?1:0,
                new WrmRequestListener<Boolean>() {
                    @Override
                    public void onResult(Boolean rs, WrmError e) {
                        d.dismiss();
                        // A null result counts as failure, the same as false.
                        if (rs != null && rs) {
                            WrmApplication.from(context).getEventBus().post(new UpdateProfileEvent());
                            WrmApplication.from(context).getEventBus().post(new UpdateRequestEvent(basicInfo.getUid(), 1));
                        } else if (e != null && e.getCode() != 0) {
                            switch (e.getCode()) {
                                // 601 offers editing the own profile. 602, 603, 604 and 606 offer
                                // the VIP purchase with differing title and subtitle. 605 and 607
                                // show one acknowledge button that does nothing.
                                case 601:
                                    WrmSimpleDialogFragment.createWithButtons(context.getString(R.string.error_title_today_add_contact),
                                        context.getString(R.string.error_subtitle_today_add_contact), context.getString(R.string.giveup),
                                        context.getString(R.string.edit_profile))
                                        .show(activity.getSupportFragmentManager(),
                                                new WrmSimpleDialogFragment.OnDialogClickListener() {
                                                    @Override
                                                    public void onOkClick() {
                                                        openProfile(activity);
                                                    }

                                                    @Override
                                                    public void onCancelClick() {
                                                    }
                                                });
                                    break;
                                case 602:
                                    WrmSimpleDialogFragment.createWithButtons(context.getString(R.string.error_title_today_add_contact),
                                        context.getString(R.string.error_subtitle_vip), context.getString(R.string.giveup),
                                        context.getString(R.string.tobe_vip))
                                        .show(activity.getSupportFragmentManager(),
                                                new WrmSimpleDialogFragment.OnDialogClickListener() {
                                                    @Override
                                                    public void onOkClick() {
                                                        openPayVip(activity);
                                                    }

                                                    @Override
                                                    public void onCancelClick() {
                                                    }
                                                });
                                    break;
                                case 603:
                                    WrmSimpleDialogFragment.createWithButtons(context.getString(R.string.error_title_total_contact),
                                        context.getString(R.string.error_subtitle_vip), context.getString(R.string.giveup),
                                        context.getString(R.string.tobe_vip))
                                        .show(activity.getSupportFragmentManager(),
                                                new WrmSimpleDialogFragment.OnDialogClickListener() {
                                                    @Override
                                                    public void onOkClick() {
                                                        openPayVip(activity);
                                                    }

                                                    @Override
                                                    public void onCancelClick() {
                                                    }
                                                });
                                    break;
                                case 604:
                                    WrmSimpleDialogFragment.createWithButtons(context.getString(R.string.error_title_today_add_contact),
                                        context.getString(R.string.error_subtitle_vip_more), context.getString(R.string.giveup),
                                        context.getString(R.string.tobe_vip))
                                        .show(activity.getSupportFragmentManager(),
                                                new WrmSimpleDialogFragment.OnDialogClickListener() {
                                                    @Override
                                                    public void onOkClick() {
                                                        openPayVip(activity);
                                                    }

                                                    @Override
                                                    public void onCancelClick() {
                                                    }
                                                });
                                    break;
                                case 605:
                                    WrmSimpleDialogFragment.createWithButtonText(context.getString(R.string.error_title_today_add_contact),
                                        null, context.getString(R.string.iknown))
                                        .show(activity.getSupportFragmentManager(),
                                                new WrmSimpleDialogFragment.OnDialogClickListener() {
                                                    @Override
                                                    public void onOkClick() {
                                                    }

                                                    @Override
                                                    public void onCancelClick() {
                                                    }
                                                });
                                    break;
                                case 606:
                                    WrmSimpleDialogFragment.createWithButtons(context.getString(R.string.error_title_total_contact),
                                        context.getString(R.string.error_subtitle_vip_more), context.getString(R.string.giveup),
                                        context.getString(R.string.tobe_vip))
                                        .show(activity.getSupportFragmentManager(),
                                                new WrmSimpleDialogFragment.OnDialogClickListener() {
                                                    @Override
                                                    public void onOkClick() {
                                                        openPayVip(activity);
                                                    }

                                                    @Override
                                                    public void onCancelClick() {
                                                    }
                                                });
                                    break;
                                case 607:
                                    WrmSimpleDialogFragment.createWithButtonText(context.getString(R.string.error_title_total_contact),
                                        null, context.getString(R.string.iknown))
                                        .show(activity.getSupportFragmentManager(),
                                                new WrmSimpleDialogFragment.OnDialogClickListener() {
                                                    @Override
                                                    public void onOkClick() {
                                                    }

                                                    @Override
                                                    public void onCancelClick() {
                                                    }
                                                });
                                    break;
                                default:
                                    // Unlisted codes show the server's message when there is one,
                                    // and otherwise nothing.
                                    if (!TextUtils.isEmpty(e.getMessage())) {
                                        WrmViewUtils.showCenterToast(context, e.getMessage());
                                    }
                                    break;
                            }
                        } else if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                            WrmViewUtils.showCenterToast(context, e.getMessage());
                        }
                    }
                });
    }

    /**
     * Starts only when WrmViewUtils.isNotFastClick allows it. It opens the profile of the
     * signed-in account, not the one shown on this card.
     */
    private void openProfile(WrmActivity activity) {
        if (WrmViewUtils.isNotFastClick()) {
            Intent intent = new Intent(activity, ProfileActivity.class);
            intent.putExtra("uid", activity.getSession().getCurrentAccount().getUid());
            activity.startActivity(intent);
        }
    }

    /**
     * Uses the same isNotFastClick gate as openProfile before starting PayVipActivity.
     */
    private void openPayVip(WrmActivity activity) {
        if (WrmViewUtils.isNotFastClick()) {
            Intent intent = new Intent(activity, PayVipActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Sends the phone-sharing choice. The result is not used, and only an error message is shown.
     */
    private void updatePhonePublic(boolean pub) {
        WrmApplication.from(context).getSession().getRenmaiManager().setAskShowPhone(pub, new WrmRequestListener<Boolean>() {
            @Override
            public void onResult(Boolean rs, WrmError e) {
                if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                    WrmViewUtils.showCenterToast(context, e.getMessage());
                }
            }
        });
    }

    /**
     * Only valid after createItemView, since it casts the cached parent Context.
     */
    @Override
    public WrmActivity getWrmActivity() {
        return (WrmActivity) context;
    }

    @Override
    public View createHeaderView(LayoutInflater inflater, ViewGroup parent) {
        // The section has no header.
        return null;
    }

    @Override
    public int getCount() {
        // Each item is a section with exactly one row.
        return 1;
    }

    @Override
    public int getItemId(int position) {
        // The id, item field and background all return fixed defaults: 0, null and 0.
        return 0;
    }

    @Override
    public Object getItemField() {
        return null;
    }

    @Override
    public int getBackground() {
        return 0;
    }

    /**
     * Reached through the listeners that the view injector sets on photo and ic_edit.
     */
    @OnClick({R.id.photo, R.id.ic_edit})
    void onViewClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.photo:
                // Tapping your own avatar opens the presenter's edit dialog. Tapping anyone else's
                // opens a full view with both the thumbnail and full picture URLs.
                boolean isSelf = ((WrmApplication)context.getApplicationContext()).getSession().isCurrentUid(basicInfo.getUid());
                if (isSelf) {
                    presenter.showAvatarEditDialog();
                } else {
                    intent = new Intent(context, PhotoViewActivity.class);
                    intent.putExtra("contentThumbnail", basicInfo.getPictureThumbnail());
                    intent.putExtra("contentImg", basicInfo.getPicture());
                    context.startActivity(intent);
                }
                break;

            case R.id.ic_edit:
                intent = new Intent(context, ProfileEditBasicActivity.class);
                // Passing the whole BasicInfo as an extra requires it to be Parcelable or
                // Serializable, as putExtra has no other overload for an object.
                intent.putExtra("basic_info", basicInfo);
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Stores the enum's numeric value and then rebuilds the buttons. The switch in
     * updateContactButton reacts only to values 0 to 3.
     */
    public void setStatus(BasicInfo.StatusType statusType) {
        basicInfo.setStatus(statusType.getValue());
        updateContactButton();
    }

    public void handleIntent(Intent intent) {
        // This and the avatar methods below each forward their argument to the presenter created
        // in createItemView.
        presenter.cropAvatarFromResult(intent);
    }

    public Uri getImageUri(Intent intent) {
        return presenter.saveCroppedAvatar(intent);
    }

    public void handleImageIntent(Intent data) {
        presenter.cropAvatarFromPick(data);
    }

    public Bitmap getBitmapFromResult(int requestCode, Intent data) {
        return presenter.getCropResultBitmap(requestCode, data);
    }

    /**
     * On failure it shows a fixed toast. On success it shows the uploaded bitmap locally unless
     * the bitmap has been recycled meanwhile, since drawing a recycled bitmap throws.
     */
    public void uploadPhoto(final Bitmap bitmap) {
        presenter.uploadProfileBitmap(bitmap, new WrmPresenter.PresenterFunctionWithReturn() {
            @Override
            public void call(Boolean result) {
                if (!result) {
                    WrmViewUtils.showCenterToast(getWrmActivity(), "头像上传失败");
                } else {
                    if (!bitmap.isRecycled()) {
                        photo.setImageBitmap(bitmap);
                    }
                }
            }
        });
    }
}
