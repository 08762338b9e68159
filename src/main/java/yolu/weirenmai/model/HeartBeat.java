/*
 * Holds the eight counts of one heartbeat, each written through its setter; only the feed notice
 * and secret notice counts have getters here. The nested HeartBeatType names the numbered keys of
 * a heartbeat result, and fromValue turns a key number back into its constant.
 */
package yolu.weirenmai.model;

/**
 * The unread counts from one heartbeat. Every count starts at 0.
 */
public class HeartBeat {
    private int newFeedCount;
    private int feedNoticeCount;
    private int newSecretCount;
    private int secretNoticeCount;
    private int newContactRequest;
    private int newContactCount;
    private int hunterSkip;
    private int contactRequestCount;

    public void setNewFeedCount(int newFeedCount) {
        this.newFeedCount = newFeedCount;
    }

    public int getFeedNoticeCount() {
        return feedNoticeCount;
    }

    public void setFeedNoticeCount(int feedNoticeCount) {
        this.feedNoticeCount = feedNoticeCount;
    }

    public void setNewSecretCount(int newSecretCount) {
        this.newSecretCount = newSecretCount;
    }

    public int getSecretNoticeCount() {
        return secretNoticeCount;
    }

    public void setSecretNoticeCount(int secretNoticeCount) {
        this.secretNoticeCount = secretNoticeCount;
    }

    public void setNewContactRequest(int newContactRequest) {
        this.newContactRequest = newContactRequest;
    }

    public void setNewContactCount(int newContactCount) {
        this.newContactCount = newContactCount;
    }

    public void setHunterSkip(int hunterSkip) {
        this.hunterSkip = hunterSkip;
    }

    public void setContactRequestCount(int contactRequestCount) {
        this.contactRequestCount = contactRequestCount;
    }

    /**
     * The numbered keys of a heartbeat result, 1 to 8 in the order below.
     */
    public enum HeartBeatType {
        /**
         * Each number is one more than the constant's declaration position, so inserting a
         * constant in the middle needs the following numbers shifted to keep that order.
         */
        Heart_New_Feed(1),
        Heart_Feed_Notice(2),
        Heart_New_Secret(3),
        Heart_Secret_Notice(4),
        Heart_New_Contact_Request(5),
        Heart_New_Contact(6),
        Heart_Hunter_Skip(7),
        Heart_Contact_Request(8);

        private int value;

        HeartBeatType(int value) {
            this.value = value;
        }

        /**
         * Returns null for a value outside 1 to 8.
         */
        public static HeartBeatType fromValue(int value) {
            // fromValue(4) stops at the fourth constant, Heart_Secret_Notice; since 0 or 9 come
            // back as null rather than a default, callers must check before switching on the
            // result, as a switch on null throws.
            for (HeartBeatType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }
}
