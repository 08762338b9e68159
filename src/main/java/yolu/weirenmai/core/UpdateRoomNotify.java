/*
 * Builds the request that sets whether a group sends notifications, passing the group id and
 * notify value as form fields.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 更新群组是否接收通知
 *
 */
class UpdateRoomNotify extends WrmRequestInfo {

    long groupId;
    int notify;

    /**
     * @param groupId
     *      小组ID
     * @param notify
     *      是否接受通知
     */
    public UpdateRoomNotify(String sid, long groupId, int notify) {
        super(1, sid);
        this.groupId = groupId;
        this.notify = notify;
    }

    @Override
    public String getPath() {
        return "/im/update-group-notify-v150";
    }

    @Override
    public Map<String, Object> getPostParamsMap() {
        Map<String, Object> params = new HashMap<>();
        // Unlike most requests here, these values go in as boxed Long and Integer rather than as
        // text, so how they are written depends on the code reading this map.
        params.put("group_id", groupId);
        params.put("notify",notify);
        return params;
    }
}
