/*
 * Fetches and caches the sort/filter lists and the data dictionary for the technology screens, and
 * serves fixed sort and type option lists plus static flags that screens share. An instance posts
 * HTTP requests whose responses come back to its handler, keyed by message code. Successful
 * results are written to CacheDaoUtil, and the static getters read them back from there. The
 * dictionary refresh is a chain: requestDictVersionInfo fetches the server version, the handler
 * compares it with the cached "dict_version", and only when that value is missing or different
 * does it request the full dictionary. A successful download then stores both the dictionary and
 * the version.
 */
package com.velrenex.android.hui.technology.util;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.costing.mode.result.ThemeListResult;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.hui.technology.enumeration.PageJump;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;
import com.velrenex.android.hui.technology.mode.NeedTypeEntity;
import com.velrenex.android.hui.technology.mode.receive.SortListScreenResult;
import com.velrenex.android.hui.technology.mode.receive.TechonogyThemeListResult;
import com.velrenex.android.other.mode.DataVersionResult;
import com.velrenex.android.other.mode.DictListResult;
import com.velrenex.android.util.FangFuUtil;
import com.velrenex.android.util.HttpUtil;
import com.garsavik.dao.service.CacheDaoUtil;
import com.garsavik.util.DataAccessHandler;
import com.garsavik.util.NetManagerUtil;
import com.garsavik.util.log.LogUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class TechnicalUtil {

	/**
	 * Set this before calling deleteThemeFromList or deleteCostingThemeFromList, since both
	 * compare each theme's topic_id against it.
	 */
	public static String deleteThemeId = "";// 待删除的主题id
	/*
	 * 是否需要刷新数据
	 */
	public static boolean isNeedRefreshData = false;

	private static boolean tempFlag;

	private Context mContext;
	private DataAccessHandler mHandler;
	private RequestParams mParam;
	/**
	 * Version from the last successful version check, held until the dictionary download succeeds
	 * and it can be cached.
	 */
	private String mPendingDictVersion;

	/**
	 * In-memory dictionary, filled by a successful DICT_LIST_MSGWHAT response or loaded lazily
	 * from the cache by getCacheDictList.
	 */
	private static DictListResult mDictListResult = null;// 字典缓存

	/**
	 * Each request passes one of these codes, and handleMessage uses it to pick the result type it
	 * casts msg.obj to.
	 */
	private static final int DICT_LIST_MSGWHAT = 1;
	private static final int SORT_SCREEN_MSGWHAT = 2;
	private final int DICT_INFO_MSGWHAT = 3;
	private final int UPDATE_DICT_MSGWHAT = 4;

	public TechnicalUtil(Context context) {
		this.mContext = context;
		prepareParams();
		mHandler = new DataAccessHandler() {
			@Override
			public void handleMessage(Message msg) {
				// mContext is cast to Activity here, so the constructor must be given an Activity.
				// Once that Activity is finishing, the response is ignored and the handler
				// reference is dropped.
				if (((Activity) mContext).isFinishing()) {
					mHandler = null;
				} else {
					switch (msg.what) {
					case DICT_LIST_MSGWHAT:
						DictListResult dictListResult = (DictListResult) msg.obj;
						// Only errcode 1 counts as success. Any other result leaves both the
						// in-memory and the cached copies unchanged.
						if (isNetRequestOK(dictListResult)) {
							mDictListResult = dictListResult;
							CacheDaoUtil.cache(dictListResult, "");
						}
						break;
					case SORT_SCREEN_MSGWHAT:
						SortListScreenResult sortListScreenResult = (SortListScreenResult) msg.obj;
						if (isNetRequestOK(sortListScreenResult)) {
							CacheDaoUtil.cache(sortListScreenResult, "");
						}
						break;

					case DICT_INFO_MSGWHAT:
						DataVersionResult dataVersionResult = (DataVersionResult) msg.obj;
						LogUtils.e("dict_version == "
								+ dataVersionResult.data.dict_version);
						// With no cached version, for example on first run, the dictionary is
						// always downloaded. Otherwise it is downloaded only when the strings
						// differ: cached "5" against server "6" triggers a download, while "6"
						// against "6" does not.
						if (dataVersionResult.errcode == 1) {
							String oldCacheVersionString = CacheDaoUtil
									.query("dict_version");
							if (oldCacheVersionString == null) {
								updateDictData();

							} else {
								LogUtils.e("oldCacheVersionString != null && old dict_version == "
										+ oldCacheVersionString);
								if (!dataVersionResult.data.dict_version
										.equals(oldCacheVersionString)) {
									updateDictData();
								}
							}
							// The new version is kept aside and written only after the dictionary
							// download succeeds, so a failed download is retried on the next check.
							mPendingDictVersion = dataVersionResult.data.dict_version;
						}
						break;
					case UPDATE_DICT_MSGWHAT:
						DictListResult DictResult = (DictListResult) msg.obj;
						// The teardown below runs whether or not errcode is 1.
						if (DictResult.errcode == 1) {
							CacheDaoUtil.cache(DictResult, "");
							if (mPendingDictVersion != null) {
								CacheDaoUtil.cache("dict_version", mPendingDictVersion);
							}
						}
						// 字典更新完成后不再需要处理消息
						if (mHandler != null) {
							// Clears queued messages and drops the reference, so this instance
							// stops handling responses once the dictionary update finishes.
							// Requests it makes after this pass null as the handler.
							mHandler.removeCallbacksAndMessages(null);
							mHandler = null;
						}
						break;

					default:
						break;
					}
				}
			}
		};

	}

	/**
	 * One-shot read: returns the flag and clears it. After the flag is set to true, the first call
	 * returns true and the next returns false until it is set again.
	 */
	public static boolean getIsNeedRefreshAndRest() {
		tempFlag = isNeedRefreshData;
		isNeedRefreshData = false;
		return tempFlag;
	}

	/**
	 * 设置参数
	 */
	private void prepareParams() {
		// Built once per instance and reused by every sendPostHttpRequest call, so both keys go
		// with each of those posts.
		mParam = new RequestParams();
		mParam.put("appid", "1");
		mParam.put("debug", "1");
	}

	/**
	 * 获取排序和下拉信息
	 */
	public void requestSortAndFilterList() {
		// The response comes back under SORT_SCREEN_MSGWHAT. On success it is cached, and the
		// getDemand*, getOrder* and status getters read it from there.
		sendPostHttpRequest("/index.php?m=Api&c=Util&a=sortAndFilterList",
				SortListScreenResult.class, SORT_SCREEN_MSGWHAT);
	}

	private void sendPostHttpRequest(String url, Class<?> clazz, int msgWhat) {
		// The handler expects the parsed result of type clazz in msg.obj, with msgWhat as
		// msg.what.
		HttpUtil.getInstance().doPost(mContext, mParam, url, clazz, mHandler,
				msgWhat, true);
	}

	/**
	 * Reads the cache only while the in-memory copy is null. Once that copy is set, it is returned
	 * without touching the cache again. The method can return null if nothing has been cached.
	 */
	public static DictListResult getCacheDictList() {
		if (mDictListResult == null) {
			mDictListResult = (DictListResult) CacheDaoUtil
					.query(DictListResult.class, "");
		}
		return mDictListResult;
	}

	/**
	 * Builds a new list on each call, holding four fixed types coded 1 to 4 in display order.
	 */
	public static ArrayList<NeedTypeEntity> getPublishNeedType() {
		ArrayList<NeedTypeEntity> needTypes = new ArrayList<NeedTypeEntity>();

		needTypes.add(new NeedTypeEntity("电话咨询服务", 1));
		needTypes.add(new NeedTypeEntity("方案撰写服务", 2));
		needTypes.add(new NeedTypeEntity("招投标方案服务", 3));
		needTypes.add(new NeedTypeEntity("现场指导服务", 4));

		return needTypes;
	}

	/**
	 * Shared success check: a result is successful only when errcode is 1.
	 */
	protected final boolean isNetRequestOK(BaseResult result) {
		return result.errcode == 1;
	}

	public static void deleteThemeFromList(
			ArrayList<TechonogyThemeListResult.TechonogyTheme> list) {
		// Removes only the first matching theme. Breaking right after the remove leaves the loop
		// before the iterator advances, which avoids a ConcurrentModificationException. Each
		// theme's topic_id must be non-null, because equals is called on it.
		for (TechonogyThemeListResult.TechonogyTheme theme : list) {
			if (theme.topic_id.equals(deleteThemeId)) {
				list.remove(theme);
				break;
			}
		}
	}

	public static PageJump pageJump = PageJump.DEFALUT;

	/**
	 * 需求状态
	 */
	public static ArrayList<ListScreeningEntity> getDemandStatus() {

		// Each getter reads the cached sort/filter result again. It returns an empty list when
		// nothing is cached yet, for example before requestSortAndFilterList has succeeded.
		SortListScreenResult sortListScreenResult = (SortListScreenResult) CacheDaoUtil
				.query(SortListScreenResult.class, "");
		if (sortListScreenResult != null) {
			return sortListScreenResult.data.DemandStatus;
		} else {
			return new ArrayList<ListScreeningEntity>();
		}

	}

	public static ArrayList<ListScreeningEntity> getDemandSort() {
		SortListScreenResult sortListScreenResult = (SortListScreenResult) CacheDaoUtil
				.query(SortListScreenResult.class, "");
		if (sortListScreenResult != null) {
			return sortListScreenResult.data.DemandListSort;
		} else {
			return new ArrayList<ListScreeningEntity>();
		}
	}

	public static ArrayList<ListScreeningEntity> getDemandTypes() {
		SortListScreenResult sortListScreenResult = (SortListScreenResult) CacheDaoUtil
				.query(SortListScreenResult.class, "");
		if (sortListScreenResult != null) {
			return sortListScreenResult.data.DemandType;
		} else {
			return new ArrayList<ListScreeningEntity>();
		}
	}

	public static ArrayList<ListScreeningEntity> getOrderTypes() {
		ArrayList<ListScreeningEntity> list;
		SortListScreenResult sortListScreenResult = (SortListScreenResult) CacheDaoUtil
				.query(SortListScreenResult.class, "");
		if (sortListScreenResult != null) {
			list = sortListScreenResult.data.DemandOrderType;
			// Puts a "不限" entry with value "0" at index 0, ahead of the server's entries.
			list.add(0, new ListScreeningEntity("不限", "0"));
		} else {
			list = new ArrayList<ListScreeningEntity>();
		}
		return list;

	}

	public static ArrayList<ListScreeningEntity> getOrderSort() {
		SortListScreenResult sortListScreenResult = (SortListScreenResult) CacheDaoUtil
				.query(SortListScreenResult.class, "");
		if (sortListScreenResult != null) {
			return sortListScreenResult.data.OrderListSort;
		} else {
			return new ArrayList<ListScreeningEntity>();
		}
	}

	public static ArrayList<ListScreeningEntity> getBossOrderStatus() {
		ArrayList<ListScreeningEntity> bossDemandOrderStatus;
		SortListScreenResult sortListScreenResult = (SortListScreenResult) CacheDaoUtil
				.query(SortListScreenResult.class, "");
		if (sortListScreenResult != null) {
			bossDemandOrderStatus = sortListScreenResult.data.bossDemandOrderStatus;
			// Same as getOrderTypes: a "不限" entry with value "0" goes in front of the cached
			// server entries.
			bossDemandOrderStatus.add(0, new ListScreeningEntity("不限", "0"));
		} else {
			bossDemandOrderStatus = new ArrayList<ListScreeningEntity>();
		}
		return bossDemandOrderStatus;
	}

	public static ArrayList<ListScreeningEntity> getExpertOrderStatus() {
		ArrayList<ListScreeningEntity> expertDemandOrderStatus;
		SortListScreenResult sortListScreenResult = (SortListScreenResult) CacheDaoUtil
				.query(SortListScreenResult.class, "");
		if (sortListScreenResult != null) {
			expertDemandOrderStatus = sortListScreenResult.data.expertDemandOrderStatus;
			// Same "不限"/"0" entry at index 0, here for the expert status list.
			expertDemandOrderStatus.add(0, new ListScreeningEntity("不限", "0"));
		} else {
			expertDemandOrderStatus = new ArrayList<ListScreeningEntity>();
		}
		return expertDemandOrderStatus;
	}

	/**
	 * 更新字典数据
	 */
	private void updateDictData() {
		// Posts through FangFuUtil rather than with mParam. The response arrives under
		// UPDATE_DICT_MSGWHAT, which caches the dictionary and pending version and then tears down
		// the handler.
		FangFuUtil.sendPostHttpRequest(mContext, mHandler,
				"/index.php?m=Api&c=Util&a=updateDict", DictListResult.class,
				UPDATE_DICT_MSGWHAT);
	}

	/***
	 * 获取字典版本信息
	 */
	public void requestDictVersionInfo() {
		// When the network is unusable, no version request is sent, so nothing later in the
		// dictionary chain runs either.
		if (NetManagerUtil.pingNetIsUsable(mContext)) {
			FangFuUtil.sendPostHttpRequest(mContext, mHandler,
					"/index.php?m=Api&c=Util&a=version", DataVersionResult.class,
					DICT_INFO_MSGWHAT);
		}
	}

	public static ArrayList<ListScreeningEntity> getTeamListSort() {
		ArrayList<ListScreeningEntity> teamSorts = new ArrayList<ListScreeningEntity>();
		// Each value is an InnerConstraintUtil sort constant turned into a string with + "". List
		// order is display order, with the default entry first.
		ListScreeningEntity entity = new ListScreeningEntity(
				"默认", InnerConstraintUtil
						.getInstance().TEAM_SORT_DEFAULT + "");
		teamSorts.add(entity);

		ListScreeningEntity entity1 = new ListScreeningEntity(
				"团队报价",
				InnerConstraintUtil.getInstance().TEAM_SORT_SERVICE_FEE + "");
		teamSorts.add(entity1);

		ListScreeningEntity entity2 = new ListScreeningEntity(
				"更新时间",
				InnerConstraintUtil.getInstance().TEAM_SORT_LAST_UPDATE + "");
		teamSorts.add(entity2);

		ListScreeningEntity entity3 = new ListScreeningEntity(
				"团队人数",
				InnerConstraintUtil.getInstance().TEAM_SORT_WORKER_NUMS + "");
		teamSorts.add(entity3);

		ListScreeningEntity entity4 = new ListScreeningEntity(
				"团队工龄",
				InnerConstraintUtil.getInstance().TEAM_SORT_WORK_AGE + "");
		teamSorts.add(entity4);

		return teamSorts;
	}
	
	public static ArrayList<ListScreeningEntity> getProjectTeamListSort() {
		ArrayList<ListScreeningEntity> teamSorts = new ArrayList<ListScreeningEntity>();
		// Same default entry as getTeamListSort, followed by the newest-first option.
		ListScreeningEntity entity = new ListScreeningEntity(
				"默认", InnerConstraintUtil
						.getInstance().TEAM_SORT_DEFAULT + "");
		teamSorts.add(entity);

		ListScreeningEntity entity1 = new ListScreeningEntity(
				"最新发布",
				InnerConstraintUtil.getInstance().TEAM_SORT_ADD_DATE + "");
		teamSorts.add(entity1);

		return teamSorts;
	}
	
	public static ArrayList<ListScreeningEntity> getProjectWorkerListSort() {
		ArrayList<ListScreeningEntity> teamSorts = new ArrayList<ListScreeningEntity>();
		// Default and newest-first entries as in getProjectTeamListSort, plus the highest-pay
		// option from TEAM_SORT_JOB_FEE.
		ListScreeningEntity entity = new ListScreeningEntity(
				"默认", InnerConstraintUtil
						.getInstance().TEAM_SORT_DEFAULT + "");
		teamSorts.add(entity);

		ListScreeningEntity entity1 = new ListScreeningEntity(
				"最新发布",
				InnerConstraintUtil.getInstance().TEAM_SORT_ADD_DATE + "");
		teamSorts.add(entity1);
		
		ListScreeningEntity entity2 = new ListScreeningEntity(
				"薪资最高",
				InnerConstraintUtil.getInstance().TEAM_SORT_JOB_FEE + "");
		teamSorts.add(entity2);

		return teamSorts;
	}

	public static ArrayList<ListScreeningEntity> getWorkerListSort() {
		ArrayList<ListScreeningEntity> workerSorts = new ArrayList<ListScreeningEntity>();
		// Worker lists use the WORKER_SORT_* constants instead of the TEAM_SORT_* ones, again with
		// the default first.
		ListScreeningEntity entity = new ListScreeningEntity(
				"默认", InnerConstraintUtil
						.getInstance().WORKER_SORT_DEFAULT + "");
		workerSorts.add(entity);

		ListScreeningEntity entity1 = new ListScreeningEntity(
				"薪资",
				InnerConstraintUtil.getInstance().WORKER_SORT_FEE + "");
		workerSorts.add(entity1);

		ListScreeningEntity entity2 = new ListScreeningEntity(
				"更新时间",
				InnerConstraintUtil.getInstance().WORKER_SORT_LAST_UPDATE + "");
		workerSorts.add(entity2);

		ListScreeningEntity entity3 = new ListScreeningEntity(
				"工人工龄",
				InnerConstraintUtil.getInstance().WORKER_SORT_WORK_AGE + "");
		workerSorts.add(entity3);

		return workerSorts;
	}

	public static void deleteCostingThemeFromList(
			ArrayList<ThemeListResult.Theme> list) {
		// Same first-match remove-then-break as deleteThemeFromList, applied to costing themes.
		for (ThemeListResult.Theme theme : list) {
			if (theme.topic_id.equals(deleteThemeId)) {
				list.remove(theme);
				break;
			}
		}
	}

}
