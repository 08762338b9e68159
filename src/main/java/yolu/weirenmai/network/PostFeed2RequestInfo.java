/*
 * Builds the multipart request that posts a feed entry. The session id and image files go to the
 * multipart base class, and this class supplies the endpoint path, the picture part names and the
 * text and share flag as form fields.
 */
package yolu.weirenmai.network;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yolu.weirenmai.core.WrmMultipartRequestInfo;

public class PostFeed2RequestInfo extends WrmMultipartRequestInfo {

    private String content;
    private int shareSina;

    public PostFeed2RequestInfo(String sid, List<File> fileList, String content, int shareSina) {
        super(sid, fileList);
        this.content = content;
        this.shareSina = shareSina;
    }

    @Override
    public String getPath() {
        return "/feed/post-feed-v120";
    }

    @Override
    public List<String> getFileNames() {
        ArrayList<String> keys = new ArrayList<String>();
        // The loop runs i = 1..9, so there are always nine names, pic1 to pic9, whatever the size
        // of fileList.
        for (int i = 1; i < 10; i++) {
            keys.add("pic" + String.valueOf(i));
        }
        return keys;
    }

    @Override
    public Map<String, String> getPostParamsMap() {
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("content", content);
        // shareSina is sent as its decimal string, for example 1 becomes "1"; no range check is
        // made here.
        requestMap.put("share_sina", String.valueOf(shareSina));
        return requestMap;
    }

}
