/*
 * Inserts or refreshes one conversation row for a Chat, adding unreadDelta to the unread count
 * already stored. The row is found through QueryBuilderMaker.chatQuery: by room_id for group
 * chats, or by luid together with room_id 0 for one-to-one chats. The result is true unless an
 * exception is caught.
 */
package yolu.weirenmai.transaction;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import yolu.tools.storm.Query;
import yolu.tools.task.Task;
import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;
import yolu.weirenmai.model.Chat;
import yolu.weirenmai.persist.DbConverter;

public class InsertOrUpdateChatListTransaction extends Task{

    private SQLiteOpenHelper dbHelper;
    private Chat chat;
    /**
     * Added to the stored unread count, so a negative value lowers it; for example, stored 3 with
     * delta -3 gives 0.
     */
    private int unreadDelta;

    @Override
    protected Object execute() throws TaskError {
        return insertOrUpdateChat();
    }

    public InsertOrUpdateChatListTransaction(SQLiteOpenHelper dbHelper,Chat chat,int delta, TaskListener<Boolean> listener) {
        super(listener);
        this.dbHelper = dbHelper;
        this.chat = chat;
        this.unreadDelta=delta;
    }

    protected Boolean insertOrUpdateChat() throws TaskError {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Boolean success = true;
        Cursor cursor=null;
        try{
            Query query = QueryBuilderMaker.chatQuery(chat).build();
            cursor =db.query("conversation",null,query.getSelection(),query.getSelectionArgs(),null,null,null);
            if(cursor!=null&&cursor.moveToFirst())
            {
               // For example, a stored unread of 2 with a delta of 1 sets the chat's count to 3
               // before it is written. When no row exists, the chat's own count is written
               // unchanged.
               int unreadCount=cursor.getInt(cursor.getColumnIndex("unread"));
               chat.setUnreadCount(unreadCount+unreadDelta);
               //uid not change
               if(chat.getUid() == 0 || cursor.getLong(cursor.getColumnIndex("luid"))==chat.getUid())
               {
                    db.replace("conversation",null,DbConverter.chatToValues(chat));
               }else
               {
                   db.update("conversation",DbConverter.chatToValues(chat),query.getSelection(),query.getSelectionArgs());
                   // This early return still runs the finally block, which closes the cursor and
                   // the database.
                   return true;
               }
            }else
            {
                db.replace("conversation",null,DbConverter.chatToValues(chat));
            }
        }catch (Exception e)
        {
            success=false;
            e.printStackTrace();
        }finally {
            if(cursor!=null&&!cursor.isClosed())
                cursor.close();
            db.close();
        }

        return success;
    }
}
