package yolu.weirenmai.core;

/**
 * What a presenter needs of its screen.
 */
public interface WrmView {

    public WrmActivity getWrmActivity();

}
