/*
 * Runs as a Task whose execute sets the notify column of one group_chat_info row and reports
 * whether any row changed.
 */
package yolu.weirenmai.transaction;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import yolu.tools.task.Task;
import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;

/**
 * Stores a room's notify flag (1 on, 0 off) in its group_chat_info row.
 */
public class UpdateChatRoomNotifyTransaction extends Task {
    private SQLiteOpenHelper dbHelper;
    private long roomId;
    private int notify;

    public UpdateChatRoomNotifyTransaction(SQLiteOpenHelper dbHelper, long roomId, int notify, TaskListener<Boolean> listener) {
        super(listener);
        this.dbHelper = dbHelper;
        this.roomId = roomId;
        this.notify = notify;
    }

    @Override
    protected Object execute() throws TaskError {
        return updateNotify();
    }

    protected Boolean updateNotify() throws TaskError {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put("notify", notify);
            // True only when a row with this room_id exists; no row is inserted, so an unknown
            // room gives false.
            return db.update("group_chat_info", cv, "room_id=?", new String[]{String.valueOf(roomId)}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.close();
        }
    }
}
