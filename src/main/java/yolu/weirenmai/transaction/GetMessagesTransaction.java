package yolu.weirenmai.transaction;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import yolu.tools.task.Task;
import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;
import yolu.weirenmai.model.PersonalMessage;
import yolu.weirenmai.persist.DbConverter;

public class GetMessagesTransaction extends Task {

    private SQLiteOpenHelper dbHelper;
    private long time;
    private int limit;
    private int direction;
    private long userId;
    private boolean isRoom;

    public GetMessagesTransaction(SQLiteOpenHelper dbHelper, long userId, boolean isRoom, long time, int limit, int direction, TaskListener<List<PersonalMessage>> listener) {
        super(listener);
        this.userId = userId;
        this.time = time;
        this.limit = limit;
        this.direction = direction;
        this.dbHelper = dbHelper;
        this.isRoom = isRoom;
    }

    @Override
    protected Object execute() throws TaskError {
        return queryMessages();
    }

    protected List<PersonalMessage> queryMessages() throws TaskError {
        List<PersonalMessage> messages = new ArrayList<PersonalMessage>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        try {
            String selection = "muid = ? AND time" + (direction == 0 ? " > ? " : " < ?") + " AND " + "room_id" + " = 0";

            cursor = db.query("chat_message", null,
                    isRoom ? "room_id = ? AND time" + (direction == 0 ? " > ? " : " < ?") : selection,
                    new String[]{String.valueOf(userId), String.valueOf(time)},
                    null, null, "time DESC", String.valueOf(limit));
            while (cursor.moveToNext()) {
                PersonalMessage message = DbConverter.cursorToPersonalMessage(cursor);
                messages.add(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            db.endTransaction();
            db.close();
        }

        return messages;
    }
}
