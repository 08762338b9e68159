package yolu.weirenmai.model;

/**
 * Numbers the kinds of chat, with Unknown at -1 for codes outside the known ones.
 */
public enum ChatType {
    Unknown(-1),
    Chat(0),
    FeedBack(1),
    GroupChat(2),
    ;

    private int code;

    private ChatType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Maps 0, 1 and 2 to their types; any other code, -1 included, gives Unknown, so
     * fromCode(getCode()) round-trips for every constant.
     */
    public static ChatType fromCode(int code) {
        ChatType type;
        switch (code) {
            case 0:
                type = Chat;
                break;
            case 1:
                type = FeedBack;
                break;
            case 2:
                type = GroupChat;
                break;
            default:
                type = Unknown;
        }
        return type;
    }
}
