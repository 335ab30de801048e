/*
 * Lists the user's replies to themes, showing the copy cached under the key reply first and then
 * the server's list. Both the cache and network paths go through showListData, which clears
 * mThemeList, so initData must create the list before either runs. Each successful answer replaces
 * all rows and builds the adapter on first data. Deleting a reply is confirmed by a dialog, posted
 * through FangFuUtil and removed locally; onResume removes a theme deleted from the detail screen,
 * whose id TechnicalUtil.deleteThemeId carries.
 */
package com.velrenex.android.hui.technology.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.velrenex.android.R;
import com.velrenex.android.hui.technology.TechnologyThemeDetailActivity;
import com.velrenex.android.hui.technology.adapter.ReplyThemeListAdapter;
import com.velrenex.android.hui.technology.mode.receive.TechonogyThemeListResult;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.base.TianTianBaseRequestUrlPage;
import com.velrenex.android.ui.mlistv.XListDataIsNullView;
import com.velrenex.android.ui.mlistv.XListView;
import com.velrenex.android.util.FangFuUtil;
import com.velrenex.android.util.dialog.InquireDialog;
import com.velrenex.android.util.dialog.OnDialogListener;
import com.garsavik.adapter.annotation.AdapterOnClick;
import com.garsavik.adapter.annotation.AdapterOnItemClick;
import com.garsavik.util.GeneralUtil;
import com.garsavik.view.annotation.ViewById;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/** 回复主题 */
public class ReplyThemePage extends TianTianBaseRequestUrlPage implements XListView.IXListViewListener{

	/** 主题类*/
	public ReplyThemePage(Context context) {
		super(context);
	}
	
	@ViewById(R.id.id_list_xlv)
	private XListDataIsNullView mListView;
	
	private ArrayList<TechonogyThemeListResult.TechonogyTheme> mThemeList;
	
	private ReplyThemeListAdapter mThemeListAdapter;
	
	private InquireDialog mTipDialog;
	
	/**
	 * Request code for the reply list, handled in serviceResult.
	 */
	private final int SELECTED_TEAM_LIST_MSGWHAT = 1;
	
	@Override
	protected void serviceResult(Message msg) {
		switch (msg.what) {
			case SELECTED_TEAM_LIST_MSGWHAT:
				TechonogyThemeListResult themeListResult = (TechonogyThemeListResult) msg.obj; 
				if(isNetRequestOK(themeListResult)){
					showListData(themeListResult);
					cacheToDataBase("reply", themeListResult);//缓存数据
					// Page 1 is passed because the request has no paging; the full list arrives
					// each time.
					mListView.onLoad(themeListResult.data.list, 1);
				}
				// Ends the list's loading state after success and failure alike.
				mListView.onLoad();
			break;
		}
	}

	/**
	 * 展示列表数据
	 */
	private void showListData(TechonogyThemeListResult themeListResult) {
		// Emptying first makes each result replace the rows, so the network list overwrites the
		// cached one.
		mThemeList.clear();
		
		mThemeList = GeneralUtil.addTempListData(mThemeList, themeListResult.data.list);
		if(mThemeListAdapter == null){
			mThemeListAdapter = new ReplyThemeListAdapter(context, mThemeList, ReplyThemePage.this);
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
		TechonogyThemeListResult themeListResult = getCacheByDataBase("reply", TechonogyThemeListResult.class);
        if (cacheIsNotNull(themeListResult)){
        	showListData(themeListResult);
        }
	}
    
    /**
     * 请求列表数据
     */
	private void requestListData() {
		sendPostHttpRequest("/index.php?m=Api&c=Topic&a=getMyReplyList",
				TechonogyThemeListResult.class, SELECTED_TEAM_LIST_MSGWHAT);
	}

	@Override
	public void onRefresh() {
      requestListData();
	}

	@Override
	public void onLoadMore() {
		// Load more repeats the full request, as refresh does.
		requestListData();
	}
	
	/**
	 * 主题列表点击条目的回调
	 */
	@AdapterOnItemClick
	private void themeListItemClik(TechonogyThemeListResult.TechonogyTheme item) {
		// Reset before opening the details, so onResume reacts only to a deletion made there.
		TechnicalUtil.deleteThemeId="";
		Intent intent = new Intent(context, TechnologyThemeDetailActivity.class);
		intent.putExtra("TIANTIAN_BEAN_KEY", item.topic_id);
		enterNextActivity(intent);
	}
	
	/**
	 * 删除评论
	 */
	@AdapterOnClick(R.id.delete_theme)
	private void deleteListComment(final TechonogyThemeListResult.TechonogyTheme bean) {
		// One dialog is reused, but the listener is replaced on every tap, so confirming acts on
		// the row tapped last.
		if (mTipDialog == null) {
			mTipDialog = new InquireDialog(context, "您确认要删除该评论吗？", "确定", "取消");
			
		}
		mTipDialog.setOnDialogListener(new OnDialogListener() {
			
			@Override
			public void sureClick(Object obj) {
				mTipDialog.cancelDialog();
				// A local RequestParams hides the inherited param map, and the reply_id is sent
				// through FangFuUtil rather than sendPostHttpRequest with a request code; the row
				// is removed without waiting for the reply.
				final RequestParams param = new RequestParams();
				param.put("reply_id", bean.reply_id);
				FangFuUtil.sendPostHttpRequest(context, "/index.php?m=Api&c=CostForum&a=deleteReply", param);
				mThemeList.remove(bean);
				// The adapter exists here because the click came from one of its rows.
				mThemeListAdapter.notifyDataSetChanged();//适配器刷新数据
			}
		});
		mTipDialog.showDialog();
	}
	@Override
	public void onResume() {
		super.onResume();
		if(!TextUtils.isEmpty(TechnicalUtil.deleteThemeId )){
			// The adapter may not exist yet; it is built only once a cached or network result has
			// been shown.
			TechnicalUtil.deleteThemeFromList(mThemeList);
			if(mThemeListAdapter != null){
				mThemeListAdapter.notifyDataSetChanged();
			}
		}
	}

}
