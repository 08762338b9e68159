/*
 * Runs on the task framework: execute delegates to updateUnreadCounts, which applies all room
 * updates inside one SQLite transaction, so either every room's count changes or none does.
 */
package yolu.weirenmai.transaction;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import yolu.tools.task.Task;
import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;
import yolu.weirenmai.asmackxx.OfflineRequest;

/**
 * Adds the offline message counts the IM server reported for each room to the unread count of
 * that room's conversation. The result is the number of messages added.
 */
public class UpdateChatListUnreadCountsTransaction extends Task {
    private SQLiteOpenHelper dbHelper;
    private OfflineRequest.Count counts;

    public UpdateChatListUnreadCountsTransaction(SQLiteOpenHelper dbHelper, OfflineRequest.Count counts, TaskListener<Integer> listener) {
        super(listener);
        this.dbHelper = dbHelper;
        this.counts = counts;
    }

    @Override
    protected Object execute() throws TaskError {
        return updateUnreadCounts();
    }

    protected Integer updateUnreadCounts() throws TaskError {
        // A null Count or a null room id array returns 0 without opening the database.
        long[] roomIds = counts == null ? null : counts.getRoomIds();
        if (roomIds == null) {
            return 0;
        }
        int added = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (long roomId : roomIds) {
                int count = counts.getCountForRoom(roomId);
                if (count > 0) {
                    // Rooms with a count of 0 or less are skipped. A room with no conversation row
                    // changes nothing but still adds to the total, so rooms 5:3, 7:0 and 9:2 give
                    // 5.
                    db.execSQL("UPDATE conversation SET unread = unread + ? WHERE room_id = ?",
                            new Object[]{count, roomId});
                    added += count;
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            added = 0;
        } finally {
            db.endTransaction();
            db.close();
        }
        return added;
    }
}
