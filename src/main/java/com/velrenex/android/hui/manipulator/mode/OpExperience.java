/*
 * Holds one operator work-experience entry and is serializable so it can sit inside results and
 * requests. Equality and hashing use only op_experience_text, which assemblyDesc builds from the
 * names.
 */
package com.velrenex.android.hui.manipulator.mode;

import java.io.Serializable;

public class OpExperience implements Serializable{

	private static final long serialVersionUID = 1L;
	public String op_experience_text;
	public String project_name;
	public String device_name;
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof OpExperience)) return false;
		OpExperience compareObj = (OpExperience)o;
		return  op_experience_text == null ? compareObj.op_experience_text == null
				: op_experience_text.equals(compareObj.op_experience_text);
	}

	@Override
	public int hashCode() {
		return op_experience_text == null ? 0 : op_experience_text.hashCode();
	}
	
	public void assemblyDesc(){
		// Overwrites the text. For example, project "A" and device "B" give "A，B", and a null name
		// becomes "null".
		op_experience_text = project_name + "，" + device_name;
	}
}
