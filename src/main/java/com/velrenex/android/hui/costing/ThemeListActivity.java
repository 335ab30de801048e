/*
 * Shows a paged list of cost-discussion topics that is fetched by POST, shown from a local cache
 * at start and filtered by a popup menu or a search key. initData creates the list and filter,
 * sends the page-1 request, then shows the cached first page. Each reply reaches serviceResult,
 * which merges rows through showListData and caches page 1. Refresh, load-more, the menu's screen
 * callback, a search result and cancelling a search all set mPage and call requestCommListData.
 * mPage is shared state: serviceResult reads it to decide whether to clear the list, whether to
 * cache, and whether to step back after a failure.
 */
package com.velrenex.android.hui.costing;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.base.MowenConstantValue;
import com.velrenex.android.hui.costing.adapter.ThemeListAdapter;
import com.velrenex.android.hui.costing.adapter.ThemeListSMenuAdapter;
import com.velrenex.android.hui.costing.mode.request.ThemeListFilter;
import com.velrenex.android.hui.costing.mode.result.ThemeListResult;
import com.velrenex.android.hui.labour.lisenter.OnListScreenListener;
import com.velrenex.android.hui.technology.ListSearchActivity;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.ui.FloatingActionButton;
import com.velrenex.android.ui.mlistv.XListDataIsNullView;
import com.velrenex.android.ui.mlistv.XListView;
import com.velrenex.android.ui.screen.view.ListPopuScreenMenuView;
import com.velrenex.android.util.FangFuUtil;
import com.velrenex.android.util.highlight.HighLight;
import com.garsavik.adapter.annotation.AdapterOnItemClick;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.JSONHelpUtil;
import com.garsavik.util.PreferencesUtil;
import com.garsavik.view.annotation.ShowLoadingView;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * 成本交流
 * 
 */
public class ThemeListActivity extends TianTianBaseRequestUrlActivity implements XListView.IXListViewListener,
		OnListScreenListener<ThemeListFilter> {

	@ViewById(R.id.id_list_xlv)
	private XListDataIsNullView mXlv;

	@ViewById(R.id.search_result_tv)
	private TextView mSearchResultTv;

	/** 主题列表 */
	private ThemeListAdapter mThemeListAdapter;

	/** 存放主题数据 */
	private ArrayList<ThemeListResult.Theme> mThemeList;

	/** 主题筛选菜单 */
	@ViewById(R.id.list_screen)
	private ListPopuScreenMenuView mThemeListScreen;

	/** 主题筛选菜单适配器 */
	private ThemeListSMenuAdapter mSMAdapter;

	/** 发布主题按钮 */
	@ViewById(R.id.publish_fab)
	private FloatingActionButton mPublishFab;

	/** 获取主题列表请求码 */
	private final int REQUEST_COMMLIST_MSGWHAT = 1;

	/** 当前页码 */
	private int mPage = 1;

	/** 当前页显示条数 */
	private int mPageSize = MowenConstantValue.REFRESH_LOAD_DATA_DEFAULT_COUNT;

	/** 主题筛选类 */
	private ThemeListFilter mThemeListFilter;

	/**
	 * Kept in a field because the click callback built in showTipMask adds the second highlight to
	 * it and later ends it.
	 */
	private HighLight mHightLight;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_costing_theme_list;
	}

	/**
	 * After a successful reply, rows are merged and the list view is told which page arrived. If a
	 * page past the first fails, mPage steps back so the next load-more asks for the same page
	 * again. For example, if loading page 3 fails, mPage returns to 2 and the next onLoadMore asks
	 * for 3 again. A page-1 failure leaves mPage at 1.
	 */
	@Override
	public void serviceResult(Message msg) {
		ThemeListResult themeListResult = (ThemeListResult) msg.obj;
		if (isNetRequestOK(themeListResult)) {
			showListData(themeListResult);
			// Only the first page is cached, so readCache can restore just the top of the list.
			if (mPage == 1) {
				// 保存缓存
				cacheToDataBase(themeListResult);
			}
			mXlv.onLoad(themeListResult.data, mPage);
		} else if (mPage > 1) {
			mPage--;
		}
		mXlv.onLoad();
	}

	/**
	 * Page 1 clears the list so that a refresh, filter or search replaces the rows, while later
	 * pages append. The list returned by addTempListData is stored back in mThemeList. The adapter
	 * is created with that list on the first call and is only notified on later calls.
	 */
	private void showListData(ThemeListResult themeListResult) {
		if (mPage == 1) {
			mThemeList.clear();
		}
		mThemeList = GeneralUtil.addTempListData(mThemeList, themeListResult.data);
		if (mThemeListAdapter == null) {
			mThemeListAdapter = new ThemeListAdapter(this, mThemeList);
			mXlv.setAdapter(mThemeListAdapter);
		} else {
			mThemeListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void initTitle() {
		titleBar.setTitle("成本交流");
		titleBar.setRightResouce(R.drawable.list_search);
	}

	@Override
	public void initView() {
		// The list reports refresh and load-more to this activity, and the menu adapter reports
		// filter changes to screen().
		mXlv.attachFloatingActionButton(mPublishFab);
		mXlv.setXListViewListener(this);
		mSMAdapter = new ThemeListSMenuAdapter(this);
		mThemeListScreen.setAdapter(mSMAdapter);
		mSMAdapter.setOnOrderListScreenListener(this);
	}

	/**
	 * mThemeList must exist before readCache or any reply, because showListData clears and appends
	 * to it. The request is sent before the cache is read, so cached rows show while it is in
	 * flight, and a page-1 reply then clears and replaces them. The guide mask appears until
	 * showTipMask's last step saves the flag as true.
	 */
	@ShowLoadingView
	@Override
	public void initData() {
		mThemeList = new ArrayList<ThemeListResult.Theme>();
		mThemeListFilter = new ThemeListFilter();
		// 请求数据
		requestCommListData(mThemeListFilter);
		// 读取缓存
		readCache();
		// 提示信息
		if (!(Boolean) PreferencesUtil.getInstance(ThemeListActivity.this).getParam(FangFuUtil.getSaveParam(this),
				false)) {
			showTipMask();
		}
	}

	private void readCache() {
		ThemeListResult themeListResult = getCacheByDataBase(ThemeListResult.class);
		if (cacheIsNotNull(themeListResult)) {
			showListData(themeListResult);
		}
	}

	/**
	 * Writes page, JSON filter, page size and sort into the shared param map before posting. Sort
	 * is read from mThemeListFilter, the object every caller passes in.
	 */
	private void requestCommListData(ThemeListFilter filter) {
		param.put("page", mPage);
		param.put("filter", JSONHelpUtil.toJSON(filter));
		param.put("pagesize", mPageSize);
		param.put("sort", mThemeListFilter.sort);
		sendPostHttpRequest("/index.php?m=Api&c=CostForum&a=forumList", ThemeListResult.class, REQUEST_COMMLIST_MSGWHAT);
	}

	@OnClick(R.id.publish_fab)
	private void publishFabClick() {
		if (checkUserLogin()) {
			enterNextActivity(PublishThemeActivity.class);
		}
	}

	@OnClick(R.id.look_help)
	private void useHelp() {
		FangFuUtil.jumpWebActivity(this, "http://m.app.example/static/help_bbs.html", "使用帮助");
	}

	/**
	 * The chosen key comes back in onActivityResult under LIST_SEARCH_KEY_REQUESTCODE.
	 */
	@OnClick(R.id.shopping_icon)
	private void searchButtonClick() {
		Intent intent = new Intent(this, ListSearchActivity.class);
		intent.putExtra("SEARCH_TYPE_KEY", 2);
		startActivityForResult(intent, LIST_SEARCH_KEY_REQUESTCODE);
		enterBeginAnimation();
	}

	/**
	 * Also resets the page size to the default, undoing the larger size set in onRestart.
	 */
	@Override
	public void onRefresh() {
		mPage = 1;
		mPageSize = MowenConstantValue.REFRESH_LOAD_DATA_DEFAULT_COUNT;
		requestCommListData(mThemeListFilter);
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request, and serviceResult steps it back if the request fails.
		mPage++;
		requestCommListData(mThemeListFilter);
	}

	@AdapterOnItemClick
	private void themeListItemClik(ThemeListResult.Theme item) {
		Intent intent = new Intent(this, ThemeDetailActivity.class);
		intent.putExtra("TIANTIAN_BEAN_KEY", item.topic_id);
		enterNextActivity(intent);
	}

	/**
	 * The menu adapter's filter object becomes this activity's filter, and the list reloads from
	 * page 1.
	 */
	@Override
	public void screen(ThemeListFilter filter) {
		mThemeListFilter = filter;
		mPage = 1;
		requestCommListData(mThemeListFilter);
	}

	private static final int LIST_SEARCH_KEY_REQUESTCODE = 0x0120;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignored unless the result is OK and carries an intent. The key is stored on the filter,
		// the list reloads from page 1 and the key is shown in the banner.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case LIST_SEARCH_KEY_REQUESTCODE:
				if (data == null)
					return;
				mThemeListFilter.search_key = data.getStringExtra("TIANTIAN_BEAN_KEY");
				mPage = 1;
				requestCommListData(mThemeListFilter);
				showSearchContentView(mThemeListFilter.search_key);
				break;
			default:
				break;
			}
		}
	}

	private void showSearchContentView(String searchKey) {
		mSearchResultTv.setText(searchKey);
		GeneralUtil.setViewVisible(mSearchResultTv);
	}

	/**
	 * Hides the banner, clears the key and reloads from page 1.
	 */
	@OnClick(R.id.cancle_search_key)
	private void onCancleKeySearch() {
		GeneralUtil.setViewGone(mSearchResultTv);
		mThemeListFilter.search_key = "";
		mPage = 1;
		requestCommListData(mThemeListFilter);
	}

	/**
	 * Reacts to flags in TechnicalUtil. A deleted topic is removed locally and its id cleared so
	 * this runs once. A refresh request reloads page 1 with a page size one larger than the rows
	 * shown, for example 25 rows give a pagesize of 26, so every loaded row comes back in one
	 * reply.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (!TextUtils.isEmpty(TechnicalUtil.deleteThemeId)) {
			TechnicalUtil.deleteCostingThemeFromList(mThemeList);
			// Skipped before the first result has created the adapter.
			if (mThemeListAdapter != null) {
				mThemeListAdapter.notifyDataSetChanged();
			}
			TechnicalUtil.deleteThemeId = "";
		}
		if (TechnicalUtil.isNeedRefreshData) {
			mPage = 1;
			mPageSize = mThemeList.size() + 1;
			requestCommListData(mThemeListFilter);
			// The enlarged size is kept for later pages so their offsets match the reloaded first
			// page; a pull-to-refresh goes back to the default count.
			TechnicalUtil.isNeedRefreshData = false;
		}
	}

	/**
	 * Two-step guide. The first mask shows publish_desc. A click at position 0 adds a mask over
	 * the publish button and shows it again. A click at position 1 ends the guide and saves the
	 * flag, so initData will not show it again.
	 */
	private void showTipMask() {
		mHightLight = new HighLight(this).addHighLight(null, R.layout.publish_desc, new HighLight.OnPosCallback() {

			@Override
			public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
				marginInfo.topMargin = 500;
			}
		});
		HighLight.OnClickCallback onClickCallback = new HighLight.OnClickCallback() {

			@Override
			public void onClick(int position) {
				if (position == 0) {
					mHightLight.addHighLight(R.id.publish_fab, R.layout.publish_posts, new HighLight.OnPosCallback() {

						@Override
						public void getPos(float rightMargin, float bottomMargin, RectF rectF,
								HighLight.MarginInfo marginInfo) {
							// Lifts the tip above the button by the button's height plus 50.
							marginInfo.bottomMargin = bottomMargin + rectF.height() + 50;
						}
					});
					mHightLight.show();
				} else if (position == 1) {
					mHightLight.over();
					PreferencesUtil.getInstance(ThemeListActivity.this)
							.saveParam(FangFuUtil.getSaveParam(ThemeListActivity.this), true);
				}

			}
		};
		mHightLight.setClickCallback(onClickCallback);
		mHightLight.show();
	}
}
