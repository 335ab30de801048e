/*
 * Serializable holder for one profile industry and two expert industry strings, whose equality
 * looks only at the two expert fields.
 */
package com.velrenex.android.hui.technology.mode;

import java.io.Serializable;

public class IndustryEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	public String profile_industry;
	public String expert_industry_1;
	public String expert_industry_2;
	
	
	@Override
	public boolean equals(Object o) {
		IndustryEntity comparIndustry = (IndustryEntity) o;
		// Concatenates both pairs before comparing, so profile_industry never affects the outcome;
		// "a","b" against "a","b" gives "ab" equals "ab", true.
		if ((expert_industry_1 + expert_industry_2).equals(comparIndustry.expert_industry_1 + comparIndustry.expert_industry_2)) {
			return true;
		}
		return false;
	}
}
