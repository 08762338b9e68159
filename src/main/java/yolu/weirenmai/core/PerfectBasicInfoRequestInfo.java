/*
 * Sends the user's basic profile info as a JSON body: getPostParams serializes the BasicInfo with
 * Jackson and rebuilds it as an org.json object, while the parameter map stays null.
 */
package yolu.weirenmai.core;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;

import java.util.Map;

import org.json.JSONObject;

import yolu.weirenmai.model.BasicInfo;

/**
 * 完善用户基本信息
 */
class PerfectBasicInfoRequestInfo extends WrmRequestInfo {
	private BasicInfo basicInfo;
	
	PerfectBasicInfoRequestInfo(String sid, BasicInfo basicInfo) {
		super(1, sid);
		this.basicInfo = basicInfo;
	}
	
	@Override
	public String getPath() {
		return "/profile/basic-info/fill-up-v140";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
	
	/**
	 * Null properties are left out, and camel-case names become snake case, so a property named
	 * industryFunction is written as industry_function. If serializing or parsing fails, the stack
	 * trace is printed and null is returned.
	 */
	@Override
	public JSONObject getPostParams() {
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
		mapper.setPropertyNamingStrategy(PropertyNamingStrategy.CAMEL_CASE_TO_LOWER_CASE_WITH_UNDERSCORES);
		JSONObject params = null;
		try {
			String jsonString = mapper.writeValueAsString(basicInfo);
			params = new JSONObject(jsonString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}
}
