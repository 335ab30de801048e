/*
 * Shows a paged list of discussion topics that is loaded by POST from the server, and lets the
 * user filter it, search it by keyword, pull to refresh and load more. Every path that requests
 * data first sets or advances mPage and then calls requestCommListData. The reply comes back
 * through serviceResult, which replaces or extends the shared mThemeList and updates the adapter.
 * A successful first page is cached, and initData sends its first request and then shows any
 * cached first page.
 */
package com.velrenex.android.hui.technology;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.base.MowenConstantValue;
import com.velrenex.android.hui.labour.lisenter.OnListScreenListener;
import com.velrenex.android.hui.technology.adapter.ThemeListAdapter;
import com.velrenex.android.hui.technology.mode.receive.TechonogyThemeListResult;
import com.velrenex.android.hui.technology.mode.request.ThemeListFilter;
import com.velrenex.android.hui.technology.publish.PublishTechnologyThemeActivity;
import com.velrenex.android.hui.technology.ui.TechnicalCommScreenView;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.ui.FloatingActionButton;
import com.velrenex.android.ui.mlistv.XListDataIsNullView;
import com.velrenex.android.ui.mlistv.XListView;
import com.garsavik.adapter.annotation.AdapterOnItemClick;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.JSONHelpUtil;
import com.garsavik.util.log.LogUtils;
import com.garsavik.view.annotation.ShowLoadingView;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * 技术交流主题列表界面
 */
public class CommunicationListActivity extends TianTianBaseRequestUrlActivity implements XListView.IXListViewListener, OnListScreenListener<ThemeListFilter> {

	@ViewById(R.id.technical_list_screen) private TechnicalCommScreenView mTechnicalListScreen;
	@ViewById(R.id.id_list_xlv) private XListDataIsNullView mXlv;
	@ViewById(R.id.publish_fab) private FloatingActionButton mPublishFab;
	
	/**
	 * Passed to sendPostHttpRequest as the message code for the topic list request.
	 */
	private final int REQUEST_COMMLIST_MSGWHAT = 1;
	private ThemeListAdapter mThemeListAdapter;
	private ArrayList<TechonogyThemeListResult.TechonogyTheme> mThemeList;
	private ThemeListFilter mThemeListFilter;
	@ViewById(R.id.search_result_tv) private TextView mSearchResultTv;
	/**
	 * Page numbers start at 1, and page 1 is special: its reply replaces the list instead of
	 * adding to it, and only page 1 is cached.
	 */
	private int mPage = 1;
	private int mPageSize = MowenConstantValue.REFRESH_LOAD_DATA_DEFAULT_COUNT;
	private static final int LIST_SEARCH_KEY_REQUESTCODE = 288;
	
	@Override
	public void serviceResult(Message msg) {
		// The cast assumes that every reply reaching this handler is a topic list result, since it
		// is the only request this screen sends.
		TechonogyThemeListResult themeListResult = (TechonogyThemeListResult) msg.obj;
		if(isNetRequestOK(themeListResult)){
			showListData(themeListResult);
			// Only a fresh first page is written to the cache, so the cache holds at most one
			// page.
			if(mPage == 1){
				cacheToDataBase(themeListResult);
			}
			mXlv.onLoad(themeListResult.data.list, mPage);
		}else if(mPage > 1){
			mPage --;
		}
		mXlv.onLoad();
	}

	private void showListData(TechonogyThemeListResult themeListResult) {
		if(mPage == 1){
			// A refresh, filter change or search sets mPage to 1, so its reply clears the old
			// rows. This also clears rows shown from the cache once the first network page
			// arrives.
			mThemeList.clear();
		}
		mThemeList = GeneralUtil.addTempListData(mThemeList, themeListResult.data.list);
		// The adapter is created on the first data shown, whether that data comes from the cache
		// or the network, and is reused after that.
		if(mThemeListAdapter == null){
			mThemeListAdapter = new ThemeListAdapter(this, mThemeList);
			mXlv.setAdapter(mThemeListAdapter);
		}else{
			mThemeListAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_technology_comm_list;
	}

	@Override
	public void initTitle() {
		titleBar.setTitle("交流列表");
		titleBar.setRightResouce(R.drawable.list_search);
	}

	@Override
	public void initView() {
		mXlv.attachFloatingActionButton(mPublishFab);
		mXlv.setXListViewListener(this);
		mTechnicalListScreen.setOnThemListScreenListener(this);
	}

	@ShowLoadingView
	@Override
	public void initData() {
		// These must be set before the request and the cache read, because showListData clears
		// mThemeList and requestCommListData reads mThemeListFilter.
		mThemeList = new ArrayList<>();
		mThemeListFilter = new ThemeListFilter();
		requestCommListData(mThemeListFilter);
		readCache();
	}

	private void readCache() {
		TechonogyThemeListResult themeListResult = getCacheByDataBase(TechonogyThemeListResult.class);
		if(cacheIsNotNull(themeListResult)){
			showListData(themeListResult);
		}
	}
	
	private void requestCommListData(ThemeListFilter filter) {
		// The whole filter is sent as JSON, and sort is also sent on its own taken from
		// mThemeListFilter. Every caller passes mThemeListFilter, so both come from the same
		// object.
		param.put("page", mPage);
		param.put("filter", JSONHelpUtil.toJSON(filter));
		param.put("pagesize", mPageSize);
		param.put("sort", mThemeListFilter.sort);
		sendPostHttpRequest("/index.php?m=Api&c=Topic&a=topicList", TechonogyThemeListResult.class, REQUEST_COMMLIST_MSGWHAT);
	}

	@OnClick(R.id.publish_fab)
	private void publishFabClick(){
		LogUtils.d("publishFabClick");
		if(checkUserLogin()){
			enterNextActivity(PublishTechnologyThemeActivity.class);
		}
	}

	@OnClick(R.id.shopping_icon)
	private void searchButtonClick(){
		Intent intent = new Intent(this, ListSearchActivity.class);
		startActivityForResult(intent, LIST_SEARCH_KEY_REQUESTCODE);
		enterBeginAnimation();
	}
	
	@Override
	public void onRefresh() {
		mPage = 1;
		requestCommListData(mThemeListFilter);
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request; a failed load steps the page number back in serviceResult.
		mPage ++;
		requestCommListData(mThemeListFilter);
	}
	
	@AdapterOnItemClick
	private void themeListItemClik(TechonogyThemeListResult.TechonogyTheme item){
		// Reset before opening the detail screen. onRestart removes a topic only when this holds a
		// non-empty id on return.
		TechnicalUtil.deleteThemeId = "";
		Intent intent = new Intent(this, TechnologyThemeDetailActivity.class);
		intent.putExtra("TIANTIAN_BEAN_KEY", item.topic_id);
		enterNextActivity(intent);
	}

	@Override
	public void screen(ThemeListFilter filter) {
		// The new filter replaces the old one, and the page goes back to 1 so the reply replaces
		// the list.
		mThemeListFilter = filter;
		mPage = 1;
		requestCommListData(mThemeListFilter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result must be OK, match the search request code and carry an Intent before the
		// search key is read.
		if(resultCode == Activity.RESULT_OK && requestCode == LIST_SEARCH_KEY_REQUESTCODE && data != null){
			// The key is stored on the shared filter, so later refreshes, load more calls and
			// filter requests keep the search.
			mThemeListFilter.searchContent = data.getStringExtra("TIANTIAN_BEAN_KEY");
			mPage = 1;
			requestCommListData(mThemeListFilter);
			showSearchContentView(mThemeListFilter.searchContent);
		}
	}

	private void showSearchContentView(String searchKey){
		mSearchResultTv.setText(searchKey);
		GeneralUtil.setViewVisible(mSearchResultTv);
	}
	
	@OnClick(R.id.cancle_key_search)
	private void onCancleKeySearch(){
		GeneralUtil.setViewGone(mSearchResultTv);
		// An empty string removes the keyword from the filter used by every later request.
		mThemeListFilter.searchContent = "";
		mPage = 1;
		requestCommListData(mThemeListFilter);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		if(!TextUtils.isEmpty(TechnicalUtil.deleteThemeId)){
			TechnicalUtil.deleteThemeFromList(mThemeList);
			// Skipped before a successful load or the cache has created the adapter.
			if(mThemeListAdapter != null){
				mThemeListAdapter.notifyDataSetChanged();
			}
		}
	}
}
