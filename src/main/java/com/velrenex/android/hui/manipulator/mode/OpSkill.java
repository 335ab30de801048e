/*
 * Serializable holder for one operator skill entry: its devices, certificate and text, with no
 * logic.
 */
package com.velrenex.android.hui.manipulator.mode;

import java.io.Serializable;

public class OpSkill implements Serializable{

	private static final long serialVersionUID = 1L;
	public String op_main_device;
	public String op_sub_device;
	public String op_cert;
	public String op_skill_text;
}
