/*
 * Builds the multipart request that posts a feed item with an attached picture file, its text and
 * a share flag.
 */
package yolu.weirenmai.core;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 发动态
 */
class PostFeedRequestInfo extends WrmMultipartRequestInfo {
	private String content;
	private int shareSina;
	
	PostFeedRequestInfo(String sid, File file, String content, int shareSina) {
		super(sid, "picture", file);
		this.content = content;
		this.shareSina = shareSina;
	}
	
	@Override
	public String getPath() {
		return "/feed/post-feed";
	}

	@Override
	public Map<String, String> getPostParamsMap() {
		Map<String, String> map = new HashMap<String, String>();
		// content is put as given; shareSina is sent as its decimal string, so 1 becomes "1".
		map.put("content", content);
		map.put("share_sina", String.valueOf(shareSina));
		return map;
	}
}
