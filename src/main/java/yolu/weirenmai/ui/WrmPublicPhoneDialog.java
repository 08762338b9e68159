package yolu.weirenmai.ui;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import yolu.weirenmai.R;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.manager.Session;
import yolu.weirenmai.utils.WrmViewUtils;

/**
 * Decides whether the own phone number is shown to a new contact. With no stored choice
 * (setting_ask_show_phone 0) it asks, saves the answer and reports onPublicPhone or
 * onPrivatePhone. With a stored choice it does not ask and reports onSelected: 2 means public,
 * any other value private.
 */
public class WrmPublicPhoneDialog {

    private static final String KEY_ASK_SHOW_PHONE = "setting_ask_show_phone";

    private Context context;

    public interface PublicPhoneListener {
        void onPublicPhone();

        void onPrivatePhone();

        void onSelected(boolean isPublic);
    }

    public WrmPublicPhoneDialog(Context context) {
        this.context = context;
    }

    /**
     * uid is the user the contact request goes to; the choice asked for is the same for everyone.
     */
    public void show(long uid, final FragmentManager fragmentManager, final PublicPhoneListener listener) {
        final Session session = WrmApplication.from(context).getSession();
        int askShowPhone = session.getSetting().getInt(KEY_ASK_SHOW_PHONE, 0);
        if (askShowPhone != 0) {
            listener.onSelected(askShowPhone == 2);
            return;
        }
        WrmSimpleDialogFragment.createWithButtons(context.getString(R.string.dialog_public_phone_title),
                context.getString(R.string.dialog_public_phone_subtitle),
                context.getString(R.string.not_public), context.getString(R.string.is_public))
                .show(fragmentManager, new WrmSimpleDialogFragment.OnDialogClickListener() {
                    @Override
                    public void onOkClick() {
                        saveChoice(session, true);
                        afterDismissal(fragmentManager, new Runnable() {
                            @Override
                            public void run() {
                                listener.onPublicPhone();
                            }
                        });
                    }

                    @Override
                    public void onCancelClick() {
                        saveChoice(session, false);
                        afterDismissal(fragmentManager, new Runnable() {
                            @Override
                            public void run() {
                                listener.onPrivatePhone();
                            }
                        });
                    }
                });
    }

    /**
     * Runs next once the dialog is gone: its dismissal pops the back stack down to it, which
     * would take a dialog shown on the request's answer along.
     */
    private static void afterDismissal(final FragmentManager fragmentManager, final Runnable next) {
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                fragmentManager.removeOnBackStackChangedListener(this);
                next.run();
            }
        });
    }

    private void saveChoice(Session session, boolean showPhone) {
        session.getRenmaiManager().setAskShowPhone(showPhone, new WrmRequestListener<Boolean>() {
            @Override
            public void onResult(Boolean result, WrmError error) {
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    WrmViewUtils.showCenterToast(context, error.getMessage());
                }
            }
        });
    }
}
