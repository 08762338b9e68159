package yolu.weirenmai.model;

import java.io.Serializable;

/**
 * An extra row for a secret list, placed at position. Type 2 is a tip-off.
 */
public class SecretExtra implements Serializable {
    private int type;
    private int position;
    private String tipoffText;
    private String tipoffButtonText;
    private String tipoffPic;

    public int getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    public String getTipoffText() {
        return tipoffText;
    }

    public String getTipoffButtonText() {
        return tipoffButtonText;
    }

    public String getTipoffPic() {
        return tipoffPic;
    }
}
