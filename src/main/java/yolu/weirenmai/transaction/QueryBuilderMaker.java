/*
 * Builds the where-clauses that select conversation, message and room rows. A chat is keyed by
 * room_id when it is a group. Otherwise it is keyed by a uid column together with room_id 0.
 */
package yolu.weirenmai.transaction;

import yolu.tools.storm.Query;
import yolu.weirenmai.model.Chat;
import yolu.weirenmai.model.ChatRoomInfo;

public class QueryBuilderMaker {

    public static Query.QueryBuilder conversationQuery(long id,boolean group)
    {
        Query.QueryBuilder builder = Query.where(
                group ? "room_id": "luid" , id);

        // For a one-to-one chat with id 42 this yields luid=42 and room_id=0.
        if(!group)
            builder.where("room_id",0);
        return builder;
    }

    /**
     * Same shape as conversationQuery but keyed on muid, so id 42 outside a group gives muid=42
     * and room_id=0.
     */
    public static Query.QueryBuilder messageQuery(long id,boolean group)
    {
            Query.QueryBuilder builder= Query.where(group ? "room_id"
                    : "muid",id);

            if(!group)
                builder.where("room_id",0);
        return builder;
    }

    public static Query.QueryBuilder chatQuery(Chat chat)
    {
        return conversationQuery(chat.getChatId(),chat.isGroupChat());
    }

    /**
     * Filters on room_id alone, so the same clause can select both group_chat_info and
     * conversation rows of a room.
     */
    public static Query.QueryBuilder chatRoomInfoQuery(ChatRoomInfo roomInfo)
    {
        return Query.where("room_id", roomInfo.getRoomId());
    }


}
