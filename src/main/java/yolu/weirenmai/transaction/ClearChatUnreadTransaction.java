package yolu.weirenmai.transaction;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import yolu.tools.storm.Query;
import yolu.tools.task.Task;
import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;

public class ClearChatUnreadTransaction extends Task {
    private long chatId;
    private boolean isGroup;

    private SQLiteOpenHelper dbHelper;

    public ClearChatUnreadTransaction(SQLiteOpenHelper dbHelper, long chatId, boolean isGroup, TaskListener<Boolean> listener) {
        super(listener);
        this.dbHelper = dbHelper;
        this.chatId = chatId;
        this.isGroup = isGroup;
    }

    @Override
    protected Object execute() throws TaskError {
        return clearUnread();
    }

    protected Boolean clearUnread() throws TaskError {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            Query query = QueryBuilderMaker.conversationQuery(chatId, isGroup).build();
            ContentValues cv = new ContentValues();
            cv.put("unread", 0);
            db.update("conversation", cv, query.getSelection(), query.getSelectionArgs());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.close();
        }

        return true;
    }
}
