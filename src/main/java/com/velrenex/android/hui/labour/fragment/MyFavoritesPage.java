/*
 * Shows the logged-in user's favorites as a paged, pull-to-refresh list that can be filtered,
 * cancelled item by item and opened into a detail screen. requestListData posts the current page,
 * page size and filter to the favorites endpoint. serviceResult receives the reply under
 * MY_FAVORITES_REQUEST and passes its rows to showFavoritesListData, which merges them into
 * mFavoritesList and builds or refreshes the adapter. mPage is shared state: refresh, a filter
 * change and onResume set it to 1, load-more raises it, and a failed later page lowers it again.
 * Successful page 1 replies are cached, and initData shows any cached copy at startup.
 */
package com.velrenex.android.hui.labour.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.velrenex.android.R;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.base.MowenConstantValue;
import com.velrenex.android.hui.League.CompanyLeagueDetailActivity;
import com.velrenex.android.hui.League.IndividualLeagueDetailActivity;
import com.velrenex.android.hui.equipment.EquipmentAskBuyDetailActivity;
import com.velrenex.android.hui.equipment.EquipmentAskRentDetailActivity;
import com.velrenex.android.hui.equipment.EquipmentRentDetailActivity;
import com.velrenex.android.hui.equipment.EquipmentTransferDetailActivity;
import com.velrenex.android.hui.labour.ProjectTeamDetailActivity;
import com.velrenex.android.hui.labour.ProjectWorkerDetailActivity;
import com.velrenex.android.hui.labour.TeamDetailActivity;
import com.velrenex.android.hui.labour.WorkerDetailActivity;
import com.velrenex.android.hui.labour.adapter.MyFavoritesListAdapter;
import com.velrenex.android.hui.labour.adapter.MyFavoritesScreenMenuAdapter;
import com.velrenex.android.hui.labour.lisenter.OnListScreenListener;
import com.velrenex.android.hui.labour.mode.request.MyBuyRecordListFilter;
import com.velrenex.android.hui.labour.mode.result.MyFavoritesResult;
import com.velrenex.android.hui.labour.mode.result.MyFavoritesResult.MyFavoritesData.MyFavoritesInfo;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.hui.manipulator.ManipulatorJobDetailActivity;
import com.velrenex.android.hui.manipulator.ManipulatorRecruitmentDetailActivity;
import com.velrenex.android.hui.technology.DemandDetailActivity;
import com.velrenex.android.hui.technology.ExpertDetailActivity;
import com.velrenex.android.other.base.TianTianBaseRequestUrlPage;
import com.velrenex.android.ui.mlistv.XListDataIsNullView;
import com.velrenex.android.ui.mlistv.XListView;
import com.velrenex.android.ui.screen.view.ListPopuScreenMenuView;
import com.velrenex.android.util.dialog.InquireDialog;
import com.velrenex.android.util.dialog.OnDialogListener;
import com.garsavik.adapter.annotation.AdapterOnClick;
import com.garsavik.adapter.annotation.AdapterOnItemClick;
import com.garsavik.util.GeneralUtil;
import com.garsavik.view.annotation.ViewById;

import java.util.ArrayList;

/**
 * Extends the base request page; the param map, sendPostHttpRequest, the serviceResult callback,
 * isLogin and the database cache helpers used below all come from there.
 */
public class MyFavoritesPage extends TianTianBaseRequestUrlPage {

	/**
	 * Bound from the layout by the view annotation; it is the list, and it raises the refresh and
	 * load-more callbacks set in initView.
	 */
	@ViewById(R.id.my_favorites_xlv)
	private XListDataIsNullView mFavoritesXlv;

	/**
	 * Created on the first batch of rows, from the server or the cache, so it is null until then.
	 */
	private MyFavoritesListAdapter mFavoritesAdapter;
	private MyFavoritesScreenMenuAdapter mFavoritesScreenAdapter;

	@ViewById(R.id.my_favorites_screen)
	private ListPopuScreenMenuView mFavoritesLpsmv;// 筛选控件

	/**
	 * Starts as a default filter in initData and is replaced whole by the screen menu callback;
	 * requestListData reads its info_type and sort on every request.
	 */
	private MyBuyRecordListFilter mFavoritesListFilter;// 当前的筛选器

	/**
	 * Backing list shared with the adapter; only a successful page 1 reply clears it, so rows
	 * build up across load-more pages.
	 */
	private ArrayList<MyFavoritesInfo> mFavoritesList;
	/**
	 * 1-based number of the page last requested.
	 */
	private int mPage = 1;
	private int mPageSize = MowenConstantValue.REFRESH_LOAD_DATA_DEFAULT_COUNT;
	/**
	 * Message codes that route each POST reply to serviceResult; only MY_FAVORITES_REQUEST has a
	 * case there, so delete replies reach the default branch.
	 */
	private static final int DELETE_FAVORITES_MSGWHAT = 1;
	private static final int MY_FAVORITES_REQUEST = 2;

	public MyFavoritesPage(Context context) {
		super(context);
	}

	@Override
	public void serviceResult(Message msg) {
		switch (msg.what) {
		case MY_FAVORITES_REQUEST:
			MyFavoritesResult listFavoritesResult = (MyFavoritesResult) msg.obj;
			if (isNetRequestOK(listFavoritesResult)) {
				// A successful page 1 replaces the whole list and is stored as the cache. For
				// example, with pages 1 to 3 loaded, a refresh clears all three pages' rows before
				// the new rows are added.
				if (mPage == 1) {
					mFavoritesList.clear();
					cacheToDataBase(listFavoritesResult);
				}
				showFavoritesListData(listFavoritesResult.data.list);
			} else if (mPage > 1) {
				mPage--;
			}
			// Ends the list's loading state on both paths; on success showFavoritesListData has
			// already called the two-argument onLoad.
			mFavoritesXlv.onLoad();
			break;
		default:
			break;
		}
	}

	private void showFavoritesListData(
			ArrayList<MyFavoritesInfo> tempFavoritesList) {
		// The helper's return value is stored back in mFavoritesList, the same field the adapter
		// is built on below.
		mFavoritesList = GeneralUtil.addTempListData(mFavoritesList,
				tempFavoritesList);
		// The first batch builds the adapter around mFavoritesList and passes this page in, and
		// this page's annotated methods handle row and button clicks. Later batches only notify
		// the adapter that the list changed.
		if (null == mFavoritesAdapter) {
			mFavoritesAdapter = new MyFavoritesListAdapter(context,
					mFavoritesList, this);
			mFavoritesXlv.setAdapter(mFavoritesAdapter);
		} else {
			mFavoritesAdapter.notifyDataSetChanged();
		}
		mFavoritesXlv.onLoad(tempFavoritesList, mPage);
	}

	@Override
	public void initView() {
		mFavoritesXlv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// A refresh starts again from page 1; the reply then clears the old rows.
				mPage = 1;
				requestListData();
			}

			@Override
			public void onLoadMore() {
				// The page is raised before the request goes out, and serviceResult undoes the
				// step if the request fails.
				mPage++;
				requestListData();
			}
		});
	}

	@Override
	public void initData() {
		// The filter and the list must exist before the first requestListData, which reads the
		// filter and whose reply fills the list.
		mFavoritesListFilter = new MyBuyRecordListFilter();
		mFavoritesList = new ArrayList<MyFavoritesResult.MyFavoritesData.MyFavoritesInfo>();
		mFavoritesScreenAdapter = new MyFavoritesScreenMenuAdapter(context);
		mFavoritesLpsmv.setAdapter(mFavoritesScreenAdapter);
		mFavoritesScreenAdapter
				.setOnOrderListScreenListener(new OnListScreenListener<MyBuyRecordListFilter>() {
					@Override
					public void screen(MyBuyRecordListFilter filter) {
						mFavoritesListFilter = filter;
						mPage = 1;
						requestListData();
					}
				});
		// The request is sent first. readCache then shows cached rows at once, and a successful
		// page 1 reply later clears them and puts in fresh rows.
		requestListData();
		readCache();
	}

	private void readCache() {
		MyFavoritesResult listFavoritesResult = getCacheByDataBase(MyFavoritesResult.class);
		if (cacheIsNotNull(listFavoritesResult)) {
			showFavoritesListData(listFavoritesResult.data.list);
		}
	}

	private void requestListData() {
		// Nothing is sent while the user is logged out, so the list keeps what it already shows.
		// Each call refills the shared param map just before sending.
		if (isLogin()) {
			param.put("page", mPage);
			param.put("pagesize", mPageSize);
			param.put("info_type", mFavoritesListFilter.info_type);
			param.put("sort", mFavoritesListFilter.sort);
			sendPostHttpRequest("/index.php?m=Api&c=Favorite&a=favoriteList",
					MyFavoritesResult.class, MY_FAVORITES_REQUEST);
		}
	}

	@Override
	protected View setRootView(LayoutInflater inflater) {
		// Inflated with no parent view; the base page takes the returned view as its root.
		return inflater.inflate(R.layout.fragment_my_favorites, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The listener is set again and page 1 is fetched again each time the page comes back into
		// view.
		initView();
		mPage = 1;
		requestListData();
	}

	// 取消收藏
	@AdapterOnClick(value = R.id.myfavorites_list_item_cancle_btn_tips)
	private void cancelFavorites(final MyFavoritesInfo info) {
		// Bound by annotation to the cancel button in each row and gets that row's item; nothing
		// changes unless the user confirms.
		InquireDialog dialog = new InquireDialog(context, "确定要删除这条收藏吗？", "确定",
				"取消");
		dialog.setOnDialogListener(new OnDialogListener() {

			@Override
			public void sureClick(Object obj) {
				// On confirm the delete request is sent and the row is removed from the local list
				// at once, without waiting for the reply.
				param.put("id", info.id);
				sendPostHttpRequest("/index.php?m=Api&c=Favorite&a=delFavorite",
						BaseResult.class, DELETE_FAVORITES_MSGWHAT);
				mFavoritesList.remove(info);
				mFavoritesAdapter.notifyDataSetChanged();
			}
		});
		dialog.showDialog(true);
	}

	/**
	 * Opens the detail screen for the item's info_type and passes info_id under TIANTIAN_BEAN_KEY.
	 * An item with info_status 0 only shows an offline toast.
	 */
	@AdapterOnItemClick()
	private void listItemClick(MyFavoritesInfo info) {
		Intent intent = null;
		if (info.info_status == 0) {
			showToast("对不起,该信息已下线");
		} else {
			// The checks are separate ifs rather than else-ifs, so if two constants shared a value
			// the later match would win. A type that matches none leaves intent null.
			if (info.info_type == InnerConstraintUtil.getInstance().PROJECT_JOB_TYPE_WORKER) {
				intent = new Intent(context, ProjectWorkerDetailActivity.class);
			}
			if (info.info_type == InnerConstraintUtil.getInstance().PROJECT_JOB_TYPE_TEAM) {
				intent = new Intent(context, ProjectTeamDetailActivity.class);
			}
			// 设备租赁详情页
			if (info.info_type == InnerConstraintUtil.getInstance().DEVICE_INFO_TYPE_RENT) {
				intent = new Intent(context, EquipmentRentDetailActivity.class);
			}
			// 设备转让详情页
			if (info.info_type == InnerConstraintUtil.getInstance().DEVICE_INFO_TYPE_SALE) {
				intent = new Intent(context,
						EquipmentTransferDetailActivity.class);
			}
			// 设备求租详情页
			if (info.info_type == InnerConstraintUtil.getInstance().DEVICE_INFO_TYPE_ASK_RENT) {
				intent = new Intent(context,
						EquipmentAskRentDetailActivity.class);
			}
			// 设备求购详情页
			if (info.info_type == InnerConstraintUtil.getInstance().DEVICE_INFO_TYPE_ASK_SALE) {
				intent = new Intent(context,
						EquipmentAskBuyDetailActivity.class);
			}
			if (info.info_type == InnerConstraintUtil.getInstance().LABOUR_INFO_WORKER) {
				intent = new Intent(context, WorkerDetailActivity.class);
			}
			if (info.info_type == InnerConstraintUtil.getInstance().LABOUR_INFO_TEAM) {
				intent = new Intent(context, TeamDetailActivity.class);
			}
			// 操作手简历详情
			if (info.info_type == InnerConstraintUtil.getInstance().DEVICE_OP_INFO_TYPE_RESUME) {
				intent = new Intent(context,
						ManipulatorJobDetailActivity.class);
			}
			// 操作手招聘详情
			if (info.info_type == InnerConstraintUtil.getInstance().DEVICE_OP_INFO_TYPE_JOB) {
				intent = new Intent(context,
						ManipulatorRecruitmentDetailActivity.class);
			}
			// 个人联盟详情
			if (info.info_type == InnerConstraintUtil.getInstance().LEAGUE_TYPE_INDIVIDUAL) {
				intent = new Intent(context, IndividualLeagueDetailActivity.class);
			}
			// 企业联盟详情
			if (info.info_type == InnerConstraintUtil.getInstance().LEAGUE_TYPE_COMPANY) {
				intent = new Intent(context, CompanyLeagueDetailActivity.class);
			}
			// 专家详情
			if (info.info_type == InnerConstraintUtil.getInstance().TECH_INFO_EXPERT) {
				intent = new Intent(context, ExpertDetailActivity.class);
			}
			// 需求详情
			if (info.info_type == InnerConstraintUtil.getInstance().TECH_INFO_REQUIREMENT_ASK
					|| info.info_type == InnerConstraintUtil.getInstance().TECH_INFO_REQUIREMENT_DOC
					|| info.info_type == InnerConstraintUtil.getInstance().TECH_INFO_REQUIREMENT_BID_DOC 
					|| info.info_type == InnerConstraintUtil.getInstance().TECH_INFO_REQUIREMENT_FIELD ) {
				// Four requirement sub-types all open the same demand detail screen.
				intent = new Intent(context, DemandDetailActivity.class);
			}
			// Null here means the type matched no known screen, so the click does nothing.
			if (intent != null) {
				intent.putExtra("TIANTIAN_BEAN_KEY", info.info_id);
				enterNextActivity(intent);
			}
		}
	}
}
