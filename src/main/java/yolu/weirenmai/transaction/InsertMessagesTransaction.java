package yolu.weirenmai.transaction;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.util.LongSparseArray;

import java.util.ArrayList;
import java.util.List;

import yolu.tools.log.L;
import yolu.tools.storm.Query;
import yolu.tools.task.Task;
import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;
import yolu.weirenmai.model.Chat;
import yolu.weirenmai.model.ChatRoomInfo;
import yolu.weirenmai.model.PersonalMessage;
import yolu.weirenmai.persist.DbConverter;

/**
 * Bulk insert of incoming messages, then a refresh of the conversation row for each touched room
 * and each one-to-one peer. Returns the chats whose conversation row was inserted or updated.
 */
public class InsertMessagesTransaction extends Task {

    SQLiteOpenHelper dbHelper;
    List<PersonalMessage>messages=new ArrayList<PersonalMessage>();
    @Override
    protected Object execute() throws TaskError {
        return insertMessages();
    }

    public InsertMessagesTransaction(SQLiteOpenHelper dbHelper,List<PersonalMessage> messages, TaskListener<List<Chat>> listener) {
        super(listener);
        this.messages.addAll(messages);
        this.dbHelper=dbHelper;
    }

    protected List<Chat> insertMessages() throws TaskError {

        StringBuilder builder=new StringBuilder();
        List<Long>uids=new ArrayList<Long>();
        List<Long>roomId=new ArrayList<Long>();
        // Builds an IN list of quoted ids. For ids 5 and 7 it gives "mmessage_id in ('5','7',0)".
        // The closing 0 ends the list after the trailing comma, so an empty message list still
        // yields "mmessage_id in (0)".
        builder.append("mmessage_id").append(" in (");
        for(PersonalMessage msg:messages)
        {
            builder.append(DatabaseUtils.sqlEscapeString(String.valueOf(msg.getMessageId()))).append(',');
            // Room id 0 marks a one-to-one message, which is grouped by sender uid; other messages
            // are grouped by room. Both lists are kept free of duplicates.
            if(msg.getRoomId()==0)
            {
                if(!uids.contains(msg.getUid()))
                    uids.add(msg.getUid());
            }else{
                if(!roomId.contains(msg.getRoomId()))
                    roomId.add(msg.getRoomId());
            }
        }
        builder.append("0)");

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try{
            Cursor cursor=db.query("chat_message",new String[]{"mmessage_id"},builder.toString(),null,null,null,null);
            List<PersonalMessage> msgList= new ArrayList<PersonalMessage>();
            if(cursor!=null&&cursor.getCount()!=0)
            {
                List<String > ids=new ArrayList<String>();

                while(cursor.moveToNext())
                {
                    ids.add(cursor.getString(0));
                }
                cursor.close();
                for(PersonalMessage msg:messages)
                {
                    // Only messages whose id was not returned by the query are kept for insertion.
                    if(!ids.contains(msg.getMessageId()))
                        msgList.add(msg);
                }

                //reinitialize room id and uids
                roomId.clear();
                uids.clear();
                // The ids are collected again over all messages, not only the new ones, so
                // conversations are refreshed even when every message was already stored.
                for(PersonalMessage msg:messages)
                {   builder.append(msg.getMessageId()).append(',');
                    if(msg.getRoomId()==0)
                    {
                        if(!uids.contains(msg.getUid()))
                            uids.add(msg.getUid());
                    }else{
                        if(!roomId.contains(msg.getRoomId()))
                            roomId.add(msg.getRoomId());
                    }

                }
            }
            else{
                // Nothing matched, so every message counts as new.
                msgList=messages;
                if(cursor!=null)
                    cursor.close();
            }
            db.beginTransaction();
            // Unread counts per peer uid. Only new one-to-one messages with silent == 0 count;
            // group messages add nothing here.
            LongSparseArray<Integer> unreadCountMap = new LongSparseArray<Integer>();
            for(PersonalMessage msg:msgList)
            {

                if(msg.getRoomId()==0 && msg.getSilent()==0)
                {
                    Integer value=unreadCountMap.get(msg.getUid());
                    if(value==null)
                        value=0;
                    unreadCountMap.put(msg.getUid(),value+1);
                }

                // A failed insert is ignored so the rest of the batch still goes in.
                try{
                    db.insert("chat_message", null, DbConverter.personalMessageToValues(msg));

                }catch(Exception e){}

            }
            List<Chat> changedChats = new ArrayList<Chat>();

            L.getLogger().debug("INSERT offline message, %d/%d", msgList.size(), messages.size());


            // room id update
            for(Long id:roomId)
            {
                Query query=QueryBuilderMaker.messageQuery(id,true).build();
                Cursor cursor1=db.query("chat_message",null,query.getSelection(),query.getSelectionArgs(),null,null,"time DESC", "1");

                if(cursor1.getCount()!=0)
                {

                    cursor1.moveToFirst();
                    PersonalMessage lastmsg=DbConverter.cursorToPersonalMessage(cursor1);
                    ContentValues values=new ContentValues();

                    values.put("lmessage_id",lastmsg.getMessageId());
                    query=QueryBuilderMaker.conversationQuery(id,true).build();
                    int updateCount=db.update("conversation",values,query.getSelection(),query.getSelectionArgs());
                    if(updateCount==0)
                    {
                        query=Query.where("room_id",id).orderBy("_ID", " DESC").build();
                        Cursor roomInfoCursor=db.query("group_chat_info",null,query.getSelection(),query.getSelectionArgs(),null,null,query.getOrderBy());
                        if(roomInfoCursor!=null)
                        {
                            Chat chat=null;
                            if(roomInfoCursor.moveToFirst())
                            {
                                ChatRoomInfo info=DbConverter.cursorToChatRoomInfo(roomInfoCursor);
                                chat=info.toChat();
                                chat.updateFromMessage(lastmsg);
                            }
                            roomInfoCursor.close();

                            if(chat==null)
                            {
                                chat=new Chat();
                                chat.updateFromMessage(lastmsg);
                            }
                            if(chat!=null) {
                                db.insert("conversation",null,DbConverter.chatToValues(chat));
                                changedChats.add(chat);
                            }
                        }

                    }else{
                        Chat chat=new Chat();
                        chat.setRoomId(id);
                        changedChats.add(chat);
                    }
                }
                cursor1.close();
            }

            // uid list update
            for(Long id:uids)
            {
                // New unread count = new non-silent messages from this peer + the stored count.
                // For example, 2 new + 3 stored gives 5.
                Integer unreadCount=unreadCountMap.get(id);
                if(unreadCount==null)
                    unreadCount=0;
                Query query=QueryBuilderMaker.messageQuery(id,false).build();
                Cursor cursor1=db.query("chat_message",null,query.getSelection(),query.getSelectionArgs(),null,null,"time DESC", "1");

                if(cursor1.getCount()!=0)
                {
                    query=QueryBuilderMaker.conversationQuery(id,false).build();
                    Cursor unreadQuery=db.query("conversation", new String[]{"unread"}, query.getSelection(), query.getSelectionArgs(), null, null, null);

                    if(unreadQuery!=null) {
                        if(unreadQuery.moveToFirst()){
                            unreadCount+=unreadQuery.getInt(0);
                        }
                        unreadQuery.close();
                    }

                    cursor1.moveToFirst();

                    PersonalMessage lastmsg=DbConverter.cursorToPersonalMessage(cursor1);
                    ContentValues values=new ContentValues();

                    values.put("lmessage_id",lastmsg.getMessageId());
                    values.put("unread",unreadCount);

                    // query still holds the conversation selection, so this update hits the same
                    // row the stored unread count was read from.
                    int updateCount=db.update("conversation",values,query.getSelection(),query.getSelectionArgs());
                    if(updateCount==0)
                    {

                        Chat chat=new Chat();
                        chat.updateFromMessage(lastmsg);
                        chat.setUnreadCount(unreadCount);
                        db.insert("conversation",null,DbConverter.chatToValues(chat));
                        changedChats.add(chat);
                    }
                    else
                    {
                        // An existing row is reported as a Chat carrying only the uid.
                        Chat chat=new Chat();
                        chat.setUid(id);
                        changedChats.add(chat);
                    }

                }
                cursor1.close();
            }
            return changedChats;
        }
        finally{
            // Success is always marked, so rows written before an exception are committed too.
            // Exceptions raised here, such as when the transaction never began, are swallowed.
            try {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }catch(Exception e){
            }
        }

    }


}
