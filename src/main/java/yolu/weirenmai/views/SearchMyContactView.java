package yolu.weirenmai.views;

import yolu.weirenmai.core.WrmView;

/**
 * 搜索我的联系人界面
 */
public interface SearchMyContactView extends WrmView {
}
