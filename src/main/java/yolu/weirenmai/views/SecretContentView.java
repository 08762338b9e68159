/*
 * Secret detail view contract: takes the secret with a group flag, supplies its int id, and holds
 * the comment list with a has-more flag.
 */
package yolu.weirenmai.views;

import java.util.List;

import yolu.weirenmai.core.WrmView;
import yolu.weirenmai.model.Secret;
import yolu.weirenmai.model.SecretComment;

public interface SecretContentView extends WrmView {

    void setSecret(Secret sec, boolean group);

    int getSecretId();

    List<SecretComment> getData();

    void setData(List<SecretComment> secretList);

    void setHasMore(boolean hasMore);
}
