/*
 * Plain pair of a display description and an integer value, created either empty or with both
 * fields set.
 */
package com.velrenex.android.hui.technology.mode;

public class NeedTypeEntity {

	public String domain_desc;
	public int domain_value;

	public NeedTypeEntity() {

	}

	public NeedTypeEntity(String domain_desc, int domain_value) {
		super();
		this.domain_desc = domain_desc;
		this.domain_value = domain_value;
	}


}
