/*
 * Chat view contract that adds nothing beyond the WrmView base.
 */
package yolu.weirenmai.views;

import yolu.weirenmai.core.WrmView;

public interface ChatView extends WrmView {

}
