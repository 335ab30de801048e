/*
 * Response whose data is a bare list of map markers. Each marker carries coordinates named
 * latitude/longitude rather than the lat/lng used by the other classes, plus price, type text and
 * an int info type.
 */
package com.velrenex.android.hui.equipment.mode.result;

import com.velrenex.android.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class EquipmentHomeMapResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public ArrayList<EquipmentHomeMap> data;

	/**
	 * A non-static inner class, so Java serialization of a marker also writes its enclosing
	 * result. That result must then be serializable as well.
	 */
	public class EquipmentHomeMap implements Serializable {

		private static final long serialVersionUID = 1L;

		public String id;
		public double latitude;
		public double longitude;
		public String member_real_name;
		public String device_type_text;
		public String device_price;
		public int device_info_type;
	}
}
