/*
 * Holds one notice about a secret: its text, whether it was read, how many events it groups, and a
 * raw int type. The nested enum turns that int into PRAISE, COMMENT or UNKNOWN.
 */
package yolu.weirenmai.model;

import java.io.Serializable;

/**
 * A notice about a secret: count new likes or comments, by SecretNotificationType.
 */
public class SecretNotification implements Serializable {
    private long cursorId;
    private String content;
    private boolean read;
    private int count;
    /**
     * Raw int; SecretNotificationType.fromValue maps it, for example 2 to COMMENT.
     */
    private int type;
    private int secretId;
    private boolean author;

    public long getCursorId() {
        return cursorId;
    }

    public String getContent() {
        return content;
    }

    public boolean isRead() {
        return read;
    }

    public int getCount() {
        return count;
    }

    public int getType() {
        return type;
    }

    public int getSecretId() {
        return secretId;
    }

    public boolean isAuthor() {
        return author;
    }

    public enum SecretNotificationType {
        PRAISE(1),
        COMMENT(2),
        UNKNOWN(0);

        private int value;

        SecretNotificationType(int value) {
            this.value = value;
        }

        /**
         * Any value other than 1 or 2 gives UNKNOWN.
         */
        public static SecretNotificationType fromValue(int value) {
            // Scans the constants in declaration order; 0 matches UNKNOWN inside the loop, so the
            // final return serves only values that match no constant.
            for (SecretNotificationType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }
}
