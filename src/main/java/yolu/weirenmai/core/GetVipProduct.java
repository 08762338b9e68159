/*
 * Looks up a purchasable product by name. The name string is stored as given and sent unchanged
 * under product_name, so a null name is sent as a null value.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class GetVipProduct extends WrmRequestInfo {

	private String productName;

	GetVipProduct(String sidCode, String productName) {
		super(1, sidCode);
		this.productName = productName;

	}

	@Override
	public String getPath() {
		return "/iap/get-product";

	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("product_name", productName);
		return params;
	}

}
