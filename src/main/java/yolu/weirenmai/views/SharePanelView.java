/*
 * Share panel contract that supplies the feed, secret or profile to share, plus an int share type.
 */
package yolu.weirenmai.views;

import yolu.weirenmai.core.WrmView;
import yolu.weirenmai.model.Feed;
import yolu.weirenmai.model.Profile;
import yolu.weirenmai.model.Secret;

public interface SharePanelView extends WrmView {
    Feed getFeed();

    Secret getSecret();

    Profile getProfile();

    int getShareType();
}
