/*
 * Declares the SQLite schema as annotations from the yolu.tools.storm library. A class-level
 * annotation names the database file and version, and nested classes annotated with ATable pair a
 * table name and optional unique columns with fields whose AColumn annotations give the column
 * name, SQL type and, on most columns, a version number. The column and table name constants are
 * also used by DbConverter as ContentValues keys and cursor column names, so a rename here changes
 * both the schema and the conversion code.
 */
package yolu.weirenmai.persist;

import yolu.tools.storm.AColumn;
import yolu.tools.storm.ADatabase;
import yolu.tools.storm.ATable;

/**
 * Version 3 equals the highest version given on any table or column below.
 */
@ADatabase(name = "wrm.dat", version = 3)
public final class WrmDb {

    /**
     * column names
     */
    public static final String TITLE = "title";

    public static final String ROLE = "role";
    public static final String HELPER = "helper";

    /**
     * Holds a plain 1 or 0 in the user info table. In the conversation table, through CHAT_VIP, it
     * holds the three-bit status that DbConverter.chatToValues packs.
     */
    public static final String VIP = "vip";

    public static final String WEIBO = "weibo";
    public static final String WEIBO_V = "weibo_v";

    public static final String INFLUENCE = "influence";
    public static final String COMMON_FRIENDS = "common_friends";

    public static final String GENDER = "gender";
    public static final String BIRTHDAY = "birthday";


    public static final String LOCATION = "location";
    public static final String MARRIAGE = "marriage";

    public static final String OWNER_UID = "owner_uid";
    public static final String SHARE_URL = "share_url";
    public static final String NOTIFY = "notify";
    public static final String ROOM_SIZE = "room_size";

    public static final String PARENT_ID = "parent_id";
    public static final String PICTURE_ID = "picture_id";
    public static final String PICTURE_PATH = "picture_path";
    /**
     * Same string as MESSAGE_TYPE. DbConverter uses TYPE both for message type codes and for the
     * picture source code 1 or 2.
     */
    public static final String TYPE = "type";


    /**
     * The conversation table class is stored under CONVERSATION_TABLE rather than this name.
     */
    @Deprecated
    public static final String CHAT_LIST_TABLE = "chat_list";
    public static final String CONVERSATION_TABLE = "conversation";
    public static final String CHAT_MESSAGE_TABLE = "chat_message";
    public static final String GROUP_CHAT_MESSAGE_TABLE = "group_chat_message";
    public static final String FEED_PICTURE_TABLE = "feed_picture";
    public static final String USER_INFO_TABLE = "user_info";
    public static final String GROUP_CHAT_INFO_TABLE = "group_chat_info";

    /**
     * conversation table
     */

    public static final String LUID = "luid";
    public static final String LMESSAGE_ID = "lmessage_id";
    public static final String UNREAD = "unread";
    public static final String NAME = "name";
    public static final String PIC = "pic";
    public static final String DESC = "desc";
    /**
     * Same column name as VIP, so DbConverter writes the conversation status through VIP and it
     * lands in this column.
     */
    public static final String CHAT_VIP = "vip";

    /**
     * chat message table
     */
    public static final String MUID = "muid";
    public static final String MMESSAGE_ID = "mmessage_id";
    public static final String TIME = "time";
    public static final String MESSAGE_TYPE = "type";
    public static final String IS_OUTGOING = "is_outgoing";
    public static final String IS_SUCCESS = "is_success";
    public static final String CONTENT = "content";
    /**
     * Shared by the conversation, chat message and group chat tables, and half of the conversation
     * table's unique key.
     */
    public static final String ROOM_ID = "room_id";

    /**
     * user info table
     */
    public static final String UID = "uid";
    public static final String CURSOR_ID = "cursor_id";
    public static final String PIC_THUMBNAIL = "pic_thumbnail";
    public static final String ORG = "org";


    /**
     * Every table class below extends this, so each table gets an auto-incrementing integer _ID
     * primary key.
     */
    private static class BaseTable {
        @AColumn(name = "_ID", type = "INTEGER PRIMARY KEY AUTOINCREMENT", version = 1)
        public int rowId;
    }

    /**
     * Unique on room_id plus luid, so the same luid can have one row per room id; the table
     * carries version 3 while each of its columns carries version 1.
     */
    @ATable(name = CONVERSATION_TABLE, uniqueColumns = ROOM_ID + "," + LUID, version = 3)
    public static class ChatListTable extends BaseTable {
        /**
         * we need luid & room_id as the key
         */
        @AColumn(name = ROOM_ID, type = "INTEGER DEFAULT 0", version = 1)
        public String roomId;
        @AColumn(name = LUID, type = "INTEGER DEFAULT 0", version = 1)
        public long luid;
        @AColumn(name = LMESSAGE_ID, type = "TEXT DEFAULT NULL", version = 1)
        public String lmessageId;
        @AColumn(name = UNREAD, type = "INTEGER DEFAULT 0", version = 1)
        public int unread;
        @AColumn(name = NAME, type = "TEXT DEFAULT NULL", version = 1)
        public String name;
        @AColumn(name = PIC, type = "TEXT DEFAULT NULL", version = 1)
        public String pic;
        @AColumn(name = DESC, type = "TEXT DEFAULT NULL", version = 1)
        public String desc;
        /**
         * Holds the packed weibo verified, vip and hunter bits rather than only the vip flag.
         */
        @AColumn(name = CHAT_VIP, type = "INTEGER DEFAULT 0", version = 1)
        public int vip;
    }

    /**
     * Unique on the message id, so a given message id can occupy at most one row.
     */
    @ATable(name = CHAT_MESSAGE_TABLE, uniqueColumns = MMESSAGE_ID, version = 1)
    public static class ChatMessageTable extends BaseTable {
        @AColumn(name = MUID, type = "INTEGER DEFAULT 0", version = 1)
        public long messageUid;
        @AColumn(name = MMESSAGE_ID, type = "TEXT DEFAULT NULL", version = 1)
        public String messageId;
        @AColumn(name = TIME, type = "INTEGER DEFAULT 0", version = 1)
        public long time;
        @AColumn(name = MESSAGE_TYPE, type = "INTEGER DEFAULT 0", version = 1)
        public int type;
        @AColumn(name = IS_OUTGOING, type = "INTEGER DEFAULT 0", version = 1)
        public int isOutgoing;
        @AColumn(name = IS_SUCCESS, type = "INTEGER DEFAULT 0", version = 1)
        public int isSuccess;
        @AColumn(name = CONTENT, type = "TEXT DEFAULT NULL", version = 1)
        public String content;
        /**
         * This and the name column carry version 3, while the table and its other columns carry
         * version 1; DbConverter reads and writes both.
         */
        @AColumn(name = ROOM_ID, type = "INTEGER DEFAULT 0", version = 3)
        public String roomId;
        @AColumn(name = NAME, type = "TEXT DEFAULT NULL", version = 3)
        public String name;
    }

    public static class GroupChatMessageTable extends BaseTable {
        @AColumn(name = ROOM_ID, type = "INTEGER DEFAULT 0", version = 1)
        public String roomId;
        @AColumn(name = MUID, type = "INTEGER DEFAULT 0", version = 1)
        public long messageUid;
        @AColumn(name = MMESSAGE_ID, type = "TEXT DEFAULT NULL", version = 1)
        public String messageId;
        @AColumn(name = TIME, type = "INTEGER DEFAULT 0", version = 1)
        public long time;
        @AColumn(name = MESSAGE_TYPE, type = "INTEGER DEFAULT 0", version = 1)
        public int type;
        @AColumn(name = IS_OUTGOING, type = "INTEGER DEFAULT 0", version = 1)
        public int isOutgoing;
        @AColumn(name = IS_SUCCESS, type = "INTEGER DEFAULT 0", version = 1)
        public int isSuccess;
        @AColumn(name = CONTENT, type = "TEXT DEFAULT NULL", version = 1)
        public String content;
    }


    /**
     * The table and each of its columns carry version 2, and it declares no unique columns.
     */
    @ATable(name = FEED_PICTURE_TABLE, version = 2)
    public static class FeedPictureTable extends BaseTable {
        @AColumn(name = PARENT_ID, type = "INTEGER DEFAULT 0", version = 2)
        public long parentId;
        @AColumn(name = PICTURE_ID, type = "INTEGER DEFAULT 0", version = 2)
        public long pictureId;
        @AColumn(name = PICTURE_PATH, type = "TEXT DEFAULT NULL", version = 2)
        public long picturePath;
        /**
         * DbConverter.pictureItemToValues stores 1 for feed pictures and 2 for secret pictures
         * here.
         */
        @AColumn(name = TYPE, type = "INTEGER DEFAULT 0", version = 2)
        public int type;

    }

    /**
     * Unique on uid, giving one row per user. Unlike the other tables, none of its columns give a
     * version.
     */
    @ATable(name = USER_INFO_TABLE, version = 3, uniqueColumns = UID)
    public static class UserInfo extends BaseTable {
        @AColumn(name = UID, type = "INTEGER DEFAULT 0")
        public long uid;
        @AColumn(name = CURSOR_ID, type = "INTEGER DEFAULT 0")
        public long cursorId;
        @AColumn(name = PIC_THUMBNAIL, type = "TEXT DEFAULT NULL")
        public String pictureThumbnail;
        @AColumn(name = PIC, type = "TEXT DEFAULT NULL")
        public String picture;
        @AColumn(name = NAME, type = "TEXT DEFAULT NULL")
        public String name;
        @AColumn(name = ORG, type = "TEXT DEFAULT NULL")
        public String org;
        @AColumn(name = TITLE, type = "TEXT DEFAULT NULL")
        public String title;
        @AColumn(name = ROLE, type = "INTEGER DEFAULT 0")
        public String role;
        @AColumn(name = HELPER, type = "INTEGER DEFAULT 0")
        public int helper;
        @AColumn(name = VIP, type = "INTEGER DEFAULT 0")
        public int vip;
        @AColumn(name = WEIBO, type = "TEXT DEFAULT NULL")
        public String weibo;
        @AColumn(name = WEIBO_V, type = "INTEGER DEFAULT 0")
        public int weiboVerified;
        @AColumn(name = INFLUENCE, type = "INTEGER DEFAULT 0")
        public int influence;
        @AColumn(name = COMMON_FRIENDS, type = "INTEGER DEFAULT 0")
        public int commonFriendsCount;
        @AColumn(name = GENDER, type = "INTEGER DEFAULT 0")
        public int gender;
        @AColumn(name = BIRTHDAY, type = "INTEGER DEFAULT 0")
        public int birthday;
        @AColumn(name = LOCATION, type = "TEXT DEFAULT NULL")
        public String location;
        /**
         * Written and read by DbConverter as an int, like gender and birthday.
         */
        @AColumn(name = MARRIAGE, type = "INTEGER DEFAULT 0")
        public int marriage;
        @AColumn(name = TIME, type = "INTEGER DEFAULT 0")
        public long time;
    }

    /**
     * Unique on room_id, giving one info row per group chat; its columns give no version.
     */
    @ATable(name = GROUP_CHAT_INFO_TABLE, version = 3, uniqueColumns = ROOM_ID)
    public static class GroupChatInfo extends BaseTable {
        @AColumn(name = ROOM_ID, type = "INTEGER DEFAULT 0")
        public String roomId;
        @AColumn(name = OWNER_UID, type = "INTEGER DEFAULT 0")
        public long ownerUid;
        @AColumn(name = SHARE_URL, type = "TEXT DEFAULT NULL")
        public String shareUrl;
        @AColumn(name = NAME, type = "TEXT DEFAULT NULL")
        public String roomName;
        @AColumn(name = ROOM_SIZE, type = "INTEGER DEFAULT 0")
        public String size;
        @AColumn(name = DESC, type = "TEXT DEFAULT NULL")
        public String desc;
        @AColumn(name = PIC, type = "TEXT DEFAULT NULL")
        public String picThumb;
        /**
         * Defaults to 1, which DbConverter.cursorToChatRoomInfo reads as notify turned on.
         */
        @AColumn(name = NOTIFY, type = "INTEGER DEFAULT 1")
        public String notify;
        @AColumn(name = TIME, type = "INTEGER DEFAULT 0")
        public String timestamp;
    }
}
