/*
 * Builds a multipart upload of one picture file under the part name "picture" for a secret, with
 * the secret id and picture id sent as form fields.
 */
package yolu.weirenmai.network;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import yolu.weirenmai.core.WrmMultipartRequestInfo;

public class UploadSecretImageRequestInfo extends WrmMultipartRequestInfo{
    public UploadSecretImageRequestInfo(String sid, File file, long secretId, long pictureId) {
        super(sid, "picture", file);

        this.secretId = secretId;
        this.pictureId= pictureId;
    }
    /**
     * Read by getPostParamsMap at call time; both ids go out as decimal strings, for example 42
     * becomes "42".
     */
    public long secretId;
    public long pictureId;

    public static final String PATH = "/secret/upload-picture-v120";

    @Override
    public String getPath() {
        return PATH;
    }

    @Override
    public Map<String, String> getPostParamsMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("secret_id", String.valueOf(secretId));
        map.put("picture_id", String.valueOf(pictureId));
        return map;
    }
}
