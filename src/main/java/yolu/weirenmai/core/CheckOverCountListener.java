/*
 * Callback that receives a chosen FunctionSkill and answers a yes-or-no over-count check.
 */
package yolu.weirenmai.core;

import yolu.weirenmai.model.FunctionSkill;

public interface CheckOverCountListener {
	void onSkillChosen(FunctionSkill skill);

	boolean isOverCount();
}
