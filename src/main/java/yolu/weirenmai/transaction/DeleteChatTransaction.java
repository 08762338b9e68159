package yolu.weirenmai.transaction;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import yolu.tools.storm.Query;
import yolu.tools.task.Task;
import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;

public class DeleteChatTransaction extends Task {
    private long chatId;
    private boolean isGroup;

    private SQLiteOpenHelper dbHelper;

    public DeleteChatTransaction(SQLiteOpenHelper dbHelper, long chatId, boolean isGroup, TaskListener<Boolean> listener) {
        super(listener);
        this.dbHelper = dbHelper;
        this.chatId = chatId;
        this.isGroup = isGroup;
    }

    @Override
    protected Object execute() throws TaskError {
        return deleteChat();
    }

    protected Boolean deleteChat() throws TaskError {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        try {
            Query query = QueryBuilderMaker.conversationQuery(chatId, isGroup).build();
            db.delete("conversation", query.getSelection(), query.getSelectionArgs());
            Query messageQuery = QueryBuilderMaker.messageQuery(chatId, isGroup).build();
            db.delete("chat_message", messageQuery.getSelection(), messageQuery.getSelectionArgs());
            if (isGroup) {
                db.delete("group_chat_info", query.getSelection(), query.getSelectionArgs());
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            db.endTransaction();
            db.close();
        }

        return true;
    }
}
