/*
 * Dictionary response holding many lists of ListScreeningEntity options, plus lazy lookup maps for
 * the hierarchical ones. On its first call, each query method indexes one top-level list by
 * domain_value into its own map. It then returns that entry's children, or a new empty list when
 * the id is unknown or its children are null. Each map is built once and never rebuilt, so data
 * must be set before the first query, and later changes to those top-level lists are not picked
 * up. Two helper methods add or remove a leading 不限 placeholder on any option list.
 */
package com.velrenex.android.other.mode;

import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class DictListResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	public DictList data;

	/**
	 * Each map here is null until its query method first runs, and then maps a parent domain_value
	 * to that parent's children. mServiceSortMapList is filled from team_skill and
	 * mWorkerTypeSortMapList from worker_skill.
	 */
	private HashMap<String, ArrayList<ListScreeningEntity>> mDeviceTypeMapList;
	private HashMap<String, ArrayList<ListScreeningEntity>> mServiceSortMapList;
	private HashMap<String, ArrayList<ListScreeningEntity>> mCertTypeMapList;
	private HashMap<String, ArrayList<ListScreeningEntity>> mIndustryMapList;
	private HashMap<String, ArrayList<ListScreeningEntity>> mWorkerTypeSortMapList;

	/**
	 * Option lists grouped by dictionary kind. Only device_type, industry, team_skill,
	 * worker_skill and league_main_cert_type are indexed by the query methods.
	 */
	public class DictList {
		public ArrayList<ListScreeningEntity> worker_skill;
		public ArrayList<ListScreeningEntity> team_skill;
		public ArrayList<ListScreeningEntity> industry;
		public ArrayList<ListScreeningEntity> device_type;
		public ArrayList<ListScreeningEntity> device_quality;
		public ArrayList<ListScreeningEntity> project_worker_nums;
		public ArrayList<ListScreeningEntity> project_team_size;
		public ArrayList<ListScreeningEntity> op_work_age;
		public ArrayList<ListScreeningEntity> league_main_cert_type;
		public ArrayList<ListScreeningEntity> expert_skill;
		public ArrayList<ListScreeningEntity> expert_experience;
		public ArrayList<ListScreeningEntity> degree;
		// 设备单位，价格
		public ArrayList<ListScreeningEntity> device_price_unit;
		// 设备单位，数量
		public ArrayList<ListScreeningEntity> device_nums_unit;
		// 设备单位，周期
		public ArrayList<ListScreeningEntity> device_period_unit;
		public ArrayList<ListScreeningEntity> worker_fee_section;
		public ArrayList<ListScreeningEntity> team_fee_section;
		public ArrayList<ListScreeningEntity> rec_fee_section;

		// 加盟注册类型
		public ArrayList<ListScreeningEntity> league_register_type;
		// 工资范围
		public ArrayList<ListScreeningEntity> league_salary;

		public ArrayList<ListScreeningEntity> certificate; // 持证类型
		public ArrayList<ListScreeningEntity> check_fee; // 查验费用
		public ArrayList<ListScreeningEntity> tryon_fee; // 试用费用
	}

	/**
	 * On the first call, data and data.device_type must be non-null or the loop throws
	 * NullPointerException. If two entries share a domain_value, the later one wins because put
	 * overwrites.
	 */
	public ArrayList<ListScreeningEntity> queryDeviceTypeChild(String parentId) {
		if (mDeviceTypeMapList == null) {
			mDeviceTypeMapList = new HashMap<String, ArrayList<ListScreeningEntity>>();
			for (ListScreeningEntity dictObj : data.device_type) {
				mDeviceTypeMapList.put(dictObj.domain_value, dictObj.children);
			}
		}
		// Example: a parentId of x with no matching entry, or with a match whose children is null,
		// gives a fresh empty list, so the result is never null. Otherwise the same children list
		// held in data is returned, so editing it changes data.
		return mDeviceTypeMapList.get(parentId) == null ? new ArrayList<ListScreeningEntity>() : mDeviceTypeMapList.get(parentId);
	}

	/**
	 * Same lazy lookup as queryDeviceTypeChild, indexed over data.industry.
	 */
	public ArrayList<ListScreeningEntity> queryIndustryChild(String parentId) {
		if (mIndustryMapList == null) {
			mIndustryMapList = new HashMap<String, ArrayList<ListScreeningEntity>>();
			for (ListScreeningEntity dictObj : data.industry) {
				mIndustryMapList.put(dictObj.domain_value, dictObj.children);
			}
		}
		return mIndustryMapList.get(parentId) == null ? new ArrayList<ListScreeningEntity>() : mIndustryMapList.get(parentId);
	}

	/**
	 * Same lazy lookup, indexed over data.team_skill.
	 */
	public ArrayList<ListScreeningEntity> queryServiceChild(String parentId) {
		if (mServiceSortMapList == null) {
			mServiceSortMapList = new HashMap<String, ArrayList<ListScreeningEntity>>();
			for (ListScreeningEntity dictObj : data.team_skill) {
				mServiceSortMapList.put(dictObj.domain_value, dictObj.children);
			}
		}
		return mServiceSortMapList.get(parentId) == null ? new ArrayList<ListScreeningEntity>() : mServiceSortMapList.get(parentId);
	}

	/**
	 * Same lazy lookup, indexed over data.worker_skill.
	 */
	public ArrayList<ListScreeningEntity> queryWorkerTypeChild(String parentId) {
		if (mWorkerTypeSortMapList == null) {
			mWorkerTypeSortMapList = new HashMap<String, ArrayList<ListScreeningEntity>>();
			for (ListScreeningEntity dictObj : data.worker_skill) {
				mWorkerTypeSortMapList.put(dictObj.domain_value, dictObj.children);
			}
		}

		return mWorkerTypeSortMapList.get(parentId) == null ? new ArrayList<ListScreeningEntity>() : mWorkerTypeSortMapList.get(parentId);
	}

	/**
	 * 添加不限选项
	 */
	public void addUnlimitedItem(ArrayList<ListScreeningEntity> list) {
		// Null or empty lists are left as they are. Otherwise the placeholder goes in at index 0
		// with an empty domain_value, and calling this twice adds two placeholders.
		if (list != null && list.size() > 0) {
			ListScreeningEntity dictObj = new ListScreeningEntity();
			dictObj.domain_desc = "不限";
			dictObj.domain_value = "";
			list.add(0, dictObj);
		}
	}

	/**
	 * 移除不限选项
	 */
	public void removeUnlimitedItem(ArrayList<ListScreeningEntity> list) {
		// Only index 0 is checked, so one call removes at most one placeholder. The first entry's
		// domain_desc must be non-null.
		if (list != null && list.size() > 0) {
			ListScreeningEntity dictObj = list.get(0);
			// Matching is by the label text, so any first entry labelled 不限 is removed, whatever
			// its domain_value.
			if (dictObj.domain_desc.equals("不限")) {
				list.remove(0);
			}
		}
	}

	/**
	 * Same lazy lookup, indexed over data.league_main_cert_type.
	 */
	public ArrayList<ListScreeningEntity> queryCertTypeChild(String parentId) {
		if (mCertTypeMapList == null) {
			mCertTypeMapList = new HashMap<String, ArrayList<ListScreeningEntity>>();
			for (ListScreeningEntity dictObj : data.league_main_cert_type) {
				mCertTypeMapList.put(dictObj.domain_value, dictObj.children);
			}
		}
		return mCertTypeMapList.get(parentId) == null ? new ArrayList<ListScreeningEntity>() : mCertTypeMapList.get(parentId);
	}

}
