/*
 * Enum telling which kind of province, city and district selection is being made.
 */
package com.velrenex.android.other.enumeration;

/**
 * 指定选择的省市区类型是工作地点还是籍贯
 * 
 * 
 */
public enum SelectLocationType {
	LOCATION_PLACE, NATIVE_PLACE, TYPE_THIRD
}
