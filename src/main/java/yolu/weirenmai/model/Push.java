package yolu.weirenmai.model;

/**
 * The custom content of a push message: what to open and its argument.
 */
public class Push {
    private int type;
    private String content;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
