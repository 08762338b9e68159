/*
 * Runs as a Task whose execute performs a schema migration: it checks sqlite_master for the old
 * table, works out which columns both tables share, then copies and drops inside one transaction.
 * The result is true only when the old table existed and the copy and drop both committed.
 */
package yolu.weirenmai.transaction;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import yolu.tools.task.Task;
import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;
import yolu.weirenmai.persist.WrmDb;

/**
 * Moves the rows of the old chat_list table into the conversation table that replaced it, then
 * drops the old table. Does nothing on a database that never had chat_list.
 */
public class UpdateDbTables extends Task {
    private SQLiteOpenHelper dbHelper;

    public UpdateDbTables(SQLiteOpenHelper dbHelper, TaskListener<Boolean> listener) {
        super(listener);
        this.dbHelper = dbHelper;
    }

    @Override
    protected Object execute() throws TaskError {
        return migrate();
    }

    @SuppressWarnings("deprecation")
    protected Boolean migrate() throws TaskError {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // Absence of chat_list returns false, the same value a failure gives.
            if (!tableExists(db, WrmDb.CHAT_LIST_TABLE)) {
                return false;
            }
            List<String> oldColumns = columns(db, WrmDb.CHAT_LIST_TABLE);
            List<String> shared = new ArrayList<String>();
            for (String column : columns(db, WrmDb.CONVERSATION_TABLE)) {
                // _id is left out, compared case-insensitively, so copied rows take new ids; other
                // names must match exactly. With conversation(_id, room_id, unread, title) and
                // chat_list(_id, room_id, unread) the list is "room_id","unread".
                if (!"_ID".equalsIgnoreCase(column) && oldColumns.contains(column)) {
                    shared.add("\"" + column + "\"");
                }
            }
            db.beginTransaction();
            try {
                // With no shared columns the old rows are dropped without being copied.
                if (!shared.isEmpty()) {
                    String list = android.text.TextUtils.join(",", shared);
                    // OR IGNORE skips rows that break a conversation constraint instead of failing
                    // the whole copy.
                    db.execSQL("INSERT OR IGNORE INTO " + WrmDb.CONVERSATION_TABLE + " (" + list + ") SELECT "
                            + list + " FROM " + WrmDb.CHAT_LIST_TABLE);
                }
                db.execSQL("DROP TABLE " + WrmDb.CHAT_LIST_TABLE);
                db.setTransactionSuccessful();
            } finally {
                // If anything before setTransactionSuccessful throws, the copy and the drop both
                // roll back and chat_list stays.
                db.endTransaction();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.close();
        }
    }

    private static boolean tableExists(SQLiteDatabase db, String table) {
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{table});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    private static List<String> columns(SQLiteDatabase db, String table) {
        List<String> names = new ArrayList<String>();
        // A limit of "0" returns no rows but still gives the table's column names.
        Cursor cursor = db.query(table, null, null, null, null, null, null, "0");
        try {
            for (String name : cursor.getColumnNames()) {
                names.add(name);
            }
        } finally {
            cursor.close();
        }
        return names;
    }
}
