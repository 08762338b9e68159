/*
 * Builds a multipart upload of one file under the part name "file" to the vcard path, with no
 * extra form fields.
 */
package yolu.weirenmai.network;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import yolu.weirenmai.core.WrmMultipartRequestInfo;

public class UploadVCardRequestInfo extends WrmMultipartRequestInfo {

    @Override
    public String getPath() {
        return "/vcard/upload-vcard";
    }

    @Override
    public Map<String, String> getPostParamsMap() {
        // Returns a new empty map rather than null, so no form fields are added.
        return new HashMap<String, String>();
    }

    public UploadVCardRequestInfo(String sid, File file) {
        super(sid, "file", file);
    }
}
