/*
 * Builds a paged search over connections. The constructor captures the sid, the paging cursor, the
 * page size, past and the keyword, and getPostParamsMap sends them as form fields to one fixed
 * endpoint.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 搜索人脉
 *
 */
class SearchConnections extends WrmRequestInfo {

    private long cursorId;
    private int maxCount;
    private String keyword;
    private int past;

    /**
     * @param cursorId
     *      翻页游标，用于分页请求
     * @param maxCount
     *      最大返回记录数
     */
    SearchConnections(String sid, long cursorId, int maxCount, int past, String keyword) {
        super(1, sid);
        this.cursorId = cursorId;
        this.maxCount = maxCount;
        this.keyword = keyword;
        this.past = past;
    }

    @Override
    public String getPath() {
        return "/connection/search-connections";
    }

    @Override
    public Map<String, Object> getPostParamsMap() {
        Map<String, Object> params = new HashMap<String, Object>();
        // Every number is turned into decimal text, so cursor 0 and max 20 go out as "0" and "20";
        // only the keyword is put as is.
        params.put("cursor_id",String.valueOf(cursorId));
        params.put("max_count", String.valueOf(maxCount));
        params.put("past", String.valueOf(past));
        params.put("keyword", keyword);
        return params;
    }
}
