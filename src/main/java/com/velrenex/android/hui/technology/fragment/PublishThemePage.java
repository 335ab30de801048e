/*
 * Lists the themes the current user has published, showing a cached copy first and then the
 * server's list. initData creates mThemeList before readCache and requestListData, since both
 * paths end in showListData, which clears that list. Each successful answer replaces the whole
 * list, is cached under the key publish, and builds the adapter on first data. Deleting is
 * confirmed by a dialog and removes the row at once, and onResume removes a theme deleted from the
 * detail screen, whose id TechnicalUtil.deleteThemeId carries between them.
 */
package com.velrenex.android.hui.technology.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.velrenex.android.R;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.technology.TechnologyThemeDetailActivity;
import com.velrenex.android.hui.technology.adapter.MineThemeListAdapter;
import com.velrenex.android.hui.technology.mode.receive.TechonogyThemeListResult;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.base.TianTianBaseRequestUrlPage;
import com.velrenex.android.ui.mlistv.XListDataIsNullView;
import com.velrenex.android.ui.mlistv.XListView;
import com.velrenex.android.util.dialog.InquireDialog;
import com.velrenex.android.util.dialog.OnDialogListener;
import com.garsavik.adapter.annotation.AdapterOnClick;
import com.garsavik.adapter.annotation.AdapterOnItemClick;
import com.garsavik.util.GeneralUtil;
import com.garsavik.view.annotation.ViewById;

import java.util.ArrayList;

/** 我发布的主题 */
public class PublishThemePage extends TianTianBaseRequestUrlPage implements XListView.IXListViewListener{

	/** 主题类*/
	public PublishThemePage(Context context) {
		super(context);
	}
	
	@ViewById(R.id.id_list_xlv)
	private XListDataIsNullView mListView;
	
	private ArrayList<TechonogyThemeListResult.TechonogyTheme> mThemeList;
	
	private MineThemeListAdapter mThemeListAdapter;
	
	private InquireDialog mTipDialog;
	
	/**
	 * Request code routed back to serviceResult for the list request.
	 */
	private final int SELECTED_TEAM_LIST_MSGWHAT = 1;
	
	@Override
	protected void serviceResult(Message msg) {
		switch (msg.what) {
			case SELECTED_TEAM_LIST_MSGWHAT:
				TechonogyThemeListResult themeListResult = (TechonogyThemeListResult) msg.obj; 
				if(isNetRequestOK(themeListResult)){
					showListData(themeListResult);
					cacheToDataBase("publish", themeListResult);//缓存数据
					// Always reports page 1 because the request carries no page, so the whole list
					// comes back each time.
					mListView.onLoad(themeListResult.data.list, 1);
				}
				// Called on success and failure, so the refresh or load-more indicator always
				// stops.
				mListView.onLoad();
			break;
		}
	}

	/**
	 * 展示列表数据
	 */
	private void showListData(TechonogyThemeListResult themeListResult) {
		// Clearing first makes each result replace what is shown, so the network answer overwrites
		// the cached rows.
		mThemeList.clear();
		mThemeList = GeneralUtil.addTempListData(mThemeList, themeListResult.data.list);
		if(mThemeListAdapter == null){
			mThemeListAdapter = new MineThemeListAdapter(context, mThemeList, PublishThemePage.this);
			mListView.setAdapter(mThemeListAdapter);
		}else{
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
		mThemeList = new ArrayList<TechonogyThemeListResult.TechonogyTheme>();
		readCache();// 读取缓存
		requestListData();//请求网络数据
	}

	/**
	 * 读取缓存操作
	 */
	private void readCache() {
		TechonogyThemeListResult themeListResult = getCacheByDataBase("publish", TechonogyThemeListResult.class);
        if (cacheIsNotNull(themeListResult)){
        	showListData(themeListResult);
        }
	}
    
    /**
     * 请求列表数据
     */
	private void requestListData() {
		sendPostHttpRequest("/index.php?m=Api&c=Topic&a=getMyTopicList",
				TechonogyThemeListResult.class, SELECTED_TEAM_LIST_MSGWHAT);
	}

	@Override
	public void onRefresh() {
      // Refresh and load more both fetch the same full list.
      requestListData();
	}

	@Override
	public void onLoadMore() {
		requestListData();
	}
	
	/**
	 * 主题列表点击条目的回调
	 */
	@AdapterOnItemClick
	private void themeListItemClik(TechonogyThemeListResult.TechonogyTheme item) {
        // Cleared before opening the detail screen, so onResume only acts on an id set during that
        // visit.
        TechnicalUtil.deleteThemeId="";
		Intent intent = new Intent(context, TechnologyThemeDetailActivity.class);
		intent.putExtra("TIANTIAN_BEAN_KEY", item.topic_id);
		enterNextActivity(intent);
	}
	
	/**
	 * 删除主题回调
	 */
	@AdapterOnClick(R.id.delete_theme)
	private void deleteTheme(final TechonogyThemeListResult.TechonogyTheme item) {
		// A new dialog is built per tap, so the listener captures this row's item.
		mTipDialog = new InquireDialog(context, "您确认要删除主题吗？", "确定", "取消");
		mTipDialog.setOnDialogListener(new OnDialogListener() {

			@Override
			public void sureClick(Object obj) {
				mTipDialog.cancelDialog();
				// The delete request reuses the inherited param map with type 1 and the theme id;
				// its code 272 has no case in this page's serviceResult, and the row is removed
				// locally without waiting for the reply.
				param.put("type", "1");
				param.put("id", item.topic_id);
				sendPostHttpRequest("/index.php?m=Api&c=Topic&a=deleteTopicReply",
						          BaseResult.class, 272);
				mThemeList.remove(item);
				mThemeListAdapter.notifyDataSetChanged();//适配器刷新数据
			}
		});
		mTipDialog.showDialog();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(!TextUtils.isEmpty(TechnicalUtil.deleteThemeId )){
			// Drops the theme whose id the detail screen left behind. The adapter may not exist yet;
			// it is created by the first result.
			TechnicalUtil.deleteThemeFromList(mThemeList);
			if(mThemeListAdapter != null){
				mThemeListAdapter.notifyDataSetChanged();
			}
		}
	}

}
