/*
 * Reports whether the app holds READ_CONTACTS and a query of all contacts returns at least one
 * row; without the permission it returns false without querying, and the cursor is closed in
 * finally even if counting fails.
 */
package yolu.weirenmai.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;

public class CheckAuthorityUtil {
    public static boolean hasContactsPermission(Context context) {
        boolean permission = (context.getPackageManager().checkPermission("android.permission.READ_CONTACTS", context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
        if (permission) {
            Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            try {
                return cursor.getCount() > 0;
            } finally {
                cursor.close();
            }
        }
        return false;
    }
}
