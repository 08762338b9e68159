package yolu.weirenmai.model;

/**
 * A newer app version: how strongly to ask for it (0, 1 or 2), its text and its download
 * address.
 */
public class UpdateInfo {
    private int force;
    private String title;
    private String desc;
    private String url;

    public int getForce() {
        return force;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }
}
