/*
 * Response wrapper whose data.info holds five text parts named first to fifth plus a cost string,
 * the info object being serializable.
 */
package com.velrenex.android.hui.technology.mode.receive;

import com.velrenex.android.base.BaseResult;

import java.io.Serializable;

public class DemandTextDescriptionResult extends BaseResult{

	private static final long serialVersionUID = 1L;
	public DemandTextDescriptionDetail data;

	public class DemandTextDescriptionDetail {

		public DemandTextDescriptionInfo info;
	}
	
	/**
	 * As a non-static inner class, serializing it also writes the enclosing result, which must
	 * therefore be serializable too.
	 */
	public class DemandTextDescriptionInfo implements Serializable{

		private static final long serialVersionUID = 1L;
		public String fifth;
		public String third;
		public String first;
		public String second;
		public String fourth;
		public String cost;
	}

}
