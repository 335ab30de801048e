/*
 * Serializable holder for one experience entry: its position and description, plus ids linking it
 * to a resume.
 */
package com.velrenex.android.hui.labour.mode;

import java.io.Serializable;

public class ExperienceBean implements Serializable{

	private static final long serialVersionUID = 1L;
	/** 
	 * 经验
	 */
	public String exp_id;
	public String exp_position;
	public String exp_desc;
	public String resume_id;
	
}
