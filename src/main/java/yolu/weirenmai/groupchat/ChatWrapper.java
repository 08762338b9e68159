/*
 * Wraps either a one-to-one Smack Chat or a multi-user room behind one send method, and keeps a
 * process-wide static registry of rooms. joinRoom records the room id, reuses or creates the
 * MultiUserChat cached for that id, and joins without history. rejoinRoom goes through joinRoom
 * only for ids already recorded, so leaveRoom, clearRooms and setRoomIds decide which rooms can be
 * rejoined. openChat reuses one Chat per target through a fixed thread id. The registry is created
 * on first use and shared by every static method.
 */
package yolu.weirenmai.groupchat;

import android.support.v4.util.LongSparseArray;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;

import yolu.weirenmai.asmackxx.WrmMessageExtension;

/**
 * Each instance built by the static factories holds exactly one of chat or multiUserChat, and
 * sendMessage sends through whichever one is set.
 */
public class ChatWrapper
{
    MultiUserChat multiUserChat;
    Chat chat;
    
    private ChatWrapper(Chat chat)
    {
        this.chat = chat;
    }
    
    private ChatWrapper(Chat chat, String nickname)
    {
        this.chat = chat;
        this.nickname = nickname;
    }
    
    private ChatWrapper(MultiUserChat multiUserChat, String nickname)
    {
        this.multiUserChat = multiUserChat;
        this.nickname = nickname;
    }
    
    /**
     * Shared by all static methods; getManager creates it on first use, and clearRooms empties it
     * rather than replacing it.
     */
    static ChatWrapperManager manager;
    
    private static ChatWrapperManager getManager()
    {
        if (manager == null)
        {
            manager = new ChatWrapperManager();
        }
        return manager;
    }
    
    /**
     * The room id is recorded and the room is cached before join runs, so if join throws, the id
     * stays registered and a later rejoinRoom will try again with the same cached room.
     */
    public static ChatWrapper joinRoom(XMPPConnection conn, long uid, long roomId, boolean fresh, String nickname)
        throws SmackException.NotConnectedException, XMPPException.XMPPErrorException, SmackException.NoResponseException
    {
        getManager().addRoomId(roomId);
        MultiUserChat room = getManager().getRoom(roomId);
        if (room == null)
        {
            room = new MultiUserChat(conn,
                String.valueOf(roomId) + "@muc.chatservice.example");
            getManager().putRoom(roomId, room);
        }
        // The join runs when room.isJoined() is false or when the caller asks for a fresh join.
        if (!room.isJoined() || fresh)
        {
            DiscussionHistory discussionHistory = new DiscussionHistory();
            // Zero stanzas asks the room to send no earlier messages on join, so only messages
            // after the join arrive.
            discussionHistory.setMaxStanzas(0);
            // The occupant nickname is the uid as text, not the nickname argument; the timeout is
            // three reply timeouts, for example 5000 ms gives 15000 ms.
            room.join(String.valueOf(uid), null, discussionHistory, conn.getPacketReplyTimeout() * 3L);
        }
        ChatWrapper chatWrapper = new ChatWrapper(room, nickname);
        // For room wrappers this field holds the room id; openChat stores the target user id in
        // the same field.
        chatWrapper.setUidOrRoomId(roomId);
        return chatWrapper;
    }
    
    /**
     * Returns null without touching the network when the id is not in the registry, for example
     * after leaveRoom or clearRooms removed it.
     */
    public static ChatWrapper rejoinRoom(XMPPConnection conn, long uid, long roomId, boolean fresh, String nickname)
        throws SmackException.NotConnectedException, XMPPException.XMPPErrorException, SmackException.NoResponseException
    {

        if (!getManager().containsRoomId(roomId))
        {
            return null;
        }
        return joinRoom(conn, uid, roomId, fresh, nickname);
    }
    
    /**
     * The thread id is "chattest" plus the target id, so repeated calls for the same target return
     * the same Chat; the listener passed to createChat is null.
     */
    public static ChatWrapper openChat(XMPPConnection conn, long uid, long targetId)
    {
        ChatManager chatManager = ChatManager.getInstanceFor(conn);
        String threadID = "chattest" + targetId;
        Chat xmppChat = chatManager.getThreadChat(threadID);
        if (xmppChat == null)
        {
            xmppChat =
                chatManager.createChat(targetId + "@chatservice.example", threadID,
                    null);
        }
        ChatWrapper chat = new ChatWrapper(xmppChat);
        chat.setUidOrRoomId(targetId);
        return chat;
    }
    
    /**
     * putRoom with null removes both the cached room and the id before leaving, so isInRoom is
     * false afterwards even if the leave fails; exceptions from the fallback join and leave are
     * only printed, never thrown.
     */
    public static void leaveRoom(XMPPConnection conn, long uid, long roomId)
    {
        MultiUserChat localMucConference = getManager().getRoom(roomId);
        getManager().putRoom(roomId, null);
        if (localMucConference != null)
        {
            try
            {
                localMucConference.leave();
            }
            catch (SmackException.NotConnectedException e)
            {
                e.printStackTrace();
                // Clearing the reference sends a failed leave down the fallback path below.
                localMucConference = null;
            }
        }
        // No usable local room: build one from the room id and leave through it
        if (localMucConference == null)
        {
            MultiUserChat conFerence =
                new MultiUserChat(conn,
                    String.valueOf(roomId) + "@muc.chatservice.example");
            try
            {
                conFerence.join(String.valueOf(uid));
                conFerence.leave();
            }
            catch (SmackException.NoResponseException e)
            {
                e.printStackTrace();
            }
            catch (XMPPException.XMPPErrorException e)
            {
                e.printStackTrace();
            }
            catch (SmackException.NotConnectedException e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Holds the room id for room wrappers and the target user id for one-to-one wrappers.
     */
    long uidOrRoomId;
    
    public long getUidOrRoomId()
    {
        return uidOrRoomId;
    }
    
    public void setUidOrRoomId(long uidOrRoomId)
    {
        this.uidOrRoomId = uidOrRoomId;
    }
    
    /**
     * Stays null for wrappers from openChat, so sendMessage attaches no display name for them.
     */
    private String nickname;
    
    /**
     * Closes only one-to-one chats; room wrappers are left through leaveRoom.
     */
    public void closeChat()
    {
        if (chat != null)
        {
            chat.close();
        }
    }
    
    /**
     * Changes the caller's Message in place: it may gain a name extension, and its type (and for
     * rooms its recipient) is overwritten before sending.
     */
    public void sendMessage(Message message)
        throws XMPPException, SmackException.NotConnectedException
    {
        if (nickname == null)
        {
        }
        // The wrapper's nickname fills in only where the caller left the display name null.
        if (WrmMessageExtension.from(message).getName() == null && nickname != null)
        {
            WrmMessageExtension.attach(message).setName(nickname);
        }
        if (chat != null)
        {
            message.setType(Message.Type.chat);
            chat.sendMessage(message);
        }
        if (multiUserChat != null)
        {
            message.setType(Message.Type.groupchat);
            // The recipient is set to the room address, so any recipient the caller set is
            // replaced.
            message.setTo(multiUserChat.getRoom());
            multiUserChat.sendMessage(message);
        }
        
    }
    
    public MultiUserChat getMultiUserChat()
    {
        return multiUserChat;
    }
    
    /**
     * Checks only the id list, not the room cache, which setRoomIds can change without touching
     * the cache.
     */
    public static boolean isInRoom(long roomid)
    {
        return getManager().containsRoomId(roomid);
    }
    
    /**
     * Empties the cache and the id list without leaving any joined room on the server.
     */
    public static void clearRooms()
    {
        getManager().roomChats.clear();
        getManager().setRoomIds2(null);
    }
    
    /**
     * The list is copied, so later changes to the caller's list have no effect; null clears all
     * ids.
     */
    public static void setRoomIds(List<Long> ids)
    {
        getManager().setRoomIds2(ids);
    }
    
    /**
     * Two records that are kept in step only in part: putRoom with null removes from both,
     * addRoomId only adds an id, and setRoomIds2 replaces the ids without touching the cached
     * rooms.
     */
    static class ChatWrapperManager
    {
        LongSparseArray<MultiUserChat> roomChats = new LongSparseArray<MultiUserChat>();
        List<Long> roomIds;
        
        MultiUserChat getRoom(long roomId)
        {
            return roomChats.get(roomId);
        }
        
        /**
         * A null room acts as removal: it drops the cache entry and also the id from the list.
         */
        void putRoom(long roomId, MultiUserChat room)
        {
            if (room != null)
            {
                roomChats.put(roomId, room);
            }
            else
            {
                roomChats.remove(roomId);
                removeRoomId(roomId);
            }
        }
        
        public List<Long> getRoomIds()
        {
            return roomIds;
        }
        
        public void setRoomIds2(List<Long> roomIds2)
        {
            if (roomIds2 != null)
            {
                this.roomIds = new ArrayList<>(roomIds2);
            }
            else
            {
                this.roomIds = null;
            }
        }
        
        /**
         * Long.valueOf makes this call List.remove(Object), so the room id is removed by value; a
         * plain long would widen to neither and fail to select remove(int index) as intended.
         */
        public void removeRoomId(long roomid)
        {
            if (this.roomIds == null)
            {
                this.roomIds = new ArrayList<>();
            }
            this.roomIds.remove(Long.valueOf(roomid));
        }
        
        /**
         * Duplicates are skipped, so each id appears at most once, in the order it was first
         * added.
         */
        public void addRoomId(long roomid)
        {
            if (this.roomIds == null)
            {
                this.roomIds = new ArrayList<>();
            }
            if (!containsRoomId(roomid))
            {
                this.roomIds.add(roomid);
            }
        }
        
        public boolean containsRoomId(long roomid)
        {
            if (roomIds != null)
            {
                return roomIds.contains(roomid);
            }
            return false;
        }
    }
    
}
