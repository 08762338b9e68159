/*
 * Base class of the feed items, decoded polymorphically by Jackson: the JSON "type" property names
 * the subclass, and "1" to "6" pick Feed1 through Feed6. Because the type info is visible, the
 * same value also fills the type field, which getFeedType turns into a FeedType constant. Every
 * item carries a feed id, a cursor id, a time and a sensitive flag. Identity for equals and
 * hashCode rests on the cursor id alone.
 */
package yolu.weirenmai.model;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.Serializable;

import yolu.weirenmai.jackson.BooleanJsonDeserializer;

@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        visible = true,
        defaultImpl = JsonTypeInfo.None.class,
        property = "type")
@JsonSubTypes({
        @JsonSubTypes.Type(name = "1", value = Feed1.class),
        @JsonSubTypes.Type(name = "2", value = Feed2.class),
        @JsonSubTypes.Type(name = "3", value = Feed3.class),
        @JsonSubTypes.Type(name = "4", value = Feed4.class),
        @JsonSubTypes.Type(name = "5", value = Feed5.class),
        @JsonSubTypes.Type(name = "6", value = Feed6.class)})
public abstract class Feed implements Serializable {

    private long feedId;
    private long cursorId;
    // Holds the numeric type from JSON; its values line up with both the subtype names above and
    // the FeedType codes.
    private int type;
    private int time;

    @JsonDeserialize(using = BooleanJsonDeserializer.class)
    private boolean sensitive;

    public static enum FeedType {
        RECOMMEND_USER(1),
        APPROVE_SKILL(2),
        ADD_CONNECTION(3),
        HANDPICK(4),
        USER_FEED(5),
        ADD_CONNECTION_1_1(6);

        int code;

        FeedType(int code) {
            this.code = code;
        }

        /**
         * Returns null for any code outside 1 to 6, so getFeedType may yield null and callers that
         * switch on it must check first.
         */
        public static FeedType fromCode(int type) {
            FeedType feedType = null;
            switch (type) {
                case 1:
                    feedType = FeedType.RECOMMEND_USER;
                    break;
                case 2:
                    feedType = FeedType.APPROVE_SKILL;
                    break;
                case 3:
                    feedType = FeedType.ADD_CONNECTION;
                    break;
                case 4:
                    feedType = FeedType.HANDPICK;
                    break;
                case 5:
                    feedType = FeedType.USER_FEED;
                    break;
                case 6:
                    feedType = FeedType.ADD_CONNECTION_1_1;
                    break;
            }
            return feedType;
        }
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public long getCursorId() {
        return cursorId;
    }

    public void setCursorId(long cursorId) {
        this.cursorId = cursorId;
    }

    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public FeedType getFeedType() {
        return FeedType.fromCode(type);
    }

    public boolean isSensitive() {
        return sensitive;
    }

    public void setSensitive(boolean sensitive) {
        this.sensitive = sensitive;
    }

    // Two feeds with the same cursor id are equal even when they are different subclasses or have
    // different feed ids.
    @Override
    public boolean equals(Object o) {
        boolean same = true;

        if (this == o)
            same = true;
        else if (!(o instanceof Feed))
            same = false;
        else {
            Feed feed = (Feed) o;
            if (cursorId != feed.cursorId)
                same = false;
        }

        return same;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit cursor id into an int by XORing its halves: cursor id 5 gives 5, and
        // 4294967297 (2^32 + 1) gives 0.
        return (int) (cursorId ^ (cursorId >>> 32));
    }
}
