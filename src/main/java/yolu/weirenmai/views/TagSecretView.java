/*
 * Tag-filtered secret list view: supplies the tag id, holds secrets with a has-more flag, and sets
 * and reads the subscription state.
 */
package yolu.weirenmai.views;

import java.util.List;

import yolu.weirenmai.core.WrmView;
import yolu.weirenmai.model.Secret;

public interface TagSecretView extends WrmView {

    int getTagId();

    List<Secret> getData();

    void setData(List<Secret> secretList);

    void setHasMore(boolean hasMore);

    void setSubscribe(boolean subed);

    boolean getSubscribe();
}
