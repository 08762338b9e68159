/*
 * Inserts one PersonalMessage into chat_message, or updates it if it is already there, inside a
 * database transaction. The task reports true on success and false if any step throws. A row
 * counts as existing only when both mmessage_id and muid match the message, so the same message id
 * under another uid gets its own row.
 */
package yolu.weirenmai.transaction;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import yolu.tools.storm.Query;
import yolu.tools.task.Task;
import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;
import yolu.weirenmai.model.PersonalMessage;
import yolu.weirenmai.persist.DbConverter;

public class InsertMessageTransaction extends Task {


    private SQLiteOpenHelper dbHelper;
    private PersonalMessage message;
    private long spareId;

    @Override
    protected Object execute() throws TaskError {
        return insertMessage();
    }

    public InsertMessageTransaction(SQLiteOpenHelper dbHelper, PersonalMessage message, TaskListener<Boolean> listener) {
        super(listener);
        this.dbHelper = dbHelper;
        this.message = message;
    }

    protected Boolean insertMessage() throws TaskError {
        Boolean success = true;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // If an exception skips setTransactionSuccessful, endTransaction rolls back everything
        // written since this point.
        db.beginTransaction();
        try {
            Query query = Query.where("mmessage_id", message.getMessageId())
                    .where("muid", message.getUid())
                    .build();
            Cursor cursor = db.query("chat_message",null,query.getSelection(),query.getSelectionArgs(),null,null,null);
            // With no matching row a fresh one is inserted; otherwise the update rewrites every
            // row the query matches with the same values.
            if(cursor==null||cursor.getCount()==0) {
                db.insert("chat_message", null, DbConverter.personalMessageToValues(message));
            }
            else {
                db.update("chat_message", DbConverter.personalMessageToValues(message),query.getSelection(),query.getSelectionArgs());
            }
            if(cursor!=null) {
                cursor.close();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Exceptions are caught here, so the listener receives false instead of a TaskError.
            success = false;
            e.printStackTrace();
        } finally {
            db.endTransaction();
            // The database is closed after every call; the helper's next getWritableDatabase opens
            // it again.
            db.close();
        }
        return success;
    }
}
