/*
 * Response wrapper whose data.list holds degree options as ListScreeningEntity description and
 * value pairs.
 */
package com.velrenex.android.hui.technology.mode.receive;

import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;

import java.util.ArrayList;

public class ExpertDegreeResult  extends BaseResult{

	private static final long serialVersionUID = 1L;
	public ExpertDegree data;
	
	public class ExpertDegree{
		
		public ArrayList<ListScreeningEntity> list;
	}
}
