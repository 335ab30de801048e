/*
 * Response for map points on the labour home page; data is a list directly, with no wrapper object
 * around it.
 */
package com.velrenex.android.hui.labour.mode.result;

import com.velrenex.android.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/*
 * 首页数据
 */
public class LabourHomeMapResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public ArrayList<LabourHomeMap> data;

	public class LabourHomeMap implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Tells which detail page info_id belongs to.
		 */
		public int info_type; //零工信息类型，1：零工信息 2：团队信息 3：劳务工信息 4：项目信息
		public String info_id;
		public String info_title;
		public String info_desc;
		/**
		 * Coordinates for placing the marker on the map.
		 */
		public double longitude;
		public double latitude;

	}
}
