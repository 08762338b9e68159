/*
 * Writes one or many UserInfo records into user_info with replace, all inside one database
 * transaction. Both constructors fill the users list; the single-user one wraps its argument in a
 * new list. The method returns true whenever it completes without throwing.
 */
package yolu.weirenmai.transaction;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import yolu.tools.task.Task;
import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;
import yolu.weirenmai.model.UserInfo;
import yolu.weirenmai.persist.DbConverter;

public class SaveUserInfoTransaction extends Task {

    SQLiteOpenHelper dbHelper;
    /**
     * Records to write, in list order. Replace removes any existing row that conflicts on a unique
     * key before inserting the new one.
     */
    List<UserInfo> users;


    @Override
    protected Object execute() throws TaskError {
        return saveUserInfos();
    }

    public SaveUserInfoTransaction(SQLiteOpenHelper dbHelper, UserInfo info,TaskListener<Boolean>listener)
    {
        super(listener);
        this.dbHelper=dbHelper;
        users=new ArrayList<UserInfo>();
        users.add(info);
    }

    public SaveUserInfoTransaction(SQLiteOpenHelper dbHelper,List<UserInfo> users,TaskListener<Boolean>listener)
    {
        super(listener);
        this.dbHelper=dbHelper;
        this.users=users;
    }

    protected Boolean saveUserInfos() throws TaskError
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv;
        db.beginTransaction();
        try{
            // An empty list writes nothing and still returns true.
            for(UserInfo info:users)
            {
                cv=DbConverter.userInfoToValues(info);
                db.replace("user_info",null,cv);
            }
        }finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
        return true;
    }
}
