/*
 * Supplies the two filter tabs, information type and information status, that MyLeagueListActivity
 * places above its list. Each tab opens a level-one menu whose options are built here from
 * InnerConstraintUtil constants. When an option is chosen, complete stores it in the shared
 * mFilter, closes that tab and passes the filter to the listener. Tab views and menu views are
 * matched by index, so 0 is type and 1 is status everywhere.
 */
package com.velrenex.android.hui.League.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velrenex.android.R;
import com.velrenex.android.hui.League.mode.request.LeagueListFilter;
import com.velrenex.android.hui.labour.lisenter.OnListScreenListener;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;
import com.velrenex.android.other.ui.LevelOneMenuView;
import com.velrenex.android.other.ui.SecondaryMenuView;
import com.velrenex.android.ui.DrawableCenterTextView;
import com.velrenex.android.ui.screen.view.ListPopuScreenMenuView;
import com.velrenex.android.ui.screen.view.MenuBaseAdapter;

import java.util.ArrayList;

/**
 * 个人加盟我的列表适配器
 */
public class MyLeagueListSMAdapter extends MenuBaseAdapter implements SecondaryMenuView.OnScreenCompleteListener{

	private ArrayList<View> mTabViews;
	private ArrayList<View> mMenuViews;
	private int mSelectTvColor;
	private int mDefaultTvColor;
	
	private LevelOneMenuView mInfoTypeLv;
	private LevelOneMenuView mInfoStatusLv;
	
	private LeagueListFilter mFilter;
	private OnListScreenListener<LeagueListFilter> mListener;
	
	private Context mContext;
	
	public MyLeagueListSMAdapter(Context context){
		mContext = context;
		mFilter = new LeagueListFilter();
		
		// Colors are loaded before the tabs are built, because getChildTabView reads them.
		initTextColor();
		
		initTabViews();
		
		initMenuViews();
	}
	
	/**
	 * 初始化文字颜色
	 */
	private void initTextColor(){
		mSelectTvColor = mContext.getResources().getColor(R.color.app_main_color);
		mDefaultTvColor = mContext.getResources().getColor(R.color.defualt_text_color);
	}
	
	/**
	 * 初始化 menuViews
	 */
	private void initMenuViews(){
		mMenuViews = new ArrayList<View>();

		// 信息类型
		mInfoTypeLv = new LevelOneMenuView(mContext);
		// Unlike the certificate and location menus in LeagueListSMAdapter, these option lists are
		// fixed and built locally.
		mInfoTypeLv.setData(getLeagueTypeList());
		mInfoTypeLv.setOnScreenCompleteListener(this);
		mMenuViews.add(mInfoTypeLv);
		
		// 信息状态
		mInfoStatusLv = new LevelOneMenuView(mContext);
		mInfoStatusLv.setData(getLeagueStatusList());
		mInfoStatusLv.setOnScreenCompleteListener(this);
		mMenuViews.add(mInfoStatusLv);
	}
	
	/**
	 * 初始化 tabViews
	 */
	private void initTabViews(){
		mTabViews = new ArrayList<View>();
		// 信息类别
		mTabViews.add(getChildTabView("信息类别",
				R.drawable.screen_arrow_default,
				R.drawable.screen_arrow_select));
		
		// 信息状态
		mTabViews.add(getChildTabView("信息状态", 
				R.drawable.screen_arrow_default,
				R.drawable.screen_arrow_select));
	}
	
	/**
	 * 获取一个新的 tabView
	 * @param showName
	 * @param defaultImageRes
	 * @param selectImageRes
	 * @return
	 */
	private DrawableCenterTextView getChildTabView(String showName, int defaultImageRes, int selectImageRes){
		DrawableCenterTextView childTabView = new DrawableCenterTextView(mContext);
		childTabView.setText(showName);
		childTabView.setResouceDefaultRight(defaultImageRes);
		childTabView.setResouceSelectRight(selectImageRes);
		childTabView.setTextDefaultColor(mDefaultTvColor);
		childTabView.setTextSelectColor(mSelectTvColor);
		childTabView.setPadding(0, 10, 0, 10);
		// Unit 0 means pixels, so the dimension is applied without further scaling.
		childTabView.setTextSize(0, (int) mContext.getResources().getDimension(R.dimen.ts4));
		return childTabView;
	}
	
	/*---------------------------------- 重写父类方法 ---------------------------------*/
	
	@Override
	public void overrideCloseMenu(View tabView) {
		DrawableCenterTextView cureentView = (DrawableCenterTextView) tabView;
		cureentView.restoreDefault();
	}

	@Override
	public void overrideExchangeLayout(View cureentView, View oldView,
			int currentPostion, int oldPosition) {
		DrawableCenterTextView currentTabView = (DrawableCenterTextView) cureentView;
		currentTabView.setSelect();
		DrawableCenterTextView oldTabView = (DrawableCenterTextView) oldView;
		// Unlike LeagueListSMAdapter, switching tabs here does not restore a menu's earlier
		// selection.
		oldTabView.restoreDefault();
	}

	@Override
	public void overrideOpenMenu(View tabView, int position) {
		DrawableCenterTextView cureentView = (DrawableCenterTextView) tabView;
		cureentView.setSelect();
	}

	@Override
	public int getCount() {
		return mTabViews.size();
	}

	@Override
	public View getMenuView(int position, FrameLayout menuContainerView,
			ListPopuScreenMenuView parent) {
		return mMenuViews.get(position);
	}

	@Override
	public View getTabView(int position, LinearLayout tabContainerView,
			ListPopuScreenMenuView parent) {
		return mTabViews.get(position);
	}
	
	/**
	 * 响应监听事件
	 */
	private void responseLisenter(){
		// Without a listener the choice is only kept in mFilter.
		if(mListener != null){
			mListener.screen(mFilter);
		}
	}
	
	/**
	 * 设置监听事件
	 * @param listener
	 */
	public void setOnOrderListScreenListener(OnListScreenListener<LeagueListFilter> listener){
		mListener = listener;
	}
	
	/*------------------------------- 封装事件监听方法  ---------------------------------*/
	
	/**
	 * 获取我的加盟类型
	 * @return
	 */
	private ArrayList<ListScreeningEntity> getLeagueTypeList(){
		ArrayList<ListScreeningEntity> list = new ArrayList<ListScreeningEntity>();
		// Each option's value is the type constant turned into a string, which later becomes
		// league_type in the activity's request.
		list.add(new ListScreeningEntity("个人加盟", InnerConstraintUtil.getInstance().LEAGUE_TYPE_INDIVIDUAL+""));
		list.add(new ListScreeningEntity("企业聘证", InnerConstraintUtil.getInstance().LEAGUE_TYPE_COMPANY+""));
		return list;
	}
	
	/**
	 * 获取信息状态
	 * @return
	 */
	private ArrayList<ListScreeningEntity> getLeagueStatusList(){
		ArrayList<ListScreeningEntity> list = new ArrayList<ListScreeningEntity>();
		// Status option values are InnerConstraintUtil's DEVICE_INFO constants as strings, and
		// they are sent as league_status.
		list.add(new ListScreeningEntity("待支付", InnerConstraintUtil.getInstance().DEVICE_INFO_WAIT_PAY+""));
		list.add(new ListScreeningEntity("审核中", InnerConstraintUtil.getInstance().DEVICE_INFO_VERIFYING+""));
		list.add(new ListScreeningEntity("审核失败", InnerConstraintUtil.getInstance().DEVICE_INFO_REFUSE+""));
		list.add(new ListScreeningEntity("已上线", InnerConstraintUtil.getInstance().DEVICE_INFO_ONLINE+""));
		list.add(new ListScreeningEntity("已下线", InnerConstraintUtil.getInstance().DEVICE_INFO_OFFLINE+""));
		return list;
	}

	@Override
	public void complete(View view, String screenStr,
			ArrayList<String> screenList) {
		
		// 信息类型
		if(view == mInfoTypeLv){
			// A level-one menu's choice is read from the first list entry only.
			mFilter.league_type = screenList.get(0);
			closeScreenMenu(mTabViews.get(0));
		}
		
		// 信息状态
		if(view == mInfoStatusLv){
			mFilter.league_status = screenList.get(0);
			closeScreenMenu(mTabViews.get(1));
		}
		// Every completion fires screen, and in MyLeagueListActivity that resets to page 1 and
		// sends a new request.
		responseLisenter();
	}

}
