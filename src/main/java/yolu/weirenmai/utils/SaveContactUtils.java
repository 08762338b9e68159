/*
 * Builds an insert intent for the system address book from a profile and can route it to the stock
 * contacts app. fillContactIntent copies the profile's text fields into the intent's extras.
 * setContactsPackage then asks the package manager which activities handle the intent and pins it
 * to the contacts app if that app is among them. The two methods keep no state of their own. They
 * work only on the Intent the caller passes in.
 */
package yolu.weirenmai.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.List;

import yolu.weirenmai.model.BasicInfo;
import yolu.weirenmai.model.ProfileContact;

public class SaveContactUtils {

    /**
     * Package name compared with each resolved activity's package; only this exact name counts as
     * the contacts app.
     */
    private static final String CONTACTS_PACKAGE = "com.android.contacts";

    private SaveContactUtils() {
    }

    /**
     * Puts the profile's name, organisation, title, mobile, landline and email into an insert
     * intent of the system address book. Empty values are left out.
     */
    public static void fillContactIntent(Intent intent, Context context, ProfileContact contact, BasicInfo basicInfo) {
        // A null basicInfo or contact skips only its own fields, so either can be missing.
        if (basicInfo != null) {
            putIfNotEmpty(intent, ContactsContract.Intents.Insert.NAME, basicInfo.getName());
            putIfNotEmpty(intent, ContactsContract.Intents.Insert.COMPANY, basicInfo.getOrg());
            putIfNotEmpty(intent, ContactsContract.Intents.Insert.JOB_TITLE, basicInfo.getTitle());
        }
        if (contact != null) {
            if (!TextUtils.isEmpty(contact.getMobile())) {
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, contact.getMobile());
                // The type extra is set only together with its number, so the contacts app files
                // the mobile as mobile and the landline (secondary phone) as work.
                intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            }
            if (!TextUtils.isEmpty(contact.getPhone())) {
                intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, contact.getPhone());
                intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
            }
            if (!TextUtils.isEmpty(contact.getEmail())) {
                intent.putExtra(ContactsContract.Intents.Insert.EMAIL, contact.getEmail());
                intent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE,
                        ContactsContract.CommonDataKinds.Email.TYPE_WORK);
            }
        }
    }

    /**
     * Sends the intent to the system contacts app when it is one of the apps that can take it;
     * otherwise the intent is left for the system to resolve.
     */
    public static void setContactsPackage(Context context, Intent intent) {
        // With flags 0 every matching activity is listed; if the contacts app is not among them,
        // the package stays unset.
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
        if (infos != null) {
            for (ResolveInfo info : infos) {
                if (info.activityInfo != null && CONTACTS_PACKAGE.equals(info.activityInfo.packageName)) {
                    // The first match decides, so the loop ends here.
                    intent.setPackage(CONTACTS_PACKAGE);
                    return;
                }
            }
        }
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so neither adds an extra.
     */
    private static void putIfNotEmpty(Intent intent, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            intent.putExtra(key, value);
        }
    }
}
