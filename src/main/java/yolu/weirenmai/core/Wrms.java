package yolu.weirenmai.core;

/**
 * Values shared between screens.
 */
public class Wrms {

    /**
     * Which list a screen shows; passed between screens as the "activityType" int extra.
     */
    public enum ActivityType {
        DEFAULT(0),
        FIRST(1),
        SECOND(2),
        NONE_NETWORK(3),
        FEED_LIKE(4),
        COMMON_FRIENDS(5),
        COMPANY_CONTACT(6),
        SKILL_PRAISE(7),
        LIST_VISITOR(8);

        private final int id;

        ActivityType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * An unknown id gives DEFAULT, so a switch on the result never meets null.
         */
        public static ActivityType fromId(int id) {
            for (ActivityType type : values()) {
                if (type.id == id) {
                    return type;
                }
            }
            return DEFAULT;
        }
    }
}
