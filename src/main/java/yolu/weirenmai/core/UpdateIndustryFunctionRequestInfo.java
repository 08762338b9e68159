/*
 * Builds the request that sets a profile's industry and industry function, both sent as numeric
 * form fields to one path.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class UpdateIndustryFunctionRequestInfo extends WrmRequestInfo {
	
	private int industry;
	private int industryFunction;

	UpdateIndustryFunctionRequestInfo(String sid, int industry,
			int industryFunction) {
		super(1, sid);
		this.industry = industry;
		this.industryFunction = industryFunction;
	}

	@Override
	public String getPath() {
		return "/profile/basic-info/update-industry-function-v140";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Both ints are sent as decimal text, so industry 5 and function 12 become "5" and "12".
		params.put("industry", String.valueOf(industry));
		params.put("industry_function", String.valueOf(industryFunction));
		return params;
	}

}
