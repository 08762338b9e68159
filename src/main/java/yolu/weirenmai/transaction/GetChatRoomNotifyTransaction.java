package yolu.weirenmai.transaction;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.util.LongSparseArray;

import yolu.tools.task.Task;
import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;

@Deprecated
public class GetChatRoomNotifyTransaction extends Task {
    private SQLiteOpenHelper dbHelper;
    long roomId;

    public GetChatRoomNotifyTransaction(SQLiteOpenHelper dbHelper, long roomId, TaskListener<LongSparseArray<Integer>> listener) {
        super(listener);
        this.dbHelper = dbHelper;
        this.roomId = roomId;
    }

    public GetChatRoomNotifyTransaction(SQLiteOpenHelper dbHelper, TaskListener<LongSparseArray<Integer>> listener) {
        super(listener);
        this.dbHelper = dbHelper;
        this.roomId = -1;
    }

    @Override
    protected Object execute() throws TaskError {
        return queryNotifySettings();
    }

    protected LongSparseArray<Integer> queryNotifySettings() throws TaskError {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        LongSparseArray<Integer> map = new LongSparseArray<>();
        try {
            if (roomId <= 0) {
                cursor = db.query("group_chat_info", new String[]{"room_id", "notify"},
                        null, null, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(0);
                        int notify = cursor.getInt(1);
                        map.put(id, notify);
                    }
                }
            } else {
                cursor = db.query("group_chat_info", new String[]{"notify"},
                        "room_id" + "=" + roomId, null, null, null, null);
                int notify = cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : 1;
                map.put(roomId, notify);
            }
        } catch (Exception e) {
            map.put(roomId, 1);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        return map;
    }
}
