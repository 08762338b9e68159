package yolu.weirenmai.transaction;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import yolu.tools.storm.Query;
import yolu.tools.task.Task;
import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;

public class DeleteFeedPictureTransaction extends Task {
    private long pictureId;
    private long parentId;

    private SQLiteOpenHelper dbHelper;

    public DeleteFeedPictureTransaction(SQLiteOpenHelper dbHelper, long parentId, long pictureId, TaskListener<Boolean> listener) {
        super(listener);
        this.dbHelper = dbHelper;
        this.pictureId = pictureId;
        this.parentId = parentId;
    }

    @Override
    protected Object execute() throws TaskError {
        return deletePicture();
    }

    protected Boolean deletePicture() throws TaskError {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        try {
            Query query = Query.where("picture_id", pictureId).where("parent_id", parentId).build();
            db.delete("feed_picture", query.getSelection(), query.getSelectionArgs());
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
