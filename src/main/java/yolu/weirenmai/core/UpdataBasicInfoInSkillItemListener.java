/*
 * Defines a callback that hands over an IndustryFunction item once it has been updated.
 */
package yolu.weirenmai.core;

import yolu.weirenmai.model.IndustryFunction;

public interface UpdataBasicInfoInSkillItemListener {
	void onIndustryFunctionUpdated(IndustryFunction item);
}
