/*
 * Builds the v140 profile registration request, which leaves out gender and title and adds an
 * industry function code to the fields the older register request sends.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class RegisterProfileRequestInfoV140 extends WrmRequestInfo {
	private String name;
	private String org;
	private int industry;
	private int industryFunction;
	private int isHeadhunter;
	private String weiboPicture;
	
	/**
	 * industry and industryFunction are adjacent int arguments, so swapping them still compiles;
	 * callers must keep the order shown.
	 */
	public RegisterProfileRequestInfoV140(String sid, String name,
			String org, int industry, int industryFunction, int isHeadhunter,
			String weiboPicture) {
		super(1, sid);
		this.name = name;
		this.org = org;
		this.industry = industry;
		this.industryFunction = industryFunction;
		this.isHeadhunter = isHeadhunter;
		this.weiboPicture = weiboPicture;
	}

	@Override
	public String getPath() {
		return "/account/register-profile-v140";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		// Strings are put as given; industry, industryFunction and isHeadhunter go out as decimal
		// strings under industry, industry_function and is_headhunter.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", name);
		map.put("org", org);
		map.put("industry", String.valueOf(industry));
		map.put("industry_function", String.valueOf(industryFunction));
		map.put("is_headhunter", String.valueOf(isHeadhunter));
		map.put("weibo_picture", weiboPicture);
		return map;
	}
}
