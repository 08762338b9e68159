/*
 * Secret list view contract that holds the secrets and a has-more flag.
 */
package yolu.weirenmai.views;

import java.util.List;

import yolu.weirenmai.core.WrmView;
import yolu.weirenmai.model.Secret;

public interface SecretView extends WrmView {
    List<Secret> getData();

    void setData(List<Secret> data_arr);

    void setHasMore(boolean hasMore);
}
