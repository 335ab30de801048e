/*
 * Runs a three-wheel province, city and district picker in a popup that opens preselected, by the
 * given names when present and otherwise by indices stored in LastConstant. show stores the names
 * and load mode, clears the selections, builds the view and popup, wires the confirm button, then
 * loads the wheels top-down. Each wheel change writes its new index back to LastConstant and
 * reloads the lists below it. Confirm passes the listener a three-item list of beans, where city
 * and district may be null, and dismisses the popup.
 */
package com.velrenex.android.util.select.resume;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.velrenex.android.R;
import com.velrenex.android.other.bean.CityItemBean;
import com.velrenex.android.other.db.PlaceUtil;
import com.velrenex.android.ui.time.screen.TimerPopWindow;
import com.velrenex.android.ui.wheel.widget.OnWheelChangedListener;
import com.velrenex.android.ui.wheel.widget.WheelView;
import com.velrenex.android.ui.wheel.widget.adapter.ArrayWheelAdapter;
import com.velrenex.android.util.select.place.LastConstant;
import com.velrenex.android.util.select.place.ScollViewUtil;
import com.garsavik.util.GeneralUtil;

import java.util.ArrayList;

public class FromScollViewUtil implements OnWheelChangedListener {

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
	
	private  ScollViewUtil.PlaceSelectClickLisenter mPlaceSelectClickLisenter;
	/**
	 * Names to preselect; an empty or null province name makes province and city fall back to the
	 * stored indices.
	 */
	private String mProviceStr,mCityStr,mAreaStr;
	private boolean mIsLoadAll;
	
	public FromScollViewUtil(Context context, View mianView) {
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
 
	public void show(String provice,String city, String area, boolean isLoadAll ) {
		this.mProviceStr = provice;
		this.mCityStr = city;
		this.mAreaStr = area;
		this.mIsLoadAll = isLoadAll;
		initClearData();
		initTimeView();
		showTimeView();
		loadWheelData();
	}

	private void initClearData(){
		mSelectProviceBean = null;
		mSelectCityBean = null;
		mSelectAreaBean = null;
	}

	private void loadWheelData() {
		if(mIsLoadAll){
			mProviceData = PlaceUtil.getArea(mContext, 0);
		}else{
			mProviceData = PlaceUtil.getAreaNoAll(mContext, 0);
		}
		mProviceStrDatas.clear();
		for (CityItemBean bean : mProviceData) {
			mProviceStrDatas.add(bean.getName());
		}
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(mContext, mProviceStrDatas));
	
		// The default comes from LastConstant and a name lookup overrides it; an index past the
		// end falls back to 0.
		int pproIndex = LastConstant.selectResumeProvinceIndex;  
		if(!TextUtils.isEmpty(mProviceStr)){
			pproIndex = getIndex(mProviceStrDatas,mProviceStr);
		}
		if(pproIndex >= mProviceData.size()){ pproIndex = 0;}
		mSelectProviceBean = mProviceData.get(pproIndex);
		mViewProvince.setCurrentItem(pproIndex);
		
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);
		// updateCities picks the city index only at its end, so updateAreas runs again here to
		// load districts for that chosen city rather than for the earlier wheel position.
		updateCities();
		updateAreas();
	}
	
	/**
	 * Returns the first position whose text equals key, or 0 when none matches or key is null;
	 * with ["A", "B", "C"] and key "C" it returns 2, and with "Z" it returns 0.
	 */
	private int getIndex(ArrayList<String> strs,String key){
		int length = strs.size();
		int index = 0;
		for(int i = 0 ; i < length  ; i++ ){
			if(strs.get(i).equals(key) ){
				   index = i;
				   break;
			}
		}
		return index;
	}

	private void updateCities() {
		mCityStrDatas.clear();
		int pCurrent = mViewProvince.getCurrentItem();
		mSelectProviceBean = mProviceData.get(pCurrent);
		// isLoadAll applies at every level here, including cities and districts.
		if(mIsLoadAll){
			mCityData = PlaceUtil.getArea(mContext, mProviceData.get(pCurrent).getId());
		}else{
			mCityData = PlaceUtil.getAreaNoAll(mContext, mProviceData.get(pCurrent).getId());
		}
		for (CityItemBean bean : mCityData) {
			mCityStrDatas.add(bean.getName());
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(mContext, mCityStrDatas));
		// Runs before the city index is chosen, so these districts follow the city wheel's current
		// position.
		updateAreas();
		if(mCityData.size() <= 0 ){
			mSelectCityBean = null;
		}else{
			int cityIndex = LastConstant.selectResumeCityIndex; 
			// The city name is looked up only when a province name was given; a city name that
			// matches nothing yields index 0.
			if(!TextUtils.isEmpty(mProviceStr)){
				cityIndex = getIndex(mCityStrDatas,mCityStr);
			}
			// A single entry or a stale stored index past the end forces index 0.
			if(mCityData.size() == 1 || cityIndex >= mCityData.size()){ cityIndex = 0;}
			mSelectCityBean = mCityData.get(cityIndex);
			mViewCity.setCurrentItem(cityIndex);
		}
	}

	private void updateAreas() {
		mAreaStrDatas.clear();
		int pCurrent = mViewCity.getCurrentItem();
		// -1 is passed as the parent when there are no cities, or when the current city position
		// is out of range and its exception is swallowed.
		int pid = -1;
		if(mCityData.size() <= 0 ){
			pid =  -1;
		}else{
			try {
				pid = mCityData.get(pCurrent).getId();
			} catch (Exception e) { }
		}
		if(mIsLoadAll){
			mAreaData = PlaceUtil.getArea(mContext, pid);
		}else{
			mAreaData = PlaceUtil.getAreaNoAll(mContext, pid);
		}
		for (CityItemBean bean : mAreaData) {
			mAreaStrDatas.add(bean.getName());
		}
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(mContext, mAreaStrDatas));
		if (mAreaData.size() <= 0) {
			mSelectAreaBean = null;
		} else {
			// The stored index may exceed the new list's size; that falls back to index 0.
			int areaIndex = LastConstant.selectResumeFromAreaIndex;  
			if(!TextUtils.isEmpty(mAreaStr)){
				areaIndex = getIndex(mAreaStrDatas,mAreaStr);
			}
			if(mAreaData.size() == 1 || areaIndex >= mAreaData.size()){ areaIndex = 0;}
			try {
			   mSelectAreaBean = mAreaData.get(areaIndex);
			   mViewDistrict.setCurrentItem(areaIndex);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void initTimeView() {
		// 一个自定义的布局，作为显示的内容
		View showView =GeneralUtil.getView(mContext, R.layout.ui_place_select_view, null);
		findWheelView(showView);
		// The popup receives the caller's context here rather than the application context.
		timerPopWindow = new TimerPopWindow(mContext, showView, mainView);
		timer_set_bt = (Button) showView.findViewById(R.id.timer_set_bt);
	}

	private void findWheelView(View showView) {
		mViewProvince = (WheelView) showView.findViewById(R.id.id_province);
		mViewProvince.addChangingListener(this);
		mViewCity = (WheelView) showView.findViewById(R.id.id_city);
		mViewDistrict = (WheelView) showView.findViewById(R.id.id_district);
		mViewCity.addChangingListener(this);
		mViewDistrict.addChangingListener(this);
	}

	/**
	 * Needs timer_set_bt from initTimeView; when there is a single province entry, index 0 is sent
	 * directly.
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
		// Records each new index in LastConstant. Of these, only selectResumeFromAreaIndex is read
		// back as a default, while the province and city defaults come from
		// selectResumeProvinceIndex and selectResumeCityIndex.
		if (wheel == mViewProvince) {
			LastConstant.selectResumeFromProvinceIndex = newValue;
			mSelectProviceBean = mProviceData.get(newValue);
			updateCities();
		} else if (wheel == mViewCity) {
			LastConstant.selectResumeFromCityIndex = newValue;
			mSelectCityBean = mCityData.get(newValue);
			updateAreas();
		} else if (wheel == mViewDistrict) {
			LastConstant.selectResumeFromAreaIndex = newValue;
			mSelectAreaBean = mAreaData.get(newValue);
		}
	}

	public void setOnPlaceSelectClickLisenter(ScollViewUtil.PlaceSelectClickLisenter lisenter ){
		 mPlaceSelectClickLisenter = lisenter;
	}
}
