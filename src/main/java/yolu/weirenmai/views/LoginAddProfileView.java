/*
 * Marker contract for the login add-profile step; it declares no methods.
 */
package yolu.weirenmai.views;

import yolu.weirenmai.core.WrmView;

public interface LoginAddProfileView extends WrmView {
}
