/*
 * Shows two paged lists of job posts, one for teams and one for workers, each with its own filter
 * menu, page counter, list and adapter, and lets the user switch which list and menu are visible.
 * initData creates the filters, lists and menu adapters, hooks each menu to reset its page and
 * reload, then requests the first page of both. initView hooks pull-to-refresh and load-more on
 * each list. Both requests hit the same jobList endpoint, told apart by the type parameter and by
 * the message what code, which serviceResult uses to route each reply to the matching show method.
 * Tapping a row opens a detail screen chosen by its info_type, and tapping its location opens a
 * map.
 */
package com.velrenex.android.hui.labour;

import android.content.Intent;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;

import com.velrenex.android.R;
import com.velrenex.android.base.MowenConstantValue;
import com.velrenex.android.hui.labour.adapter.ProjectListAdapter;
import com.velrenex.android.hui.labour.adapter.ProjectTeamListScreenMenuAdapter;
import com.velrenex.android.hui.labour.adapter.ProjectWorkerListScreenMenuAdapter;
import com.velrenex.android.hui.labour.lisenter.OnListScreenListener;
import com.velrenex.android.hui.labour.mode.LocationBean;
import com.velrenex.android.hui.labour.mode.request.ProjectListFilter;
import com.velrenex.android.hui.labour.mode.result.ProjectListResult;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.ui.DrawableCenterTextView;
import com.velrenex.android.ui.mlistv.XListDataIsNullView;
import com.velrenex.android.ui.mlistv.XListView;
import com.velrenex.android.ui.screen.view.ListPopuScreenMenuView;
import com.velrenex.android.util.FangFuUtil;
import com.garsavik.adapter.annotation.AdapterOnClick;
import com.garsavik.adapter.annotation.AdapterOnItemClick;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.JSONHelpUtil;
import com.garsavik.view.annotation.ShowLoadingView;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

import java.util.ArrayList;

public class ProjectListActivity extends TianTianBaseRequestUrlActivity {

	@ViewById(R.id.id_team_xlv)
	private XListDataIsNullView mTeamXlv;

	@ViewById(R.id.id_worker_xlv)
	private XListDataIsNullView mWorkerXlv;

	@ViewById(R.id.team_project_screen)
	private ListPopuScreenMenuView mTeamProjectLpsmv;

	@ViewById(R.id.worker_project_screen)
	private ListPopuScreenMenuView mWorkerProjectLpsmv;

	@ViewById(R.id.look_team)
	private DrawableCenterTextView mLookTeamDctv;

	@ViewById(R.id.look_worker)
	private DrawableCenterTextView mLookWorkerDctv;

	private ProjectListAdapter mWorkerListAdapter;
	private ProjectListAdapter mTeamListAdapter;

	/**
	 * Backing lists for the two adapters; they are cleared on page 1 and grown on later pages.
	 */
	private ArrayList<ProjectListResult.ProjectInfo> mWorkerProjectInfos;
	private ArrayList<ProjectListResult.ProjectInfo> mTeamProjectInfos;

	private ProjectListFilter mTeamListFilter;
	private ProjectListFilter mWorkerListFilter;

	private ProjectTeamListScreenMenuAdapter mTeamScreenAdapter;
	private ProjectWorkerListScreenMenuAdapter mWorkerScreenAdapter;

	private static final int PROJECT_TEAM_LIST_MSGWHAT = 1;
	private static final int PROJECT_WORKER_LIST_MSGWHAT = 2;

	/**
	 * Page counters start at 1; page 1 means the next reply replaces the list rather than
	 * appending to it.
	 */
	private int mWorkerPage = 1;
	private int mTeamPage = 1;
	private int mPageSize = MowenConstantValue.REFRESH_LOAD_DATA_DEFAULT_COUNT;

	@Override
	public void serviceResult(Message msg) {
		switch (msg.what) {
		// On failure a page above 1 is lowered again: if load-more asked for page 3 and failed,
		// the page goes back to 2 so the next load-more asks for 3 again.
		case PROJECT_TEAM_LIST_MSGWHAT:
			ProjectListResult listTeamResult = (ProjectListResult) msg.obj;
			if (isNetRequestOK(listTeamResult)) {
				showTeamListData(listTeamResult.data.list);
			} else if (mTeamPage > 1) {
				mTeamPage--;
			}
			// Called on success and failure alike so the list's refresh or load state ends either
			// way.
			mTeamXlv.onLoad();
			break;
		case PROJECT_WORKER_LIST_MSGWHAT:
			ProjectListResult listWorkerResult = (ProjectListResult) msg.obj;
			if (isNetRequestOK(listWorkerResult)) {
				showWorkerListData(listWorkerResult.data.list);
			} else if (mWorkerPage > 1) {
				mWorkerPage--;
			}
			mWorkerXlv.onLoad();
			break;
		}
	}

	private void showTeamListData(ArrayList<ProjectListResult.ProjectInfo> list) {
		// Clearing on page 1 lets a refresh or a new filter replace the list instead of adding to
		// it.
		if (mTeamPage == 1) {
			mTeamProjectInfos.clear();
		}
		mTeamProjectInfos = GeneralUtil.addTempListData(mTeamProjectInfos, list);
		// The adapter is built on the first reply; later replies only notify it.
		if (mTeamListAdapter == null) {
			mTeamListAdapter = new ProjectListAdapter(this, mTeamProjectInfos);
			mTeamXlv.setAdapter(mTeamListAdapter);
		} else {
			mTeamListAdapter.notifyDataSetChanged();
		}
		mTeamXlv.onLoad(list, mTeamPage);
	}

	private void showWorkerListData(ArrayList<ProjectListResult.ProjectInfo> list) {
		if (mWorkerPage == 1) {
			mWorkerProjectInfos.clear();
		}
		mWorkerProjectInfos = GeneralUtil.addTempListData(mWorkerProjectInfos, list);
		if (mWorkerListAdapter == null) {
			mWorkerListAdapter = new ProjectListAdapter(this, mWorkerProjectInfos);
			mWorkerXlv.setAdapter(mWorkerListAdapter);
		} else {
			mWorkerListAdapter.notifyDataSetChanged();
		}
		mWorkerXlv.onLoad(list, mWorkerPage);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_project_list;
	}

	@Override
	public void initTitle() {
		titleBar.setTitle("招工列表");
	}

	@Override
	public void initView() {
		// The team tab starts selected; both tabs read the ts5 dimension in pixels and apply it
		// with COMPLEX_UNIT_PX so it is not scaled again.
		mLookTeamDctv.setSelect();
		mLookTeamDctv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getResources().getDimension(R.dimen.ts5));
		mLookWorkerDctv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getResources().getDimension(R.dimen.ts5));
		mWorkerXlv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				mWorkerPage = 1;
				requestWorkerListData();
			}

			@Override
			public void onLoadMore() {
				// The page number goes up before the request; a failed load-more rolls it back in
				// serviceResult.
				mWorkerPage++;
				requestWorkerListData();

			}
		});

		mTeamXlv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				mTeamPage = 1;
				requestTeamListData();
			}

			@Override
			public void onLoadMore() {
				mTeamPage++;
				requestTeamListData();
			}
		});
	}

	@Override
	@ShowLoadingView
	public void initData() {
		// Filters exist before the first requests because both request methods read sort from them
		// and send them as JSON.
		mTeamListFilter = new ProjectListFilter();
		mWorkerListFilter = new ProjectListFilter();
		mWorkerProjectInfos = new ArrayList<ProjectListResult.ProjectInfo>();
		mTeamProjectInfos = new ArrayList<ProjectListResult.ProjectInfo>();
		mTeamScreenAdapter = new ProjectTeamListScreenMenuAdapter(this);
		mTeamProjectLpsmv.setAdapter(mTeamScreenAdapter);
		mWorkerScreenAdapter = new ProjectWorkerListScreenMenuAdapter(this);
		mWorkerProjectLpsmv.setAdapter(mWorkerScreenAdapter);

		mTeamScreenAdapter.setOnOrderListScreenListener(new OnListScreenListener<ProjectListFilter>() {

			@Override
			public void screen(ProjectListFilter objectData) {
				// The menu hands over a whole new filter; the page goes back to 1 so the reply
				// replaces the current list.
				mTeamListFilter = objectData;
				mTeamPage = 1;
				requestTeamListData();
			}
		});
		mWorkerScreenAdapter.setOnOrderListScreenListener(new OnListScreenListener<ProjectListFilter>() {

			@Override
			public void screen(ProjectListFilter objectData) {
				mWorkerListFilter = objectData;
				mWorkerPage = 1;
				requestWorkerListData();
			}
		});

		// Both lists load at once, so the hidden one already has data when the user switches tabs.
		requestTeamListData();
		requestWorkerListData();
	}

	@OnClick({ R.id.look_team, R.id.look_worker })
	private void switchLookType(View view) {
		// Both tabs are reset and all four views hidden first, so after the switch only the chosen
		// list and its menu are visible.
		mLookTeamDctv.restoreDefault();
		mLookWorkerDctv.restoreDefault();
		GeneralUtil.setViewGone(mTeamProjectLpsmv, mWorkerProjectLpsmv, mWorkerXlv, mTeamXlv);
		switch (view.getId()) {
		case R.id.look_team:
			mLookTeamDctv.setSelect();
			GeneralUtil.setViewVisible(mTeamProjectLpsmv, mTeamXlv);
			break;
		case R.id.look_worker:
			mLookWorkerDctv.setSelect();
			GeneralUtil.setViewVisible(mWorkerProjectLpsmv, mWorkerXlv);
			break;
		}
	}

	@AdapterOnClick(R.id.tv_location)
	private void enterProjectDetailMap(ProjectListResult.ProjectInfo dataInfo) {
		// Builds the map point from the post's lat, lng, title and member name, with an empty last
		// argument.
		FangFuUtil.showMapLocation(this, new LocationBean(dataInfo.lat, dataInfo.lng, dataInfo.title, dataInfo.member_name, ""));
	}

	private void requestWorkerListData() {
		// The worker list sends its page, page size and worker type, and its filter twice: sort on
		// its own and the whole filter as JSON.
		param.put("page", mWorkerPage);
		param.put("pagesize", mPageSize);
		param.put("type", InnerConstraintUtil.getInstance().PROJECT_JOB_TYPE_WORKER);
		param.put("sort", mWorkerListFilter.sort);
		param.put("filter", JSONHelpUtil.toJSON(mWorkerListFilter));
		sendPostHttpRequest("/index.php?m=Api&c=Project&a=jobList", ProjectListResult.class, PROJECT_WORKER_LIST_MSGWHAT);
	}

	private void requestTeamListData() {

		// Same parameters as the worker request but with the team type and team filter.
		param.put("sort", mTeamListFilter.sort);
		param.put("page", mTeamPage);
		param.put("pagesize", mPageSize);
		param.put("type", InnerConstraintUtil.getInstance().PROJECT_JOB_TYPE_TEAM);
		param.put("filter", JSONHelpUtil.toJSON(mTeamListFilter));
		// Same URL as the worker request; only the what code keeps the two replies apart in
		// serviceResult.
		sendPostHttpRequest("/index.php?m=Api&c=Project&a=jobList", ProjectListResult.class, PROJECT_TEAM_LIST_MSGWHAT);
	}

	@AdapterOnItemClick
	private void listItemClick(ProjectListResult.ProjectInfo projectInfo) {
		Intent intent = null;
		// The target screen is picked by comparing info_type with the worker and team type
		// constants.
		if (projectInfo.info_type == InnerConstraintUtil.getInstance().PROJECT_JOB_TYPE_WORKER) {
			intent = new Intent(this, ProjectWorkerDetailActivity.class);
		}
		if (projectInfo.info_type == InnerConstraintUtil.getInstance().PROJECT_JOB_TYPE_TEAM) {
			intent = new Intent(this, ProjectTeamDetailActivity.class);
		}
		// The detail screen gets the post id under the TIANTIAN_BEAN_KEY extra.
		intent.putExtra("TIANTIAN_BEAN_KEY", projectInfo.id);
		enterNextActivity(intent);
	}
}
