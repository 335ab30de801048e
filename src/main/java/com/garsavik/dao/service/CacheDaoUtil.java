/*
 * Stores JSON strings in a LitePal table of CacheBean rows looked up by cacheKey. Objects are
 * serialized through JSONHelpUtil and keyed by their class name plus a nickname. A write of a
 * known key rewrites its JSON. A new key is inserted, first evicting the rows of one key when
 * initCacheNumber has set a cap and the table has reached it.
 */
package com.garsavik.dao.service;

import android.content.ContentValues;
import android.text.TextUtils;

import com.garsavik.dao.domain.CacheBean;
import com.garsavik.util.JSONHelpUtil;
import com.garsavik.util.log.LogUtils;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 *@see：缓存
 */
public class CacheDaoUtil {
	
	/**
	 * Zero means no cap. Only initCacheNumber changes it, and it rejects zero, so once a cap is
	 * set it cannot be turned off.
	 */
	private static int mCacheNumber = 0;
	/**
	 * 需要缓存个数的界定
	 */
	public static void initCacheNumber(int total){
		if(total == 0){
			throw new IllegalArgumentException("cache number isn't 0");
		}
		mCacheNumber = total;
	}
	
	/**
	 * 在Object类上,对应的缓存key值（类名+nickname）
	 */
	public static void cache(Object obj,String nickname){
		if(obj == null){
			throw new IllegalArgumentException("cache result is null..");
		}
		String objStr = JSONHelpUtil.toJSON(obj);
		// Plain concatenation: class com.a.User with nickname "me" gives key "com.a.Userme", and
		// query(Class, String) must build the same string to find the row.
		String key = obj.getClass().getName()+ nickname;
		cache(key, objStr);
	}
	
	/**
	 * 直接在key 字符串
	 */
	public static void cache(String key,String value){
		boolean isSuccess;
		if(TextUtils.isEmpty(value)){
			throw new IllegalArgumentException("cache result is null..");
		}	
		CacheBean cache = new CacheBean(key, value);
		String whereSql = "cacheKey = ?";
		List<CacheBean> caches = DataSupport.where(whereSql, key).find(CacheBean.class);
		// No row has this key yet, so this is an insert. Otherwise only the JSON column of the
		// existing rows is rewritten, and nothing is evicted.
		if (caches == null || caches.size() == 0) {
			// 如果缓存记录已经大于 等于需要缓存的个数, 就移除第一条
			if (mCacheNumber != 0) {
				int cacheNum = DataSupport.count(CacheBean.class);
				// With a cap of 3 and 3 rows stored, a new key deletes every row whose key matches
				// the first row findAll returns, then saves, so the count stays at 3.
				if (cacheNum >= mCacheNumber) {
					CacheBean befCache = DataSupport.findAll(CacheBean.class).get(0);
					DataSupport.deleteAll(CacheBean.class, "cacheKey = ?",
							  befCache.getCacheKey());
				}
			}
			isSuccess = cache.save();
			LogUtils.d(isSuccess + "  name = " + key);
		} else {
			int res = updateCache(cache);
			LogUtils.d("" + key + "" + res);
		}
	}

	/**
	 *  清除数据
	 */
	public static int clear(String key){
		int res = DataSupport.deleteAll(CacheBean.class, "cacheKey = ?", key);
		LogUtils.d("" + res);
		return res;
	}
	
	/**
	 * 在Object类上,对应的缓存key值（类名+nickname）
	 */
	public static <T> T query(Class<T> clazz,String nickname){
		String key = clazz.getName() + nickname;
		String json = query(key);
	    return JSONHelpUtil.parseObject(json, clazz);
	}
	
	/**
	 * 查询结果
	 */
	public static String query(String key){
		String json = null;
		String whereSql = "cacheKey = ?";
		List<CacheBean> caches = DataSupport.where(whereSql, key).find(CacheBean.class);
		// Returns null when the key is absent. When several rows match, the first one found wins.
		if(caches != null && caches.size() > 0){
			CacheBean cache = caches.get(0);
			json = cache.getCacheObjJsonStr();
		}
		return json;
	}
	
	/**
	 * 清除所有缓存
	 */
	public static void clearCache() {
		DataSupport.deleteAll(CacheBean.class);
	}
	
	/**
	 * 如果是以前缓存过的更新
	 */
	private static int updateCache(CacheBean cache) {
		String where = "cacheKey = ?";
		String cacheKey = cache.getCacheKey();
		ContentValues values = new ContentValues();
		values.put("cacheObjJsonStr", cache.getCacheObjJsonStr());
		return DataSupport.updateAll(CacheBean.class, values, where, cacheKey);
	}
	
	/**
	 * 删除所有缓存
	 */
	public static void clearAll() {
		DataSupport.deleteAll(CacheBean.class);
	}
}
