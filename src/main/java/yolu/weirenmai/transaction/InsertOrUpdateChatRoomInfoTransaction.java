/*
 * Stores a ChatRoomInfo in group_chat_info and copies its short form onto the matching
 * conversation row. Rows with the same room_id but another owner_uid are deleted first, and then
 * replace writes the new row. The three writes run without a surrounding database transaction, so
 * each takes effect as it runs. The result is false if any step throws.
 */
package yolu.weirenmai.transaction;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import yolu.tools.storm.Query;
import yolu.tools.task.Task;
import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;
import yolu.weirenmai.model.ChatRoomInfo;
import yolu.weirenmai.persist.DbConverter;

public class InsertOrUpdateChatRoomInfoTransaction extends Task {
    private SQLiteOpenHelper dbHelper;
    private ChatRoomInfo roomInfo;

    @Override
    protected Object execute() throws TaskError {
        return insertOrUpdateChatRoomInfo();
    }

    public InsertOrUpdateChatRoomInfoTransaction(SQLiteOpenHelper dbHelper, ChatRoomInfo info, TaskListener<Boolean> listener) {
        super(listener);

        this.dbHelper = dbHelper;
        this.roomInfo = info;
    }

    protected Boolean insertOrUpdateChatRoomInfo() throws TaskError {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Boolean success = true;

        try {

            long cur_uid=roomInfo.getOwnerId();
            Query query = QueryBuilderMaker.chatRoomInfoQuery(roomInfo).build();
            ContentValues cv=DbConverter.chatRoomInfoToValues(roomInfo);

            // The selection from chatRoomInfoQuery is room_id, and the added owner_uid condition
            // narrows it. For example, with room 7 and a new owner 9, a row owned by uid 5 is
            // removed and a row owned by 9 stays in place.
            db.delete("group_chat_info",query.getSelection()+" AND owner_uid!="+cur_uid,query.getSelectionArgs());
            db.replace("group_chat_info",null,cv);

            // keep the matching conversation row in sync with the room info
            if(roomInfo.getRoomId() != 0) {
                db.update("conversation", DbConverter.chatRoomInfoToShortValues(roomInfo), query.getSelection(), query.getSelectionArgs());
            }



        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        }
        finally{
            db.close();
        }

        return success;
    }

}
