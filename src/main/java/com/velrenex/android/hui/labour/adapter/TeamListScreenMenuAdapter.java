/*
 * Drives a four-tab filter bar for team lists: tabs 0 and 1 open two-level service and industry
 * menus, tab 2 a sort ListView fed through ListItemProxy, and tab 3 a TeamScreenMenuView. Every
 * path writes into one shared TeamListFilter, which TeamScreenMenuView also receives through
 * setListFilter, then closes its tab and passes that filter to the listener. The class also acts
 * as the sort list's proxy listener, supplying rows through getParams and styling them in convert
 * against the current sort value.
 */
package com.velrenex.android.hui.labour.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.lisenter.OnListScreenListener;
import com.velrenex.android.hui.labour.mode.request.TeamListFilter;
import com.velrenex.android.hui.labour.ui.screen.list.TeamScreenMenuView;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.ui.SecondaryMenuView;
import com.velrenex.android.other.ui.proxy.ListItemProxy;
import com.velrenex.android.ui.DrawableCenterTextView;
import com.velrenex.android.ui.screen.view.ListPopuScreenMenuView;
import com.velrenex.android.ui.screen.view.MenuBaseAdapter;
import com.garsavik.adapter.ViewHolder;

import java.util.ArrayList;

public class TeamListScreenMenuAdapter extends MenuBaseAdapter implements
		ListItemProxy.ProxyParamSelectLisenter<ListScreeningEntity>, SecondaryMenuView.OnScreenCompleteListener {

	private SecondaryMenuView mServiceScreenMv;
	private SecondaryMenuView mIndustryScreenMv;
	private ListView mSortLv;
	/**
	 * This class registers as the proxy's listener, implementing selected, convert and getParams
	 * for the sort list.
	 */
	private ListItemProxy<ListScreeningEntity> mSortItemProxy;
	private TeamScreenMenuView mTeamScreenMv;
	private ArrayList<View> mTabViews;
	private ArrayList<View> mMenuViews;
	private int mSelectTvColor;
	private int mDefaultTvColor;
	/**
	 * Background for the sort row whose value matches mFilter.sort; other rows get white.
	 */
	private int mSortSelectBg;
	private Context mContext;

	private OnListScreenListener<TeamListFilter> mListener;

	/**
	 * One instance is shared with mTeamScreenMv, so edits made inside that view and by this
	 * adapter land in the same object sent to the listener.
	 */
	private TeamListFilter mFilter;

	public TeamListScreenMenuAdapter(Context context) {
		mContext = context;
		mFilter = new TeamListFilter();
		initTextColor();
		initTabViews();
		initMenuViews();
	}

	private void initTextColor() {
		this.mSelectTvColor = mContext.getResources().getColor(
				R.color.main_color);
		this.mDefaultTvColor = mContext.getResources().getColor(
				R.color.defualt_text_color);
		this.mSortSelectBg = mContext.getResources().getColor(
				R.color.root_bg_color);
	}

	private void initMenuViews() {
		mMenuViews = new ArrayList<View>();

		mServiceScreenMv = new SecondaryMenuView(mContext);
		mMenuViews.add(mServiceScreenMv);
		mIndustryScreenMv = new SecondaryMenuView(mContext);
		mMenuViews.add(mIndustryScreenMv);

		mSortLv = new ListView(mContext);
		this.mSortItemProxy = new ListItemProxy<ListScreeningEntity>(mSortLv);
		mSortItemProxy.setProxyParamSelectLisenter(this);
		// Menu views go in tab order, 0 service, 1 industry, 2 sort list, 3 screen view, because
		// getMenuView indexes mMenuViews with the tab position.
		mMenuViews.add(mSortLv);

		mTeamScreenMv = new TeamScreenMenuView(mContext);
		mMenuViews.add(mTeamScreenMv);
		mTeamScreenMv.setListFilter(mFilter);
		
		mServiceScreenMv.setOnScreenCompleteListener(this);
		mIndustryScreenMv.setOnScreenCompleteListener(this);
		// The callback's filter argument is not used; since the view was given mFilter,
		// responseLisenter sends that same object after tab 3 is closed.
		mTeamScreenMv.setOnOrderListScreenListener(new OnListScreenListener<TeamListFilter>() {
			@Override
			public void screen(TeamListFilter filter) {
				closeScreenMenu(mTabViews.get(3));
				responseLisenter();
			}
		});

		// The team_skill and industry lists of the cached dictionary fill the two menus while the
		// adapter is built, so the cache must be loaded before construction.
		mServiceScreenMv.setData(TechnicalUtil.getCacheDictList().data.team_skill);
		mIndustryScreenMv.setData(TechnicalUtil.getCacheDictList().data.industry);
	}

	private void initTabViews() {
		mTabViews = new ArrayList<View>();
		mTabViews.add(getChildTabView("服务项目", R.drawable.screen_arrow_default,
				R.drawable.screen_arrow_select));
		mTabViews.add(getChildTabView("行业", R.drawable.screen_arrow_default,
				R.drawable.screen_arrow_select));
		mTabViews.add(getChildTabView("排序", R.drawable.screen_arrow_default,
				R.drawable.screen_arrow_select));
		mTabViews.add(getChildTabView("筛选", R.drawable.screen_arrow_default,
				R.drawable.screen_arrow_select));
	}

	private DrawableCenterTextView getChildTabView(String text,
			int defaultImageRes, int selectImageRes) {
		DrawableCenterTextView tabView = new DrawableCenterTextView(mContext);
		tabView.setText(text);
		tabView.setResouceDefaultRight(defaultImageRes);
		tabView.setResouceSelectRight(selectImageRes);
		tabView.setTextDefaultColor(mDefaultTvColor);
		tabView.setTextSelectColor(mSelectTvColor);
		tabView.setPadding(0, 10, 0, 10);
		tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) mContext.getResources().getDimension(R.dimen.ts4));
		return tabView;
	}

	@Override
	public void overrideCloseMenu(View tabView) {
		DrawableCenterTextView cureentView = (DrawableCenterTextView) tabView;
		cureentView.restoreDefault();
	}

	@Override
	public void overrideExchangeLayout(View cureentView, View oldView,
			int currentPostion, int oldPosition) {
		DrawableCenterTextView cureentTabView = (DrawableCenterTextView) cureentView;
		cureentTabView.setSelect();
		DrawableCenterTextView oldTabView = (DrawableCenterTextView) oldView;
		oldTabView.restoreDefault();
		
		recoveryRecord(currentPostion);
	}

	@Override
	public void overrideOpenMenu(View tabView , int position) {
		DrawableCenterTextView cureentView = (DrawableCenterTextView) tabView;
		cureentView.setSelect();
		recoveryRecord(position);
	}
	
	/**
	 * Each position restores only its own view: 3 scrolls the screen view, 1 and 0 restore the
	 * industry and service menus, and 2 does nothing.
	 */
	private void recoveryRecord(int position) {
		if (position == 3) {
			mTeamScreenMv.scrollPage();
		}
		if (position == 1) {
			mIndustryScreenMv.recoveryRecord();
		}
		if (position == 0) {
			mServiceScreenMv.recoveryRecord();
		}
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

	@Override
	public void selected(ListView proxyView, ListScreeningEntity selectedParam) {
		// Index 2 is the sort tab; its look is reset to default before the menu closes.
		DrawableCenterTextView tabView = (DrawableCenterTextView) mTabViews
				.get(2);
		tabView.restoreDefault();
		// Stores the chosen value, then refreshes the proxy so convert repaints the rows against
		// the new sort before the menu closes and the listener fires.
		mFilter.sort = selectedParam.domain_value;
		mSortItemProxy.notifyDataSetChanged();
		closeScreenMenu(tabView);
		responseLisenter();
	}

	private void responseLisenter() {
		if (mListener != null) {
			mListener.screen(mFilter);
		}
	}

	@Override
	public void convert(ViewHolder holder, ListScreeningEntity item,
			int position, ListView proxyView) {
		TextView tv = holder.getView(R.id.param_name);
		tv.setText(item.domain_desc);
		// Rows are highlighted by matching domain_value to mFilter.sort, so at most the rows
		// sharing that value are marked.
		if (item.domain_value.equals(mFilter.sort)) {
			holder.setBackgroundColor(R.id.item_view, mSortSelectBg);
			tv.setTextColor(mSelectTvColor);
		} else {
			holder.setBackgroundColor(R.id.item_view, Color.WHITE);
			tv.setTextColor(mDefaultTvColor);
		}
	}

	@Override
	public ArrayList<ListScreeningEntity> getParams(ListView proxyView) {
		// Sort options are fetched from TechnicalUtil on each call rather than kept in this
		// adapter.
		return TechnicalUtil.getTeamListSort();
	}

	public void setOnOrderListScreenListener(
			OnListScreenListener<TeamListFilter> listener) {
		this.mListener = listener;
	}

	@Override
	public void complete(View view, String screenStr,
			ArrayList<String> screenList) {
		// An empty selection clears both skill fields, one entry sets only the main skill, and two
		// or more set main and sub; for example ["A","B"] gives main A and sub B, and entries past
		// index 1 are dropped.
		if (view == mServiceScreenMv) {
			if(screenList.size() == 0) {
				mFilter.service_main_skill="";
				mFilter.service_sub_skill="";
			} else {
				if(screenList.size() == 1) {
					mFilter.service_main_skill=screenList.get(0);
					mFilter.service_sub_skill="";
				} else {
					mFilter.service_main_skill=screenList.get(0);
					mFilter.service_sub_skill=screenList.get(1);
				}
			}
			closeScreenMenu(mTabViews.get(0));
			
		}
		// Same rules for industry: an empty list clears both fields, one value fills only main,
		// two fill both.
		if (view == mIndustryScreenMv) {
			if(screenList.size() == 0) {
				mFilter.service_main_industry="";
				mFilter.service_sub_industry="";
			} else {
				if(screenList.size() == 1) {
					mFilter.service_main_industry=screenList.get(0);
					mFilter.service_sub_industry="";
				} else {
					mFilter.service_main_industry=screenList.get(0);
					mFilter.service_sub_industry=screenList.get(1);
				}
			}
			closeScreenMenu(mTabViews.get(1));
		}
		// Runs whichever menu finished, so the listener always gets the full filter.
		responseLisenter();
	}
}
