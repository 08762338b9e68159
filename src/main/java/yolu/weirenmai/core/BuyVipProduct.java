/*
 * Request that reports a purchase to /iap/buy, reading the product name, payment flag, time and
 * payment id from a VipInfo.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

import yolu.weirenmai.model.VipInfo;

class BuyVipProduct extends WrmRequestInfo {
	private VipInfo vipInfo;

	BuyVipProduct(String sid,VipInfo vipInfo) {
		super(1, sid);
		this.vipInfo = vipInfo;
	}
	@Override
	public String getPath(){
		return "/iap/buy";
	}
	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		// vipInfo must be non-null when the map is built, and pay_channel is always the fixed
		// string "2" whatever the VipInfo holds.
		map.put("product_name",vipInfo.getProductName());
		map.put("has_pay",vipInfo.getHasPay());
		map.put("pay_channel", "2");
		map.put("pay_time", vipInfo.getPayTime());
		map.put("pay_id", vipInfo.getPayId());
		return map;
	}

}
