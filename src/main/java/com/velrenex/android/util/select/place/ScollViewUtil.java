/*
 * Runs a cascading place picker in a popup: province, city and district wheels filled from
 * PlaceUtil by parent id, or one wheel when parentId is not 0. Each show call rebuilds the view,
 * popup and wheels, then loads data, and onChanged reloads the lists below a changed wheel and
 * updates the selected beans. The confirm button hands the listener a three-item list of province,
 * city and district beans, the last two possibly null, then dismisses the popup.
 */
package com.velrenex.android.util.select.place;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.velrenex.android.R;
import com.velrenex.android.other.bean.CityItemBean;
import com.velrenex.android.other.db.PlaceUtil;
import com.velrenex.android.ui.time.screen.TimerPopWindow;
import com.velrenex.android.ui.wheel.widget.OnWheelChangedListener;
import com.velrenex.android.ui.wheel.widget.WheelView;
import com.velrenex.android.ui.wheel.widget.adapter.ArrayWheelAdapter;
import com.garsavik.util.GeneralUtil;

import java.util.ArrayList;

public class ScollViewUtil implements OnWheelChangedListener {

	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	private Button timer_set_bt;
	private Context mContext;
	private View mainView;
	private TimerPopWindow timerPopWindow;

	private ArrayList<CityItemBean> mProviceData;
	private ArrayList<CityItemBean> mCityData;
	private ArrayList<CityItemBean> mAreaData;

	private ArrayList<String> mProviceStrDatas;
	private ArrayList<String> mCityStrDatas;
	private ArrayList<String> mAreaStrDatas;
	
	private CityItemBean mSelectProviceBean; //选中的 省的bean
	private CityItemBean mSelectCityBean;
	private CityItemBean mSelectAreaBean;
	
	/**
	 * 0 selects the three-wheel layout and cascade; any other value is the parent whose children
	 * fill the single wheel.
	 */
	private int parentId = 0;
	private boolean isLoadAll = true;
	private  PlaceSelectClickLisenter mPlaceSelectClickLisenter;
	
	public ScollViewUtil(Context context, View mianView) {
		super();
		mContext = context;
		this.mainView = mianView;
        mProviceStrDatas = new ArrayList<String>();
		mCityStrDatas = new ArrayList<String>();
		mAreaStrDatas = new ArrayList<String>();
	}

	public void dismiss(){
		timerPopWindow.popupWindow.dismiss();
	}
	
	// 全部加载
	public void show() {
		// This overload keeps the isLoadAll left by an earlier show(int, boolean) call, true by
		// default.
		initClearData();
		this.parentId = 0;
		// parentId must be set before initTimeView, since it chooses the layout and which wheels
		// are looked up.
		initTimeView();
		showTimeView();
		loadWheelData();
	}

	private void initClearData(){
		mSelectProviceBean = null;
		mSelectCityBean = null;
		mSelectAreaBean = null;
	}

    //单独加载
	public void show(int parentId ,boolean isLoadAll) {
		this.isLoadAll = isLoadAll;
		initClearData(); 
		this.parentId = parentId;
		initTimeView();
		showTimeView();
		loadWheelData();
	}

	/**
	 * Expects a non-empty first list, since get(0) throws on an empty one. In single-wheel mode
	 * the city and district wheels are not bound to the new view, so they are touched only when
	 * parentId is 0.
	 */
	private void loadWheelData() {
		if(isLoadAll){
			mProviceData = PlaceUtil.getArea(mContext, parentId);
		}else{
			mProviceData = PlaceUtil.getAreaNoAll(mContext, parentId);
		}
		mSelectProviceBean = mProviceData.get(0);
		mProviceStrDatas.clear();
		for (CityItemBean bean : mProviceData) {
			mProviceStrDatas.add(bean.getName());
		}
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(mContext, mProviceStrDatas));
		mViewProvince.setVisibleItems(7);
		if(parentId == 0){
			mViewCity.setVisibleItems(7);
			mViewDistrict.setVisibleItems(7);
			updateCities();
		}
	}

	private void updateCities() {
		mCityStrDatas.clear();
		int pCurrent = mViewProvince.getCurrentItem();
		mSelectProviceBean = mProviceData.get(pCurrent);
		// Cities are always loaded with getArea, whatever isLoadAll holds.
		mCityData = PlaceUtil.getArea(mContext, mProviceData.get(pCurrent).getId());
		for (CityItemBean bean : mCityData) {
			mCityStrDatas.add(bean.getName());
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(mContext, mCityStrDatas));
		// Resets the city wheel to its first entry so updateAreas reads index 0 of the new list.
		mViewCity.setCurrentItem(0);
		try {
			updateAreas();
		} catch (Exception e) {
			e.printStackTrace();
			mSelectCityBean = null;
			mSelectAreaBean = null;
			mAreaData = new ArrayList<CityItemBean>();
			mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(mContext, mAreaStrDatas));
		}

	}

	private void updateAreas() {
		mAreaStrDatas.clear();
		int pCurrent = mViewCity.getCurrentItem();
		mSelectCityBean = mCityData.get(pCurrent);
		mAreaData = PlaceUtil.getArea(mContext, mCityData.get(pCurrent).getId());
		for (CityItemBean bean : mAreaData) {
			mAreaStrDatas.add(bean.getName());
		}
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(mContext, mAreaStrDatas));
		// With no districts mSelectAreaBean is cleared.
		if (mAreaData.size() > 0) {
			mSelectAreaBean = mAreaData.get(0);
		} else {
			mSelectAreaBean = null;
		}
	}

	/**
	 * Each call makes a new view and TimerPopWindow and replaces the wheel and button fields;
	 * TimerPopWindow receives the application context.
	 */
	public void initTimeView() {
		// 一个自定义的布局，作为显示的内容
		View showView ;
		if(parentId == 0){
		  showView = GeneralUtil.getView(mContext, R.layout.ui_place_select_view, null);
		}else{
		  showView = GeneralUtil.getView(mContext, R.layout.ui_single_place_select_view, null);
		}
		findWheelView(showView);
		timerPopWindow = new TimerPopWindow(mContext.getApplicationContext(), showView, mainView);
		timer_set_bt = (Button) showView.findViewById(R.id.timer_set_bt);
	}

	private void findWheelView(View showView) {
		mViewProvince = (WheelView) showView.findViewById(R.id.id_province);
		mViewProvince.addChangingListener(this);
		if(parentId == 0){
			mViewCity = (WheelView) showView.findViewById(R.id.id_city);
			mViewDistrict = (WheelView) showView.findViewById(R.id.id_district);
			mViewCity.addChangingListener(this);
			mViewDistrict.addChangingListener(this);
		}
	}

	/**
	 * Needs timer_set_bt from initTimeView. A single first-level entry is sent directly. The list
	 * always has three slots, and in single-wheel mode city and district stay null because
	 * initClearData cleared them.
	 */
	public void showTimeView() {
		timer_set_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( mPlaceSelectClickLisenter!= null){
					ArrayList<CityItemBean> list = new ArrayList<CityItemBean>();
					if(mProviceData.size() == 1 ){
						list.add(mProviceData.get(0));
					}else{
						list.add(mSelectProviceBean);
					}
					list.add(mSelectCityBean);
					list.add(mSelectAreaBean);
					mPlaceSelectClickLisenter.screemCityItems(list);
				}
				dismiss();
			}
		});
	}
	
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// In single-wheel mode only this branch runs, and it skips the cascade.
		if (wheel == mViewProvince) {
			mSelectProviceBean = mProviceData.get(newValue);
			if(parentId == 0){
				updateCities();
			}
		} else if (wheel == mViewCity) {
			mSelectCityBean = mCityData.get(newValue);
			updateAreas();
		} else if (wheel == mViewDistrict) {
			mSelectAreaBean = mAreaData.get(newValue);
		}

	}

	public void setOnPlaceSelectClickLisenter(PlaceSelectClickLisenter lisenter ){
		 mPlaceSelectClickLisenter = lisenter;
	}
	
	public interface  PlaceSelectClickLisenter{
		public void screemCityItems(ArrayList<CityItemBean> cityItems);
	}
	
}
