/*
 * Runs as a task that reads the user_info row for one uid and returns it as a UserInfo, or null
 * when no row matches. The constructor stores the helper and uid, and execute passes
 * queryUserInfo's value back as the task result.
 */
package yolu.weirenmai.transaction;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import yolu.tools.storm.Query;
import yolu.tools.task.Task;
import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;
import yolu.weirenmai.model.UserInfo;
import yolu.weirenmai.persist.DbConverter;

public class GetUserInfoTransaction extends Task{

    private SQLiteOpenHelper dbHelper;
    long uid;

    @Override
    protected Object execute() throws TaskError
    {
        return queryUserInfo();
    }

    public GetUserInfoTransaction(SQLiteOpenHelper dbHelper,long uid,TaskListener<UserInfo>listener)
    {
        super(listener);
        this.uid=uid;
        this.dbHelper = dbHelper;
    }

    protected UserInfo queryUserInfo() throws TaskError
    {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Query query=Query.where("uid",uid).build();
        UserInfo info=null;
        // Passing null for the column list fetches every column of the matched row.
        Cursor cursor=db.query("user_info",null,query.getSelection(),query.getSelectionArgs(),null,null,null);
        try {
            // Only the first matching row is converted, and an empty or null cursor leaves info as
            // null.
            if(cursor!=null&&cursor.moveToFirst())
                info=DbConverter.cursorToUserInfo(cursor);
        } finally {
            if(cursor!=null)
                cursor.close();
        }
        return info;
    }
}
