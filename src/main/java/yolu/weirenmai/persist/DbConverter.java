/*
 * Converts between model objects and SQLite rows. The xToValues methods fill ContentValues keyed
 * by WrmDb column names for insert or update, and the cursorToX methods build a new model from the
 * row at the cursor's current position. Each pair must agree on column names and encodings, such
 * as the packed chat status bits, the picture type codes 1 and 2, and booleans stored as 1 or 0.
 * All methods are static and keep no state, so callers own the cursor and its position.
 */
package yolu.weirenmai.persist;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import yolu.weirenmai.model.Album;
import yolu.weirenmai.model.Chat;
import yolu.weirenmai.model.ChatRoomInfo;
import yolu.weirenmai.model.PersonalMessage;
import yolu.weirenmai.model.PictureItem;
import yolu.weirenmai.model.UserInfo;

public class DbConverter {

    /**
     * Builds a conversation-table row for a chat. The message id is put only when non-empty, so an
     * update with these values leaves an existing lmessage_id untouched instead of overwriting it,
     * while an insert gets the column default.
     */
    public static ContentValues chatToValues(Chat chat) {
        ContentValues cv = new ContentValues();
        cv.put(WrmDb.LUID, chat.getUid());
        if (!TextUtils.isEmpty(chat.getMessageId())) {
            cv.put(WrmDb.LMESSAGE_ID, chat.getMessageId());
        }
        cv.put(WrmDb.UNREAD, chat.getUnreadCount());
        cv.put(WrmDb.NAME, chat.getName());
        cv.put(WrmDb.PIC, chat.getPicThumb());
        cv.put(WrmDb.DESC, chat.getDesc());
        cv.put(WrmDb.ROOM_ID, chat.getRoomId());
        // bit 2: weibo verified, bit 1: vip, bit 0: hunter
        int status = (chat.isWeiboV() ? 1 : 0) << 2 | (chat.isVip() ? 1 : 0) << 1 | (chat.isHunter() ? 1 : 0);
        // The three flags share the single vip column; for example weibo verified and hunter but
        // not vip gives 4 | 0 | 1 = 5.
        cv.put(WrmDb.VIP, status);
        return cv;
    }

    /**
     * Reads one conversation row at the cursor's current position. The query must include every
     * column read here, because getColumnIndex returns -1 for a missing column. The pic column
     * fills the thumbnail, and the packed vip value is split back into three flags.
     */
    public static Chat cursorToChat(Cursor cursor) {
        boolean isVip;
        boolean isHunter;
        boolean isWeiboV;

        long uid = cursor.getLong(cursor.getColumnIndex(WrmDb.LUID));
        String messageId = cursor.getString(cursor.getColumnIndex(WrmDb.LMESSAGE_ID));
        int unread = cursor.getInt(cursor.getColumnIndex(WrmDb.UNREAD));
        String name = cursor.getString(cursor.getColumnIndex(WrmDb.NAME));
        String pic = cursor.getString(cursor.getColumnIndex(WrmDb.PIC));
        String desc = cursor.getString(cursor.getColumnIndex(WrmDb.DESC));
        long roomId = cursor.getLong(cursor.getColumnIndex(WrmDb.ROOM_ID));
        int vip = cursor.getInt(cursor.getColumnIndex(WrmDb.VIP));

        Chat chat = new Chat();
        chat.setUid(uid);
        chat.setMessageId(messageId);
        chat.setUnreadCount(unread);
        chat.setName(name);
        chat.setRoomId(roomId);
        // Reverses the packing in chatToValues: a stored 5 (binary 101) gives hunter true, vip
        // false and weibo verified true.
        isHunter = (vip & 1) == 1;
        isVip = (vip >> 1 & 1) == 1;
        isWeiboV = (vip >> 2 & 1) == 1;
        chat.setWeiboV(isWeiboV);
        chat.setVip(isVip);
        chat.setHunter(isHunter);
        chat.setPicThumb(pic);
        chat.setDesc(desc);
        return chat;
    }


    /**
     * Reads one chat message row. The stored type and is_success codes become enums through their
     * fromCode methods, while is_outgoing is passed on as the raw int. The query must also include
     * room_id and name, the two chat message columns that carry version 3.
     */
    public static PersonalMessage cursorToPersonalMessage(Cursor cursor) {
        long uid = cursor.getLong(cursor.getColumnIndex(WrmDb.MUID));
        String messageId = cursor.getString(cursor.getColumnIndex(WrmDb.MMESSAGE_ID));
        long time = cursor.getLong(cursor.getColumnIndex(WrmDb.TIME));
        String content = cursor.getString(cursor.getColumnIndex(WrmDb.CONTENT));
        int type = cursor.getInt(cursor.getColumnIndex(WrmDb.TYPE));
        int isSelf = cursor.getInt(cursor.getColumnIndex(WrmDb.IS_OUTGOING));
        int isSuccess = cursor.getInt(cursor.getColumnIndex(WrmDb.IS_SUCCESS));
        String name = cursor.getString(cursor.getColumnIndex(WrmDb.NAME));

        PersonalMessage pmsg = new PersonalMessage();
        pmsg.setUid(uid);
        pmsg.setName(name);
        pmsg.setRoomId(cursor.getLong(cursor.getColumnIndex(WrmDb.ROOM_ID)));
        pmsg.setMessageId(messageId);
        pmsg.setTime(time);
        pmsg.setType(PersonalMessage.MessageType.fromCode(type));
        pmsg.setMessage(content);
        pmsg.setIsOutGoing(isSelf);
        pmsg.setStatus(PersonalMessage.MessageStatus.fromCode(isSuccess));
        return pmsg;
    }

    /**
     * Inverse of cursorToPersonalMessage. getType() and getStatus() are dereferenced for their
     * codes, so both must be set before calling.
     */
    public static ContentValues personalMessageToValues(PersonalMessage message) {
        ContentValues cv = new ContentValues();
        cv.put(WrmDb.MUID, message.getUid());
        cv.put(WrmDb.MMESSAGE_ID, message.getMessageId());
        cv.put(WrmDb.TIME, message.getTime());
        cv.put(WrmDb.TYPE, message.getType().getCode());
        cv.put(WrmDb.IS_OUTGOING, message.getIsOutGoing());
        cv.put(WrmDb.IS_SUCCESS, message.getStatus().getCode());
        cv.put(WrmDb.CONTENT, message.getMessage());
        cv.put(WrmDb.ROOM_ID, message.getRoomId());
        cv.put(WrmDb.NAME, message.getName());
        return cv;
    }

    /**
     * Returns a new Album without reading the cursor.
     */
    public static Album cursorToAlbum(Cursor cursor) {
        Album album = new Album();
        return album;
    }


    /**
     * Encodes the picture source in the type column as 2 when the item is from a secret and 1
     * otherwise; cursorToPictureItem decodes it.
     */
    public static ContentValues pictureItemToValues(PictureItem item) {
        ContentValues cv = new ContentValues();
        cv.put(WrmDb.PARENT_ID, item.getParentId());
        cv.put(WrmDb.PICTURE_ID, item.getPictureId());
        cv.put(WrmDb.PICTURE_PATH, item.getLocalPath());
        cv.put(WrmDb.TYPE, item.isFromSecret() ? 2 : 1);
        return cv;
    }

    public static PictureItem cursorToPictureItem(Cursor cursor) {
        long parentId = cursor.getLong(cursor.getColumnIndex(WrmDb.PARENT_ID));
        long pictureId = cursor.getLong(cursor.getColumnIndex(WrmDb.PICTURE_ID));
        String path = cursor.getString(cursor.getColumnIndex(WrmDb.PICTURE_PATH));
        int type = cursor.getInt(cursor.getColumnIndex(WrmDb.TYPE));

        PictureItem pictureItem = new PictureItem();
        pictureItem.setParentId(parentId);
        pictureItem.setPictureId(pictureId);
        pictureItem.setLocalPath(path);
        // Only a stored 1 maps to FROM_FEED; any other value, including the column default 0, maps
        // to FROM_SECRET.
        pictureItem.setType(type == 1 ? PictureItem.PICTURE_TYPE.FROM_FEED : PictureItem.PICTURE_TYPE.FROM_SECRET);

        return pictureItem;
    }

    /**
     * Builds a user info row keyed by uid, the table's unique column. The vip and weibo verified
     * booleans are stored as 1 or 0. The weibo and location columns are left out, so they keep
     * their existing values on update or their defaults on insert.
     */
    public static ContentValues userInfoToValues(UserInfo userInfo) {
        ContentValues cv = new ContentValues();
        cv.put(WrmDb.UID, userInfo.getUid());
        cv.put(WrmDb.CURSOR_ID, userInfo.getCursorId());
        cv.put(WrmDb.PIC_THUMBNAIL, userInfo.getPictureThumbnail());
        cv.put(WrmDb.PIC, userInfo.getPicture());
        cv.put(WrmDb.NAME, userInfo.getName());

        cv.put(WrmDb.ORG, userInfo.getOrg());
        cv.put(WrmDb.TITLE, userInfo.getTitle());
        cv.put(WrmDb.ROLE, userInfo.getRole());
        cv.put(WrmDb.HELPER, userInfo.getHelper());
        cv.put(WrmDb.VIP, userInfo.isVip() ? 1 : 0);
        cv.put(WrmDb.WEIBO_V, userInfo.isWeiboVerified() ? 1 : 0);
        cv.put(WrmDb.INFLUENCE, userInfo.getInfluence());
        cv.put(WrmDb.COMMON_FRIENDS, userInfo.getCommonFriendsCount());
        cv.put(WrmDb.GENDER, userInfo.getGender());
        cv.put(WrmDb.BIRTHDAY, userInfo.getBirthday());
        cv.put(WrmDb.MARRIAGE, userInfo.getMarriage());
        cv.put(WrmDb.TIME, userInfo.getTime());
        return cv;
    }


    public static UserInfo cursorToUserInfo(Cursor cursor) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUid(cursor.getLong(cursor.getColumnIndex(WrmDb.UID)));
        userInfo.setCursorId(cursor.getLong(cursor.getColumnIndex(WrmDb.CURSOR_ID)));
        userInfo.setPictureThumbnail(cursor.getString(cursor.getColumnIndex(WrmDb.PIC_THUMBNAIL)));
        userInfo.setPicture(cursor.getString(cursor.getColumnIndex(WrmDb.PIC)));
        userInfo.setName(cursor.getString(cursor.getColumnIndex(WrmDb.NAME)));
        userInfo.setOrg(cursor.getString(cursor.getColumnIndex(WrmDb.ORG)));
        userInfo.setTitle(cursor.getString(cursor.getColumnIndex(WrmDb.TITLE)));
        userInfo.setRole(cursor.getInt(cursor.getColumnIndex(WrmDb.ROLE)));
        userInfo.setHelper(cursor.getInt(cursor.getColumnIndex(WrmDb.HELPER)));
        // Only an exact 1 reads as true, matching the 1 or 0 written by userInfoToValues.
        userInfo.setVip(cursor.getInt(cursor.getColumnIndex(WrmDb.VIP)) == 1);
        userInfo.setWeiboVerified(cursor.getInt(cursor.getColumnIndex(WrmDb.WEIBO_V)) == 1);
        userInfo.setInfluence(cursor.getInt(cursor.getColumnIndex(WrmDb.INFLUENCE)));
        userInfo.setCommonFriendsCount(cursor.getInt(cursor.getColumnIndex(WrmDb.COMMON_FRIENDS)));
        userInfo.setGender(cursor.getInt(cursor.getColumnIndex(WrmDb.GENDER)));
        userInfo.setBirthday(cursor.getInt(cursor.getColumnIndex(WrmDb.BIRTHDAY)));
        userInfo.setMarriage(cursor.getInt(cursor.getColumnIndex(WrmDb.MARRIAGE)));
        userInfo.setTime(cursor.getInt(cursor.getColumnIndex(WrmDb.TIME)));

        return userInfo;
    }

    /**
     * Reads one group chat info row. notify is true only when the stored value is 1; because the
     * schema defaults that column to 1, a row inserted without it reads as notifying.
     */
    public static ChatRoomInfo cursorToChatRoomInfo(Cursor cursor) {
        ChatRoomInfo roomInfo = new ChatRoomInfo();
        roomInfo.setRoomId(cursor.getLong(cursor.getColumnIndex(WrmDb.ROOM_ID)));
        roomInfo.setOwnerId(cursor.getLong(cursor.getColumnIndex(WrmDb.OWNER_UID)));
        roomInfo.setShareUrl(cursor.getString(cursor.getColumnIndex(WrmDb.SHARE_URL)));
        roomInfo.setRoomName(cursor.getString(cursor.getColumnIndex(WrmDb.NAME)));
        roomInfo.setPicThumb(cursor.getString(cursor.getColumnIndex(WrmDb.PIC)));
        roomInfo.setNotify(cursor.getInt(cursor.getColumnIndex(WrmDb.NOTIFY)) == 1);
        roomInfo.setDesc(cursor.getString(cursor.getColumnIndex(WrmDb.DESC)));
        roomInfo.setTimestamp(cursor.getLong(cursor.getColumnIndex(WrmDb.TIME)));
        roomInfo.setSize(cursor.getInt(cursor.getColumnIndex(WrmDb.ROOM_SIZE)));
        return roomInfo;
    }


    /**
     * Inverse of cursorToChatRoomInfo, writing notify as 1 or 0 so that the exact-1 test on read
     * round-trips.
     */
    public static ContentValues chatRoomInfoToValues(ChatRoomInfo chatRoomInfo) {
        ContentValues cv = new ContentValues();
        cv.put(WrmDb.ROOM_ID, chatRoomInfo.getRoomId());
        cv.put(WrmDb.OWNER_UID, chatRoomInfo.getOwnerId());
        cv.put(WrmDb.SHARE_URL, chatRoomInfo.getShareUrl());
        cv.put(WrmDb.NAME, chatRoomInfo.getRoomName());
        cv.put(WrmDb.PIC, chatRoomInfo.getPicThumb());
        cv.put(WrmDb.NOTIFY, chatRoomInfo.isNotify() ? 1 : 0);   //  boolean
        cv.put(WrmDb.DESC, chatRoomInfo.getDesc());
        cv.put(WrmDb.TIME, chatRoomInfo.getTimestamp());
        cv.put(WrmDb.ROOM_SIZE, chatRoomInfo.getSize());
        return cv;
    }

    /**
     * Builds a conversation-table row for a group chat. The owner id goes into luid, which
     * together with room_id forms that table's unique key. Only room id, owner, name and picture
     * are set, so unread, lmessage_id, desc and vip keep their existing values on update or their
     * defaults on insert.
     */
    public static ContentValues chatRoomInfoToShortValues(ChatRoomInfo chatRoomInfo) {
        ContentValues cv = new ContentValues();
        cv.put(WrmDb.ROOM_ID, chatRoomInfo.getRoomId());
        cv.put(WrmDb.LUID, chatRoomInfo.getOwnerId());
        cv.put(WrmDb.NAME, chatRoomInfo.getRoomName());
        cv.put(WrmDb.PIC, chatRoomInfo.getPicThumb());
        return cv;
    }

}
