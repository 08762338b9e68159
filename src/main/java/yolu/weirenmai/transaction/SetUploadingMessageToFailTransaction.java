package yolu.weirenmai.transaction;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import yolu.tools.storm.Query;
import yolu.tools.task.Task;
import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;
import yolu.weirenmai.model.PersonalMessage;

public class SetUploadingMessageToFailTransaction extends Task {

    private SQLiteOpenHelper dbHelper;

    @Override
    protected Object execute() throws TaskError {
        return setUploadingMessagesToFail();
    }

    public SetUploadingMessageToFailTransaction(SQLiteOpenHelper dbHelper, TaskListener<Boolean> listener) {
        super(listener);
        this.dbHelper = dbHelper;
    }

    /**
     * Marks every chat_message row whose is_success holds the Sending code as Error, using one
     * update inside a transaction. It takes no input besides the helper, so it acts on all
     * conversations at once.
     */
    protected Boolean setUploadingMessagesToFail() throws TaskError {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Only rows still in Sending change; rows in Error or any other state keep their
            // codes.
            Query query=Query.where("is_success",PersonalMessage.MessageStatus.Sending.getCode()).build();
            ContentValues cv=new ContentValues();
            cv.put("is_success",PersonalMessage.MessageStatus.Error.getCode());
            db.update("chat_message", cv, query.getSelection(), query.getSelectionArgs());
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // A failure skips setTransactionSuccessful, so endTransaction rolls the update back.
            // The method still returns true, so the listener cannot tell this case from success.
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
        return true;
    }
}
