/*
 * Shows the technology hub screen. On start it requests the first five topics and also shows any
 * cached copy. A ListItemProxy fills the hot list by calling back into this activity for rows
 * (getParams, convert) and for taps (selected). A successful response replaces mThemeListResult
 * and is written to the cache. Click handlers open the expert, demand and communication lists, web
 * pages, or a publish dialog whose chosen value becomes the need type sent to
 * PublishDemandActivity. While a saved preference is still false, a highlight tour of several
 * steps is shown, and the flag is saved when the tour ends.
 */
package com.velrenex.android.hui.technology;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Message;
import android.util.TypedValue;
import android.widget.ListView;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.technology.lisenter.SelectParamListener;
import com.velrenex.android.hui.technology.mode.receive.TechonogyThemeListResult;
import com.velrenex.android.hui.technology.publish.PublishDemandActivity;
import com.velrenex.android.hui.technology.ui.SelectPublishNeedTypeDialog;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.other.ui.proxy.ListItemProxy;
import com.velrenex.android.util.FangFuUtil;
import com.velrenex.android.util.highlight.HighLight;
import com.garsavik.adapter.ViewHolder;
import com.garsavik.util.PreferencesUtil;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * 技术中心页面
 * 
 */
public class TechnologyPlatformActivity extends TianTianBaseRequestUrlActivity implements SelectParamListener, ListItemProxy.ProxyParamSelectLisenter<TechonogyThemeListResult.TechonogyTheme>
{
	@ViewById(R.id.publish_demand)
	private TextView mPublishDemand;
	@ViewById(R.id.hot_list)
	private ListView mHotLv;
	/**
	 * Built on the first display and then reused; it reads rows through getParams, so
	 * mThemeListResult must be set before showHotList runs.
	 */
	private ListItemProxy<TechonogyThemeListResult.TechonogyTheme> mHotListProxy;
	/**
	 * Holds either the cached copy loaded in initData or the latest successful response; getParams
	 * returns its data.list.
	 */
	private TechonogyThemeListResult mThemeListResult;
	
	@Override
	public void serviceResult(Message msg)
	{
		// This screen sends only one kind of request, so msg.what is not checked and the payload
		// is cast straight to the topic list result.
		TechonogyThemeListResult themeListResult = (TechonogyThemeListResult) msg.obj;
		if (isNetRequestOK(themeListResult))
		{
			mThemeListResult = themeListResult;
			showHotList();
			
			// The cache is written only after a successful result, so a failed request leaves the
			// earlier cached list for the next start.
			cacheToDataBase(themeListResult);
		}
	}

	private void showHotList()
	{
		if(mHotListProxy == null){
			mHotListProxy = new ListItemProxy<TechonogyThemeListResult.TechonogyTheme>(mHotLv);
		}
		// The listener is set on every call, not only when the proxy is first built, so each
		// successful response passes through here again.
		mHotListProxy.setProxyParamSelectLisenter(this);
	}

	@Override
	protected int getContentViewId()
	{
		return R.layout.activity_technology_platform;
	}

	@Override
	public void initTitle()
	{
		titleBar.setTitle("技术中心");
		titleBar.setRightText("使用帮助");
	}

	private SelectPublishNeedTypeDialog mPublishTypeDialog;
	private HighLight mHightLight;

	@Override
	public void initView()
	{
		// The dialog gets mPublishDemand and this activity, and its chosen value arrives in
		// select().
		mPublishTypeDialog = new SelectPublishNeedTypeDialog(mPublishDemand, this);
		mPublishTypeDialog.setOnSelectParamListener(this);
	}
	
	@Override
	public void initData()
	{
		// The request is sent before the cache is read, so the cached list can be shown until the
		// response replaces it.
		requestCommListData();
		
		mThemeListResult = getCacheByDataBase(TechonogyThemeListResult.class);
		if(cacheIsNotNull(mThemeListResult)){
			showHotList();
		}
		
		// The flag defaults to false, so the tour keeps appearing until the final tour step saves
		// true.
		boolean saveValue = (Boolean) PreferencesUtil.getInstance(this).getParam(FangFuUtil.getSaveParam(this), false);
		if (!saveValue)
		{
			showTipMask();
		}
		
	}

	private void requestCommListData()
	{
		// Asks for page 1 with five topics per page; the sort value is sent as the string "01".
		param.put("page", 1);
		param.put("pagesize", 5);
		param.put("sort", "01");
		sendPostHttpRequest("/index.php?m=Api&c=Topic&a=topicList", TechonogyThemeListResult.class,REQUEST_COMMLIST_MSGWHAT);
	}
	
	/**
	 * Tag used as msg.what for the topic list request.
	 */
	private final int REQUEST_COMMLIST_MSGWHAT = 1;

	@OnClick(R.id.find_expert_cl)
	private void enterExpertList(){
		enterNextActivity(ExpertListActivity.class);
	}
	
	@OnClick(R.id.demand_hall_cl)
	private void enterDemandList(){
		enterNextActivity(DemandListActivity.class);
	}
	
	@OnClick({R.id.help_communicate_cl,R.id.communicate_hall})
	private void enterCommunicateList(){
		enterNextActivity(CommunicationListActivity.class);
	}
	
	@OnClick(R.id.service_agencies)
	private void serviceAgenciesClick(){
		FangFuUtil.jumpWebActivity(this, "http://m.service.example/static/techAgency/tech_agency.html","服务机构");
	}
	
	@OnClick(R.id.my_expert_center_ll)
	private void enterCExpertManageCenter()
	{
		// The expert center opens only when checkUserLogin returns true.
		if(checkUserLogin()){
			enterNextActivity(ExpertManageCenterActivity.class);
		}
	}
	
	@OnClick(R.id.customer_right_button)
	private void useHelp(){
		FangFuUtil.jumpWebActivity(this, "http://m.service.example/static/help_tech.html","使用帮助");
	}
	
	@Override
	public void select(Object invokingObj, String selectStr, String selectValue)
	{
		// selectValue must be a decimal integer string; otherwise Integer.parseInt throws
		// NumberFormatException.
		jumpPublishNeedActivty(Integer.parseInt(selectValue));
	}
	
	private void jumpPublishNeedActivty(int needType){
		if(checkUserLogin()){
			Intent intent = new Intent(TechnologyPlatformActivity.this, PublishDemandActivity.class);
			// The need type is passed as an int extra under TIANTIAN_BEAN_KEY.
			intent.putExtra("TIANTIAN_BEAN_KEY", needType);
			enterNextActivity(intent);
		}
	}

	@Override
	public void selected(ListView proxyView, TechonogyThemeListResult.TechonogyTheme selectedParam)
	{
		Intent intent = new Intent(TechnologyPlatformActivity.this,TechnologyThemeDetailActivity.class);
		// The topic id goes under TIANTIAN_BEAN_KEY, which the detail screen reads with
		// getStringExtra.
		intent.putExtra("TIANTIAN_BEAN_KEY",selectedParam.topic_id);
		enterNextActivity(intent);
		
	}

	@Override
	public void convert(ViewHolder holder, TechonogyThemeListResult.TechonogyTheme item, int position, ListView proxyView)
	{
		TextView tv = (TextView) holder.getView(R.id.param_name);
		// getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX to
		// avoid scaling it a second time.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.ts4));
		holder.setText(R.id.param_name, item.topic_title);
	}

	@Override
	public ArrayList<TechonogyThemeListResult.TechonogyTheme> getParams(ListView proxyView)
	{
		return mThemeListResult.data.list;
	}

	private void showTipMask()
	{
		// First tour step: the tip is placed 20 px left of the icon and 50 px below its bottom
		// edge. For example, an icon at left 100, top 200 and height 60 puts the tip at left 80,
		// top 310.
		mHightLight = new HighLight(this).addHighLight(R.id.find_expert_iv, R.layout.find_expert, new HighLight.OnPosCallback()
					{
						@Override
						public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo)
						{
							marginInfo.leftMargin = rectF.left - 20;
							marginInfo.topMargin = rectF.top + rectF.height() + 50;
						}

					});
		HighLight.OnClickCallback onClickCallback = new HighLight.OnClickCallback()
		{
			@Override
			public void onClick(int position)
			{

				// The position from the click callback picks the step: positions 0 to 2 each add
				// the next highlight and show it again, and position 3 ends the tour.
				if (position == 0)
				{

					mHightLight.addHighLight(R.id.demand_hall_iv, R.layout.demand_hall, new HighLight.OnPosCallback()
					{

						@Override
						public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo)
						{
							marginInfo.topMargin = rectF.top + rectF.height() + 50;
						}
					});
					mHightLight.show();
				}
				else if (position == 1)
				{

					mHightLight.addHighLight(R.id.help_communicate_iv, R.layout.help_communicate, new HighLight.OnPosCallback()
					{

						@Override
						public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo)
						{
							marginInfo.topMargin = rectF.top + rectF.height() + 50;
						}
					});
					mHightLight.show();
				}
				else if (position == 2)
				{

					mHightLight.addHighLight(R.id.servicer_iv, R.layout.servicer, new HighLight.OnPosCallback()
					{

						@Override
						public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo)
						{
							// This tip is aligned from the right side, 20 px less than the given
							// right margin.
							marginInfo.rightMargin = rightMargin - 20;
							marginInfo.topMargin = rectF.top + rectF.height() + 50;
						}

					});
					mHightLight.show();
				}
				else if (position == 3)
				{
					mHightLight.over();
					// Saving true here stops initData from showing the tour again.
					PreferencesUtil.getInstance(TechnologyPlatformActivity.this).saveParam(FangFuUtil.getSaveParam(TechnologyPlatformActivity.this), true);
				}
			}
		};
		mHightLight.setClickCallback(onClickCallback);
		mHightLight.show();
	}

}
