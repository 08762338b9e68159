/*
 * Builds the multipart request that posts a secret. The session id and files go to the base class,
 * and this class adds the shared path constant, the part names and the content form field.
 */
package yolu.weirenmai.network;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yolu.weirenmai.core.WrmMultipartRequestInfo;

public class PostSecretRequestInfo extends WrmMultipartRequestInfo {

    public static final String PATH = "/secret/post-secret-v120";

    private String content;

    public PostSecretRequestInfo(String sid, List<File> fileList, String content) {
        super(sid, fileList);
        this.content = content;
    }

    @Override
    public List<String> getFileNames() {
        ArrayList<String> keys = new ArrayList<String>();
        // These are the same nine names, pic1 to pic9, as the feed post uses, whatever the number
        // of files passed in.
        for (int i = 1; i < 10; i++) {
            keys.add("pic" + String.valueOf(i));
        }
        return keys;
    }

    @Override
    public String getPath() {
        return PATH;
    }

    @Override
    public Map<String, String> getPostParamsMap() {
        Map<String, String> requestMap = new HashMap<String, String>();
        // A null content is kept as a null map value, which HashMap allows.
        requestMap.put("content", content);
        return requestMap;
    }
}
