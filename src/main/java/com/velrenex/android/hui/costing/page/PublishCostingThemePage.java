/*
 * Shows the topics the member published. Cached data under the key "publish" is shown first, then
 * a type 1 request goes to the shared join-list endpoint, and its result replaces both the list
 * and the cache. Pull to refresh and load more both resend that same request. Tapping a row opens
 * the topic detail by id, and the delete button asks for confirmation, posts the topic id and
 * removes the row. On resume, a pending topic id held in a static field of TechnicalUtil is
 * applied to the list and then cleared.
 */
package com.velrenex.android.hui.costing.page;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.velrenex.android.R;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.costing.ThemeDetailActivity;
import com.velrenex.android.hui.costing.adapter.MineThemeListAdapter;
import com.velrenex.android.hui.costing.mode.result.ThemeListResult;
import com.velrenex.android.hui.costing.mode.result.ThemeListResult.Theme;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.base.TianTianBaseRequestUrlPage;
import com.velrenex.android.ui.mlistv.XListDataIsNullView;
import com.velrenex.android.ui.mlistv.XListView.IXListViewListener;
import com.velrenex.android.util.dialog.InquireDialog;
import com.velrenex.android.util.dialog.OnDialogListener;
import com.garsavik.adapter.annotation.AdapterOnClick;
import com.garsavik.adapter.annotation.AdapterOnItemClick;
import com.garsavik.util.GeneralUtil;
import com.garsavik.view.annotation.ViewById;

import java.util.ArrayList;

/**
 * 发布的主题List列表页面
 * 
 */
public class PublishCostingThemePage extends TianTianBaseRequestUrlPage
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
	 * Null until the first call to showListData; every later display only redraws it.
	 */
	private MineThemeListAdapter mThemeListAdapter;

	// 删除提示框
	private InquireDialog mTipDialog;

	public PublishCostingThemePage(Context context) {
		super(context);
	}

	@Override
	protected void serviceResult(Message msg) {

		// onLoad is called on success and failure alike, ending the pull or load state either way.
		switch (msg.what) {
		case SELECTED_TEAM_LIST_MSGWHAT:
			ThemeListResult publishThemeListResult = (ThemeListResult) msg.obj;
			if (isNetRequestOK(publishThemeListResult)) {
				showListData(publishThemeListResult);
				cacheToDataBase("publish", publishThemeListResult);
			}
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
		
		// Cleared first, so a cache display followed by a network display replaces rows instead of
		// appending them.
		mThemeList.clear();
		mThemeList = GeneralUtil.addTempListData(mThemeList,
				themeListResult.data);
		if (mThemeListAdapter == null) {
			mThemeListAdapter = new MineThemeListAdapter(context, mThemeList, this);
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
		// Created before readCache, since showListData clears this list.
		mThemeList = new ArrayList<Theme>();

		readCache();
		requestListData();
	}

	/**
	 * 读取缓存
	 */
	private void readCache() {
		ThemeListResult themeListResult = getCacheByDataBase("publish",
				ThemeListResult.class);
		if (cacheIsNotNull(themeListResult)) {
			showListData(themeListResult);
		}
	}

	private void requestListData() {
		// Type 1 here and type 2 on the replied page is the only difference between the two list
		// requests.
		param.put("type", 1);
		sendPostHttpRequest("/index.php?m=Api&c=CostForumCenter&a=myJoinList",
				ThemeListResult.class, SELECTED_TEAM_LIST_MSGWHAT);
	}

	@Override
	public void onRefresh() {
		requestListData();
	}

	@Override
	public void onLoadMore() {
		// No page number is sent, so loading more fetches the same full list again.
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
	private void deleteTheme(final Theme item) {
		if (mTipDialog == null) {
			mTipDialog = new InquireDialog(context, "您确认要删除主题吗？", "确认",
					"取消");
		}

		// The dialog is built once, but its listener is reset on each tap, so it confirms the row
		// tapped last.
		mTipDialog.setOnDialogListener(new OnDialogListener() {

			@Override
			public void sureClick(Object value) {
				mTipDialog.cancelDialog();
				
				param.put("topic_id",item.topic_id);
				// serviceResult handles only message 1, so this result is not processed there; the
				// row is removed locally at once.
				sendPostHttpRequest("/index.php?m=Api&c=CostForum&a=deleteTopic", BaseResult.class, 292);
				
				mThemeList.remove(item);
				mThemeListAdapter.notifyDataSetChanged();
			}
		});
		mTipDialog.showDialog();
	}

	@Override
	public void onResume() {
		super.onResume();

		// A non-empty id marks a topic to drop from the list; resetting it to empty afterwards
		// limits the removal to a single resume.
		if (!TextUtils.isEmpty(TechnicalUtil.deleteThemeId)) {
			TechnicalUtil.deleteCostingThemeFromList(mThemeList);
			// Skipped if resume comes before any list data built the adapter.
			if (mThemeListAdapter != null) {
				mThemeListAdapter.notifyDataSetChanged();
			}
			TechnicalUtil.deleteThemeId = "";
		}
	}

}
