package yolu.weirenmai.transaction;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import yolu.tools.task.Task;
import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;
import yolu.weirenmai.R;
import yolu.weirenmai.model.Album;

public class GetAlbumTransaction extends Task {

    private ContentResolver resolver;
    private Context context;

    public GetAlbumTransaction(Context context, ContentResolver resolver, TaskListener<List<Album>> taskListener) {
        super(taskListener);
        this.context = context;
        this.resolver = resolver;
    }

    @Override
    protected Object execute() throws TaskError {
        return queryAlbums();
    }

    protected List<Album> queryAlbums() throws TaskError {
        Cursor cursor = null;
        List<Album> list = new ArrayList<>();
        try {
            int count = 0;
            String[] picIds = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATA, "count (" + MediaStore.Images.Media.BUCKET_DISPLAY_NAME + ")"};
            // The selection closes the provider's WHERE parenthesis to append a GROUP BY per bucket
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picIds, " 1=1 )" +
                            " group by (" + MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    null, MediaStore.Images.Media.DATE_MODIFIED + " DESC ");
            while (cursor.moveToNext()) {
                Album ai = new Album();
                String id = cursor.getString(cursor.getColumnIndex(picIds[0]));
                String bucketName = cursor.getString(cursor.getColumnIndex(picIds[1]));
                String firstPicPath = cursor.getString(cursor.getColumnIndex(picIds[2]));
                int picCount = cursor.getInt(cursor.getColumnIndex(picIds[3]));
                ai.setId(id);
                ai.setBucketName(bucketName);
                ai.setFirstPicPath(firstPicPath);
                ai.setCount(picCount);
                count += ai.getCount();
                list.add(ai);
            }

            if (cursor.moveToFirst()) {
                Album ai = new Album();
                ai.setId("-1");
                ai.setBucketName(context.getString(R.string.all_album));
                ai.setFirstPicPath(cursor.getString(cursor.getColumnIndex(picIds[2])));
                ai.setCount(count);
                list.add(0, ai);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }
}
