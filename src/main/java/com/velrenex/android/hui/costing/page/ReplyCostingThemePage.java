/*
 * Shows the topics the member replied to and mirrors the published page. Cached data under the key
 * "reply" is shown first, then a type 2 request goes to the join-list endpoint, and its result
 * replaces the list and the cache. Refresh and load more both resend that request, and a row tap
 * opens the topic detail by topic id. The delete button removes the member's reply rather than the
 * topic: after confirmation it posts reply_id through FangFuUtil and drops the row. On resume, a
 * pending static topic id from TechnicalUtil is applied and cleared.
 */
package com.velrenex.android.hui.costing.page;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.velrenex.android.R;
import com.velrenex.android.hui.costing.ThemeDetailActivity;
import com.velrenex.android.hui.costing.adapter.ReplyThemeListAdapter;
import com.velrenex.android.hui.costing.mode.result.ThemeListResult;
import com.velrenex.android.hui.costing.mode.result.ThemeListResult.Theme;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.base.TianTianBaseRequestUrlPage;
import com.velrenex.android.ui.mlistv.XListDataIsNullView;
import com.velrenex.android.ui.mlistv.XListView.IXListViewListener;
import com.velrenex.android.util.FangFuUtil;
import com.velrenex.android.util.dialog.InquireDialog;
import com.velrenex.android.util.dialog.OnDialogListener;
import com.garsavik.adapter.annotation.AdapterOnClick;
import com.garsavik.adapter.annotation.AdapterOnItemClick;
import com.garsavik.util.GeneralUtil;
import com.garsavik.view.annotation.ViewById;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * 回复过的主题List列表页面
 * 
 */
public class ReplyCostingThemePage extends TianTianBaseRequestUrlPage
		implements IXListViewListener {

	// 消息what
	private final int SELECTED_TEAM_LIST_MSGWHAT = 1;

	@ViewById(R.id.id_list_xlv)
	private XListDataIsNullView mListView;

	/**
	 * 主题数据集
	 */
	private ArrayList<Theme> mThemeList;
	/**
	 * Null until the first call to showListData.
	 */
	private ReplyThemeListAdapter mThemeListAdapter;
	
	// 删除提示框
	private InquireDialog mTipDialog;

	public ReplyCostingThemePage(Context context) {
		super(context);
	}

	@Override
	protected void serviceResult(Message msg) {

		switch (msg.what) {
		case SELECTED_TEAM_LIST_MSGWHAT:
			ThemeListResult publishThemeListResult = (ThemeListResult) msg.obj;
			if (isNetRequestOK(publishThemeListResult)) {
				showListData(publishThemeListResult);
				cacheToDataBase("reply", publishThemeListResult);
			}
			// Runs whether or not the result was OK, ending the pull or load state.
			mListView.onLoad();
			break;
		}

	}

	/**
	 * 展示请求后的数据
	 * 
	 * @param themeListResult
	 */
	private void showListData(ThemeListResult themeListResult) {
		
		// Clearing keeps the cache display and the network display from stacking rows.
		mThemeList.clear();
		mThemeList = GeneralUtil.addTempListData(mThemeList,
				themeListResult.data);
		if (mThemeListAdapter == null) {
			mThemeListAdapter = new ReplyThemeListAdapter(context, mThemeList, this);
			mListView.setAdapter(mThemeListAdapter);
			mListView.getXListView().hideFooter();
		} else {
			mThemeListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void initView() {
		mListView.setXListViewListener(this);
	}

	@Override
	protected View setRootView(LayoutInflater inflater) {
		return GeneralUtil.getView(context, R.layout.page_list, null);
	}

	@Override
	public void initData() {
		// Must exist before readCache, which may call showListData and its clear.
		mThemeList = new ArrayList<Theme>();

		readCache();
		requestListData();
	}

	/**
	 * 读取缓存
	 */
	private void readCache() {
		ThemeListResult themeListResult = getCacheByDataBase("reply",
				ThemeListResult.class);
		if (cacheIsNotNull(themeListResult)) {
			showListData(themeListResult);
		}
	}

	private void requestListData() {
		// Type 2 sets this list apart from the published page, which sends 1 to the same endpoint.
		param.put("type", 2);
		sendPostHttpRequest("/index.php?m=Api&c=CostForumCenter&a=myJoinList",
				ThemeListResult.class, SELECTED_TEAM_LIST_MSGWHAT);
	}

	@Override
	public void onRefresh() {
		requestListData();
	}

	@Override
	public void onLoadMore() {
		// With no page parameter, this reloads the full list.
		requestListData();
	}

	@AdapterOnItemClick
	private void themeListItemClik(Theme bean) {
		// 进入主题详情
		Intent intent = new Intent(context, ThemeDetailActivity.class);
		intent.putExtra("TIANTIAN_BEAN_KEY", bean.topic_id);
		enterNextActivity(intent);
	}

	@AdapterOnClick(R.id.delete_theme)
	private void deleteListComment(final Theme bean) {
		// Unlike the published page, a new dialog is built on every tap, so its listener always
		// holds the tapped bean.
		mTipDialog = new InquireDialog(context, "您确认要删除该评论吗？", "确认",
				"取消");

		
		mTipDialog.setOnDialogListener(new OnDialogListener() {
			
			@Override
			public void sureClick(Object value) {
				mTipDialog.cancelDialog();
				
                // A local RequestParams holding only reply_id, separate from the page's own param
                // field, goes out through FangFuUtil.
                RequestParams param = new RequestParams();
                param.put("reply_id", bean.reply_id);
                FangFuUtil.sendPostHttpRequest(context, "/index.php?m=Api&c=CostForum&a=deleteReply", param);
                
                // The row is removed as soon as the request is sent, without reading its response.
                mThemeList.remove(bean);
                mThemeListAdapter.notifyDataSetChanged();
			}
		});
		mTipDialog.showDialog();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (!TextUtils.isEmpty(TechnicalUtil.deleteThemeId)) {
			// The adapter may still be null if resume comes before any data; clearing the id
			// afterwards makes this a one-time removal.
			TechnicalUtil.deleteCostingThemeFromList(mThemeList);
			if (mThemeListAdapter != null) {
				mThemeListAdapter.notifyDataSetChanged();
			}
			TechnicalUtil.deleteThemeId = "";
		}
	}

}
