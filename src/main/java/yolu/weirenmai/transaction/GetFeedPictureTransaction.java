package yolu.weirenmai.transaction;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import yolu.tools.task.Task;
import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;
import yolu.weirenmai.model.PictureItem;
import yolu.weirenmai.persist.DbConverter;

public class GetFeedPictureTransaction extends Task {

    private SQLiteOpenHelper dbHelper;

    public GetFeedPictureTransaction(SQLiteOpenHelper dbHelper, TaskListener<List<PictureItem>> listener) {
        super(listener);
        this.dbHelper = dbHelper;
    }

    @Override
    protected Object execute() throws TaskError {
        return queryFeedPictures();
    }

    protected List<PictureItem> queryFeedPictures() throws TaskError {
        List<PictureItem> pictures = new ArrayList<PictureItem>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        try {
            cursor = db.query("feed_picture", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                PictureItem picture = DbConverter.cursorToPictureItem(cursor);
                pictures.add(picture);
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

        return pictures;
    }
}
