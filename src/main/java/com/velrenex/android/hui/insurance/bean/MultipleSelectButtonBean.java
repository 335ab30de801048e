/*
 * Serializable option with a description, a value and an optional unit, plus a checked flag that
 * starts false until the caller sets it.
 */
package com.velrenex.android.hui.insurance.bean;

import java.io.Serializable;

public class MultipleSelectButtonBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String domain_desc;
	public String domain_value;
	public boolean isChecked=false;
	public String domain_unit;
	
	public MultipleSelectButtonBean(){}
	
	public MultipleSelectButtonBean(String domain_desc,String domain_value){
		this.domain_desc=domain_desc;
		this.domain_value=domain_value;
	}
}
