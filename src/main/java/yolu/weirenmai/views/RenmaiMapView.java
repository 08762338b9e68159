/*
 * View contract with a single method that shows a RenmaiMap.
 */
package yolu.weirenmai.views;

import yolu.weirenmai.core.WrmView;
import yolu.weirenmai.model.RenmaiMap;

public interface RenmaiMapView extends WrmView {
    public void showRenmaiMap(RenmaiMap renmaiMap);
}
