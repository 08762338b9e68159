/*
 * Builds the request that registers a new profile from name, gender, organization, title,
 * industry, headhunter flag and picture.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class RegisterProfileRequestInfo extends WrmRequestInfo {
	private String name;
	private int gender;
	private String org;
	private String title;
	private int industry;
	/**
	 * Held as an int and sent as decimal text, not as a boolean.
	 */
	private int isHeadhunter;
	private String weiboPicture;
	
	public RegisterProfileRequestInfo(String sid, String name, int gender,
			String org, String title, int industry, int isHeadhunter,
			String weiboPicture) {
		super(1, sid);
		this.name = name;
		this.gender = gender;
		this.org = org;
		this.title = title;
		this.industry = industry;
		this.isHeadhunter = isHeadhunter;
		this.weiboPicture = weiboPicture;
	}

	@Override
	public String getPath() {
		return "/account/register-profile";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		// Text fields (name, org, title, weiboPicture) are put as given, while the int fields
		// become decimal strings, so isHeadhunter 1 becomes "1" and industry 12 becomes "12".
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", name);
		map.put("gender", String.valueOf(gender));
		map.put("org", org);
		map.put("title", title);
		map.put("industry", String.valueOf(industry));
		map.put("is_headhunter", String.valueOf(isHeadhunter));
		map.put("weibo_picture", weiboPicture);
		return map;
	}
}
