/*
 * Shows the user's own recruitment posts as a paged list with a screen menu; the activity itself
 * acts as the list listener, screen listener and dialog listener. requestListData posts mPage and
 * the current filter. serviceResult appends the returned rows, clearing the list and caching the
 * result on page 1, or rolls the page back on failure. Refresh, restart and a new filter all reset
 * to page 1, and tapping a row opens the publish screen that matches its info_type, passing the
 * row's id.
 */
package com.velrenex.android.hui.labour;

import android.content.Intent;
import android.os.Message;

import com.velrenex.android.R;
import com.velrenex.android.base.MowenConstantValue;
import com.velrenex.android.hui.equipment.mode.request.MyEquipmentListFilter;
import com.velrenex.android.hui.labour.adapter.MyProjectListAdapter;
import com.velrenex.android.hui.labour.adapter.MyProjectListSMAdapter;
import com.velrenex.android.hui.labour.lisenter.OnListScreenListener;
import com.velrenex.android.hui.labour.mode.result.MyProjectListResult;
import com.velrenex.android.hui.labour.publish.PublishTeamRecruitInfoActivity;
import com.velrenex.android.hui.labour.publish.PublishWorkerRecruitInfoActivity;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.ui.mlistv.XListDataIsNullView;
import com.velrenex.android.ui.mlistv.XListView;
import com.velrenex.android.ui.screen.view.ListPopuScreenMenuView;
import com.velrenex.android.util.dialog.OnDialogListener;
import com.garsavik.adapter.annotation.AdapterOnItemClick;
import com.garsavik.util.GeneralUtil;
import com.garsavik.view.annotation.ShowLoadingView;
import com.garsavik.view.annotation.ViewById;

import java.util.ArrayList;

/**
 * <b>说明：</b> 我的招工列表
 */
public class MyProjectListActivity extends TianTianBaseRequestUrlActivity 
implements XListView.IXListViewListener, OnDialogListener, OnListScreenListener<MyEquipmentListFilter>{
	/**
	 * Message code that ties the list request to its branch of serviceResult.
	 */
	private static final int TEAM_LIST_MSGWHAT = 0;
	@ViewById(R.id.project_list_screen)
	private ListPopuScreenMenuView mProjectListLpsmv;
	private MyProjectListSMAdapter mProjectListSMAdapter;
	
	
	@ViewById(R.id.id_list_xlv) private XListDataIsNullView mListXlv;
	private ArrayList<MyProjectListResult.MyProjectInfo> mProjects;
	private MyProjectListAdapter mAdapter;
	private int mPage = 1;
	private MyEquipmentListFilter mListFilter;
	private int mPageSize = MowenConstantValue.REFRESH_LOAD_DATA_DEFAULT_COUNT;
	
	@Override
	public void serviceResult(Message msg) {
		switch (msg.what) {
		case TEAM_LIST_MSGWHAT:
			MyProjectListResult listResult = (MyProjectListResult) msg.obj;
			if(isNetRequestOK(listResult)) {
				// Clearing here rather than in showListData makes page 1 replace the list while
				// later pages append; only the first page's result is passed to cacheToDataBase.
				if(mPage == 1) {
					mProjects.clear();
					cacheToDataBase(listResult);
				}
				showListData(listResult.data.list);
				// On success both onLoad overloads run: first the page-aware one with this page's
				// rows and number, then the plain one.
				mListXlv.onLoad(listResult.data.list, mPage);
			} else if (mPage > 1) {
				mPage--;
			}
			mListXlv.onLoad();
			break;

		default:
			break;
		}
	}
	
	private void showListData(ArrayList<MyProjectListResult.MyProjectInfo> list) {
		mProjects = GeneralUtil.addTempListData(mProjects, list);
		// The adapter is created once, on the first successful page, and bound to the list; after
		// that it is only notified.
		if(mAdapter == null) {
			mAdapter = new MyProjectListAdapter(this, mProjects);
			mListXlv.setAdapter(mAdapter);
		}else {
			mAdapter.notifyDataSetChanged();
		}
		
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_my_project_list;
	}

	@Override
	public void initTitle() {
		titleBar.setTitle("我的招工");
	}

	@Override
	public void initView() {
		// The list, its screen-menu adapter and the screen callback are wired to this activity
		// before initData sends the first request.
		mListXlv.setXListViewListener(this);
		mProjectListSMAdapter = new MyProjectListSMAdapter(this);
		mProjectListLpsmv.setAdapter(mProjectListSMAdapter);
		mProjectListSMAdapter.setOnOrderListScreenListener(this);
	}

	@ShowLoadingView
	@Override
	public void initData() {
		// The filter and list are created before the first request, which reads the filter and
		// whose answer clears and fills the list.
		mListFilter = new MyEquipmentListFilter();
		mProjects = new ArrayList<MyProjectListResult.MyProjectInfo>();
		
		requestListData();
	}

	private void requestListData(){
		param.put("page", mPage);
		param.put("pagesize", mPageSize);
		
		// Only the filter's info_type and info_status are sent along with the paging values.
		param.put("info_type", mListFilter.info_type);
		param.put("info_status", mListFilter.info_status);
		
		sendPostHttpRequest("/index.php?m=Api&c=MemberCenter&a=selfProjectJobList", MyProjectListResult.class, TEAM_LIST_MSGWHAT);
	}
	

	@Override
	public void onRefresh() {
		mPage = 1;
		requestListData();
	}

	@Override
	public void onLoadMore() {
		// The page number is raised before the request; if the request fails, serviceResult rolls
		// it back.
		mPage++;
		requestListData();
	}
	
	/**
	 * The list is reloaded whenever the screen comes back to the foreground, restarting from the
	 * first page.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		mPage = 1;
		requestListData();
	}

	@Override
	public void sureClick(Object obj) {
		// A confirmed dialog opens the user info screen, whatever object it carries.
		enterNextActivity(UserInfoActivity.class);
	}

	/**
	 * <b>描述</b><br>
	 * 条目点击
	 * @param projectInfo 被点击的条目
	 */
	@AdapterOnItemClick
	private void listItemClick(MyProjectListResult.MyProjectInfo projectInfo){
		Intent intent = null;
		//工人招工
		if (projectInfo.info_type == InnerConstraintUtil.getInstance().PROJECT_JOB_TYPE_WORKER) {
			intent = new Intent(this, PublishWorkerRecruitInfoActivity.class);
		}
		//劳务队招工
		if (projectInfo.info_type == InnerConstraintUtil.getInstance().PROJECT_JOB_TYPE_TEAM) {
			intent = new Intent(this, PublishTeamRecruitInfoActivity.class);
		}
		// The row's id is passed under TIANTIAN_BEAN_KEY to whichever publish screen was chosen.
		intent.putExtra("TIANTIAN_BEAN_KEY", projectInfo.id);
		enterNextActivity(intent);
	}

	@Override
	public void screen(MyEquipmentListFilter filter) {
		// A new screen selection replaces the filter and restarts the list from page 1.
		mListFilter = filter;
		mPage = 1;
		requestListData();
	}
	
}
