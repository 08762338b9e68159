/*
 * Builds the multipart request that sends an image in a private message, with a flag for whether
 * it is the original picture.
 */
package yolu.weirenmai.core;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 发送私信图片
 */
class PostImPicRequestInfo extends WrmMultipartRequestInfo {
	private boolean isOriginal;
	
	public PostImPicRequestInfo(String sid, boolean isOriginal, File picFile) {
		super(sid, "image", picFile);
		this.isOriginal = isOriginal;
	}

	@Override
	public String getPath() {
		return "/im/send-image-v120";
	}

	@Override
	public Map<String, String> getPostParamsMap() {
		Map<String, String> map = new HashMap<String, String>();
		// The boolean becomes "1" for true and "0" for false.
		map.put("is_original", String.valueOf(isOriginal?1:0));
		return map;
	}
}
