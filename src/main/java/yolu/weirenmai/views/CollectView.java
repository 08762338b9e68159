/*
 * View contract holding two separate lists, secrets and feeds, each with its own setter, getter
 * and has-more flag.
 */
package yolu.weirenmai.views;

import java.util.List;

import yolu.weirenmai.core.WrmView;
import yolu.weirenmai.model.Feed;
import yolu.weirenmai.model.Secret;

public interface CollectView extends WrmView {
    void setSecretData(List<Secret> data);

    void setFeedData(List<Feed> data);

    void setHasMoreFeed(boolean hasMore);

    void setHasMoreSecret(boolean hasMore);

    List<Secret> getSecretData();

    List<Feed> getFeedData();
}
