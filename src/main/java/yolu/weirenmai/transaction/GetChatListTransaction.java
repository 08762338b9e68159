package yolu.weirenmai.transaction;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import yolu.tools.storm.Query;
import yolu.tools.task.Task;
import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;
import yolu.weirenmai.model.Chat;
import yolu.weirenmai.persist.DbConverter;

public class GetChatListTransaction extends Task {

    private SQLiteOpenHelper dbHelper;

    public GetChatListTransaction(SQLiteOpenHelper dbHelper, TaskListener<List<Chat>> listener) {
        super(listener);
        this.dbHelper = dbHelper;
    }

    @Override
    protected Object execute() throws TaskError {
        return queryChatList();
    }

    protected List<Chat> queryChatList() throws TaskError {
        List<Chat> chatList = new ArrayList<Chat>();
        List<Long> ids = new ArrayList<Long>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        try {
            cursor = db.query("conversation", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                Chat chat = DbConverter.cursorToChat(cursor);
                if (!TextUtils.isEmpty(chat.getMessageId())) {
                    Query query = Query.where("mmessage_id", chat.getMessageId()).orderBy("time", " DESC").build();
                    Cursor msgCursor = db.query("chat_message",
                            null, query.getSelection(), query.getSelectionArgs(), null, null, null, "1");
                    if (msgCursor != null && msgCursor.moveToFirst()) {
                        chat.updateFromMessage(DbConverter.cursorToPersonalMessage(msgCursor));
                    }
                    if (msgCursor != null) {
                        msgCursor.close();
                    }
                }

                chatList.add(chat);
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

        Collections.sort(chatList, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByTimestamp((Chat) lhs, (Chat) rhs);
            }

            public int compareByTimestamp(final Chat a, final Chat b) {
                long x = a.getTimestamp();
                long y = b.getTimestamp();
                return x < y ? -1 : (x == y ? 0 : 1);
            }
        });

        return chatList;
    }
}
