package yolu.weirenmai.transaction;

import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

import yolu.tools.task.Task;
import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;

public class DeleteChatRoomsTransaction extends Task {
    private SQLiteOpenHelper dbHelper;
    List<Long> roomIds;

    public DeleteChatRoomsTransaction(SQLiteOpenHelper dbHelper, List<Long> roomIds, TaskListener<Boolean> listener) {
        super(listener);
        this.dbHelper = dbHelper;
        this.roomIds = roomIds;
    }

    @Override
    protected Object execute() throws TaskError {
        return deleteRooms();
    }

    protected Boolean deleteRooms() throws TaskError {
        return true;
    }
}
