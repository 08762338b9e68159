/*
 * Stand-in for two of a phone's own content providers, which Robolectric does not have: the
 * address book (authority com.android.contacts: Contacts.CONTENT_URI and Phone.CONTENT_URI) and
 * the gallery (authority media: MediaStore.Images.Media.EXTERNAL_CONTENT_URI, with the _data
 * column naming the picture's file; as the phone's media store it fills the picture's album, the
 * bucket, from the file's folder, and its dates, and puts a query's selection in parentheses after
 * WHERE). Rows are kept in an in-memory SQLite database; the Device commands "contact" and
 * "picture" put them in.
 */
package yolu.stubs.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class PhoneData extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT)");
        db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT, data1 TEXT, data2 INTEGER)");
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, mime_type TEXT,"
                + " bucket_id TEXT, bucket_display_name TEXT, date_added INTEGER, date_modified INTEGER)");
        return true;
    }

    /** The table a URI names: contacts/..., data/phones..., external/images/media... */
    private static String table(Uri uri) {
        String path = uri.getPath() == null ? "" : uri.getPath();
        return path.startsWith("/contacts") ? "contacts" : path.startsWith("/data/phones") ? "phones"
                : path.startsWith("/external/images/media") ? "images" : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        if (table == null) {
            return null;
        }
        if (table.equals("images") && uri.getPathSegments().size() > 3) {
            selection = "_id=?";
            selectionArgs = new String[] {uri.getLastPathSegment()};
        }
        SQLiteQueryBuilder query = new SQLiteQueryBuilder();
        query.setTables(table);
        return query.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String data = values.getAsString(MediaStore.MediaColumns.DATA);
        if ("images".equals(table(uri)) && data != null) {
            File file = new File(data);
            String folder = file.getParent() == null ? "" : file.getParent();
            values.put(MediaStore.Images.ImageColumns.BUCKET_ID, String.valueOf(folder.toLowerCase().hashCode()));
            values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, new File(folder).getName());
            values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
            values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        }
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public String getType(Uri uri) {
        return "images".equals(table(uri)) ? "image/jpeg" : null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
