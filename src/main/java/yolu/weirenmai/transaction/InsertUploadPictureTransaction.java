/*
 * Replaces the feed_picture rows of one parent with a fresh set built from parallel lists of
 * picture ids and local paths. The old rows for parent_id are deleted and the new ones inserted
 * inside one transaction, so on failure the old set remains and false is returned. Each new
 * PictureItem gets the given type and parentId.
 */
package yolu.weirenmai.transaction;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

import yolu.tools.log.L;
import yolu.tools.storm.Query;
import yolu.tools.task.Task;
import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;
import yolu.weirenmai.model.PictureItem;
import yolu.weirenmai.persist.DbConverter;

public class InsertUploadPictureTransaction extends Task {

    private SQLiteOpenHelper dbHelper;
    private long parentId;
    /**
     * Parallel to localPaths: index i of each list describes the same picture, so localPaths needs
     * at least as many entries as pictureIds.
     */
    private List<Long> pictureIds;
    private List<String> localPaths;
    private PictureItem.PICTURE_TYPE type;

    @Override
    protected Object execute() throws TaskError{
        return insertUploadPictures();
    }

    public InsertUploadPictureTransaction(SQLiteOpenHelper dbHelper, PictureItem.PICTURE_TYPE type,long parentId,List pictureId,List path,
                                          TaskListener<Boolean> listener) {
        super(listener);
        this.dbHelper = dbHelper;
        this.parentId=parentId;
        this.pictureIds=pictureId;
        this.localPaths=path;
        this.type = type;
    }

    protected Boolean insertUploadPictures() throws TaskError{
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Boolean success = true;
        db.beginTransaction();
        Cursor cursor=null;
        try {
            Query query= Query.where("parent_id",parentId).build();
            cursor=db.query("feed_picture",null,query.getSelection(),query.getSelectionArgs(),null,null,null);
            // The delete runs only when rows exist. For example, two stored rows and three ids
            // leave three new rows, and an empty id list leaves the parent with none.
            if(cursor.getCount()!=0) {
                cursor.moveToFirst();
                db.delete("feed_picture", query.getSelection(), query.getSelectionArgs());
            }
            // One row is inserted for each picture id, in list order.
            for(int i=0;i<pictureIds.size();i++) {
                PictureItem item=new PictureItem();
                item.setType(type);
                item.setParentId(parentId);
                item.setPictureId(pictureIds.get(i));
                item.setLocalPath(localPaths.get(i));
                db.insert("feed_picture", null, DbConverter.pictureItemToValues(item));
            }
            db.setTransactionSuccessful();
        }
        catch (Exception e) {
            success = false;
            L.getLogger().debug(e.toString());
        }
        finally{
            if(cursor!=null&&!cursor.isClosed())
                cursor.close();
            db.endTransaction();
            db.close();
        }
        return success;
    }

}
