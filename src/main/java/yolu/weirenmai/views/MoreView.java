/*
 * Marker view contract with no methods beyond the WrmView base.
 */
package yolu.weirenmai.views;

import yolu.weirenmai.core.WrmView;

public interface MoreView extends WrmView {
}
