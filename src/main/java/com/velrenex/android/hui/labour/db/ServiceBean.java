/*
 * LitePal record holding a single service id string, stored through DataSupport.
 */
package com.velrenex.android.hui.labour.db;

import org.litepal.crud.DataSupport;

/**
 * 本地记下的服务 id（ServiceDaoUtil 读写）
 */
public class ServiceBean extends DataSupport {

	private String service_id;

	public ServiceBean(String service_id) {
		this.service_id = service_id;
	}
}
