/*
 * Builds a multipart upload of one picture file under the part name "picture", with the feed id
 * and picture id sent as form fields.
 */
package yolu.weirenmai.network;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import yolu.weirenmai.core.WrmMultipartRequestInfo;

public class UploadFeedImageRequestInfo extends WrmMultipartRequestInfo {
    public UploadFeedImageRequestInfo(String sid, File file, long feedId, long pictureId) {
        super(sid,  "picture", file);

        this.feedId = feedId;
        this.pictureId = pictureId;
    }

    /**
     * Public and mutable; getPostParamsMap reads them each time it is called, so changes made
     * after construction are what gets sent.
     */
    public long feedId;
    public long pictureId;

    public final static String PATH = "/feed/upload-picture-v120";

    @Override
    public String getPath() {
        return PATH;
    }

    @Override
    public Map<String, String> getPostParamsMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("feed_id", String.valueOf(feedId));
        map.put("picture_id", String.valueOf(pictureId));

        return map;
    }


}
