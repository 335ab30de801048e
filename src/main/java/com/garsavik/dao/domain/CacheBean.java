package com.garsavik.dao.domain;

import org.litepal.crud.DataSupport;

/**
 * One cached JSON string under its key (table of {@link com.garsavik.dao.service.CacheDaoUtil}).
 */
public class CacheBean extends DataSupport {
	/**
	 * The field names are the columns the ORM maps. Renaming a field changes the stored table.
	 */
	private String cacheKey;
	private String cacheObjJsonStr;

	/** Used by the ORM when it reads rows back. */
	public CacheBean() {
	}

	public CacheBean(String cacheKey, String cacheObjJsonStr) {
		this.cacheKey = cacheKey;
		this.cacheObjJsonStr = cacheObjJsonStr;
	}

	public String getCacheKey() {
		return cacheKey;
	}

	public String getCacheObjJsonStr() {
		return cacheObjJsonStr;
	}
}
