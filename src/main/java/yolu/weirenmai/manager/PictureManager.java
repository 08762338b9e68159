/*
 * Handles one account's picture work. It builds upload requests through WrmApi with the account's
 * session id, and it queues database transactions that record, load and delete feed pictures on
 * the shared TaskQueue. All transactions use a database helper obtained once in the constructor
 * for the account's uid. An in-memory string map, which lives only as long as this object, lets
 * callers store strings and read them back by key.
 */
package yolu.weirenmai.manager;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yolu.tools.storm.Storm;
import yolu.tools.task.Task;
import yolu.tools.task.TaskListener;
import yolu.tools.task.TaskQueue;
import yolu.tools.utils.StringUtils;
import com.android.volley.Request;
import yolu.weirenmai.core.WrmApi;
import yolu.weirenmai.core.WrmMultipartRequestListener;
import yolu.weirenmai.model.Account;
import yolu.weirenmai.model.PictureItem;
import yolu.weirenmai.persist.WrmDb;
import yolu.weirenmai.transaction.DeleteFeedPictureTransaction;
import yolu.weirenmai.transaction.GetFeedPictureTransaction;
import yolu.weirenmai.transaction.InsertUploadPictureTransaction;

public class PictureManager {
    private Context context;
    private Account account;
    private EventBus eventBus;
    private TaskQueue taskQueue;
    private WrmApi wrmApi;
    private SQLiteOpenHelper dbHelper;

    private Map<String, String> stringCache;


    public PictureManager(Context context, WrmApi wrmApi, EventBus eventBus, TaskQueue tq, Account account) {
        this.context = context;
        this.wrmApi = wrmApi;
        this.eventBus = eventBus;
        this.taskQueue = tq;
        this.account = account;

        // Storm.getHelper is given the account's uid, so the helper serves the WrmDb database of
        // this account.
        dbHelper = Storm.getHelper(context, WrmDb.class, account.getUid());
        stringCache = new HashMap<String, String>();

    }

    /**
     * Returns the request built by WrmApi.uploadPicture, carrying the account's session id;
     * results are delivered to listener.
     */
    public Request createUploadRequest(final PictureItem.PICTURE_TYPE type, final long uid, final long id, File file, WrmMultipartRequestListener listener) {

        // 开始上传
        return wrmApi.uploadPicture(account.getSid(), type, id, uid, file, listener);
    }

    public Task loadFeedPictures(TaskListener<List<PictureItem>> listener) {
        return taskQueue.enqueue(new GetFeedPictureTransaction(dbHelper, listener));
    }

    public void uploadPictures(long mid, PictureItem.PICTURE_TYPE type, List<Long> ids, List<String> paths) {
        // ids and paths are paired by index, so they must be non-empty and of equal length; with 3
        // ids and 2 paths nothing is queued. No listener is passed, so the caller is not told when
        // the rows are written.
        if(mid > 0 && ids.size() > 0 && ids.size() == paths.size()) {
            taskQueue.enqueue(new InsertUploadPictureTransaction(dbHelper, type, mid, ids, paths, null));
        }
    }

    public void deleteFeedPicture(long mid, long id) {
        // Ignores non-positive ids; mid is passed through unchecked.
        if(id > 0) {
            taskQueue.enqueue(new DeleteFeedPictureTransaction(dbHelper, mid, id, null));
        }
    }

    public void putCache(String key, String value) {
        stringCache.put(key, value);
    }

    /**
     * A missing key hands null to StringUtils.nullToEmpty instead of returning it directly.
     */
    public String getCache(String key) {
        return StringUtils.nullToEmpty(stringCache.get(key));
    }


}
