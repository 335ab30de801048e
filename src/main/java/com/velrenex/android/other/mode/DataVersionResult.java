/*
 * Response wrapper whose data holds two version strings, one per data set, as described below.
 */
package com.velrenex.android.other.mode;

import com.velrenex.android.base.BaseResult;

public class DataVersionResult extends BaseResult{
	private static final long serialVersionUID = 1L;
	
	public DataVersion data;

	/**
	 * 数据版本信息
	 * 
	 */
	public class DataVersion {
		/**
		 * 系统参数配置信息版本号
		 */
		public String config_version;
		/**
		 * 字典表信息版本号
		 */
		public String dict_version;
	}
}
