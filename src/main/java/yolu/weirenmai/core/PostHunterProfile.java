/*
 * Sends a headhunter's verification info as a JSON body built by getPostParams, leaving the
 * parameter map null.
 */
package yolu.weirenmai.core;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;

import java.util.Map;

import org.json.JSONObject;

import yolu.weirenmai.model.HunterVerifyInfo;

/**
 * 猎头更新个人认证信息
 */
class PostHunterProfile extends WrmRequestInfo {
	private HunterVerifyInfo hunterVerifyInfo;

	/**
	 * A null hunterVerifyInfo serializes to the text null, which JSONObject rejects, so
	 * getPostParams then returns null.
	 */
	PostHunterProfile(String sid, HunterVerifyInfo hunterVerifyInfo) {
		super(1, sid);
		this.hunterVerifyInfo = hunterVerifyInfo;
	}

	@Override
	public String getPath() {
		return "/profile/hunter/set-verificationinfo";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}

	/**
	 * Jackson drops null properties and turns camel-case names into snake case, so companyName
	 * becomes company_name; the text is then reparsed into an org.json object, and any exception
	 * is printed and leaves the result null.
	 */
	@Override
	public JSONObject getPostParams() {
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(
				DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
		mapper.setPropertyNamingStrategy(PropertyNamingStrategy.CAMEL_CASE_TO_LOWER_CASE_WITH_UNDERSCORES);
		JSONObject params = null;
		try {
			String jsonString = mapper.writeValueAsString(hunterVerifyInfo);
			params = new JSONObject(jsonString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}
}
