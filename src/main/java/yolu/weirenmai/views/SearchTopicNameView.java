/*
 * Topic-name search view: supplies the keyword and holds an ArrayList of string results with a
 * has-more flag.
 */
package yolu.weirenmai.views;

import java.util.ArrayList;

import yolu.weirenmai.core.WrmView;

public interface SearchTopicNameView extends WrmView {
    String getKeyword();

    ArrayList<String> getData();

    void setData(ArrayList<String> dataList);

    void setHasMore(boolean hasMore);
}
