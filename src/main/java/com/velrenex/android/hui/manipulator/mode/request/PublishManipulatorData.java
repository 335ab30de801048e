/*
 * Request body for publishing operator info. It bundles skill and experience lists with work age,
 * description and coordinates.
 */
package com.velrenex.android.hui.manipulator.mode.request;

import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.manipulator.mode.OpExperience;
import com.velrenex.android.hui.manipulator.mode.OpSkill;

import java.util.ArrayList;

/**
 * Extends BaseResult, so it also carries any fields that base class declares.
 */
public class PublishManipulatorData extends BaseResult{

	private static final long serialVersionUID = 1L;
	
	public ArrayList<OpSkill> op_device;
	public String work_age;
	/**
	 * OpExperience entries compare by text alone, so list lookups ignore project and device names.
	 */
	public ArrayList<OpExperience> op_experience;
	public String info_desc;
	public double lat;
	public double lng;
	

}
