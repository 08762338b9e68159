/*
 * Describes a group chat room as read from JSON by Jackson: owner, name, description, picture,
 * time, share link, size, cursor and members. Several fields bind to differently named JSON keys
 * through @JsonProperty, such as group_id for roomId and owner_uid for ownerId. The Chat
 * constructor and toChat convert between this and a Chat row. They map the owner id to the chat's
 * uid and copy the room id, name, description, picture and time.
 */
package yolu.weirenmai.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.Serializable;
import java.util.List;

import yolu.weirenmai.jackson.BooleanJsonDeserializer;

public class ChatRoomInfo implements Serializable {

    /**
     * Defaults to true, so it reads as true when the JSON has no notify key; values that are
     * present go through BooleanJsonDeserializer.
     */
    @JsonDeserialize(using = BooleanJsonDeserializer.class)
    private boolean notify = true;

    @JsonProperty("group_id")
    private long roomId;

    @JsonProperty("owner_uid")
    private long ownerId;

    @JsonProperty("name")
    private String roomName;
    private String desc;

    @JsonProperty("pic")
    private String picThumb;

    @JsonProperty("time")
    private long timestamp;

    private String shareUrl;
    private int size;
    private long cursorId;
    List<UserInfo> members;

    public ChatRoomInfo() {
    }

    /**
     * Takes the chat's uid as the owner id, which matches how toChat writes the owner id back into
     * uid.
     */
    public ChatRoomInfo(Chat chat) {
        this();
        setOwnerId(chat.getUid());
        setRoomId(chat.getRoomId());
        setRoomName(chat.getName());
        setDesc(chat.getDesc());
        setPicThumb(chat.getPicThumb());
        setTimestamp(chat.getTimestamp());
    }

    /**
     * The result carries no message, status or unread data. Because setRoomId runs on the new
     * Chat, a non-zero room id also marks it as a group chat.
     */
    public Chat toChat() {
        Chat chat = new Chat();
        chat.setUid(getOwnerId());
        chat.setRoomId(getRoomId());
        chat.setName(getRoomName());
        chat.setDesc(getDesc());
        chat.setPicThumb(getPicThumb());
        chat.setTimestamp(getTimestamp());
        return chat;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getPicThumb() {
        return picThumb;
    }

    public void setPicThumb(String picThumb) {
        this.picThumb = picThumb;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public boolean isNotify() {
        return notify;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public long getCursorId() {
        return cursorId;
    }

    public void setCursorId(long cursorId) {
        this.cursorId = cursorId;
    }

    public List<UserInfo> getMembers() {
        return members;
    }

    /**
     * Returns 0 instead of failing when no member list was set.
     */
    public int getMemberCount() {
        return members != null ? members.size() : 0;
    }

    public void setMembers(List<UserInfo> members) {
        this.members = members;
    }

}
