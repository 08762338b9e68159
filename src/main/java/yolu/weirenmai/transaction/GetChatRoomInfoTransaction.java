package yolu.weirenmai.transaction;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import yolu.tools.storm.Query;
import yolu.tools.task.Task;
import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;
import yolu.weirenmai.model.ChatRoomInfo;
import yolu.weirenmai.persist.DbConverter;

public class GetChatRoomInfoTransaction extends Task {
    private SQLiteOpenHelper dbHelper;
    private long roomId;

    public GetChatRoomInfoTransaction(SQLiteOpenHelper dbHelper, long roomId, TaskListener<ChatRoomInfo> listener) {
        super(listener);
        this.dbHelper = dbHelper;
        this.roomId = roomId;
    }

    @Override
    protected Object execute() throws TaskError {
        return queryChatRoomInfo();
    }

    protected ChatRoomInfo queryChatRoomInfo() throws TaskError {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            Query query = Query.where("room_id", roomId).orderBy("_ID", " DESC").build();
            cursor = db.query("group_chat_info", null, query.getSelection(), query.getSelectionArgs(), null, null, query.getOrderBy());
            ChatRoomInfo people = null;
            if (cursor.moveToFirst()) {
                people = DbConverter.cursorToChatRoomInfo(cursor);
            }

            return people;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            db.close();
        }

        return null;
    }
}
