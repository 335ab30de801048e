/*
 * Shows a province and city wheel picker in a popup anchored to the given view and hands the
 * chosen pair to a listener. show() runs fixed steps: clear old picks, inflate the layout and find
 * the wheels, wire the confirm button, then load provinces and the cities of the selected
 * province. Turning the province wheel reloads the city wheel through onChanged. Both wheels store
 * their positions in static LastConstant fields, so a later show with an empty province name
 * restores them.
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

public class LocationScollViewUtil implements OnWheelChangedListener {

	private Context mContext;

	/**
	 * Both wheels report to this object's onChanged, which tells them apart by identity.
	 */
	private WheelView mViewProvince;
	private WheelView mViewCity;

	private CityItemBean mSelectProviceBean;
	private CityItemBean mSelectCityBean;

	private ArrayList<CityItemBean> mProviceData;
	
	private ArrayList<CityItemBean> mCityData;

	private Button timer_set_bt;

	private TimerPopWindow timerPopWindow;

	private View mainView;
	private ArrayList<String> mProviceStrDatas;
	private ArrayList<String> mCityStrDatas;
	private ScollViewUtil.PlaceSelectClickLisenter mPlaceSelectClickLisenter;
	
	public LocationScollViewUtil(Context context, View mainv) {
		mContext = context;

		mainView = mainv;

		mProviceStrDatas = new ArrayList<String>();
		mCityStrDatas = new ArrayList<String>();
	}

	/**
	 * Works only after show() has built the popup; before that timerPopWindow is null.
	 */
	public void dismiss() {
		timerPopWindow.popupWindow.dismiss();
	}

	private String mProviceStr;
	private String mCityStr;
	private boolean mIsLoadAll;
	/**
	 * Each call inflates a new layout and popup and rebinds both wheels, so the wheel fields
	 * always refer to the latest popup.
	 */
	public void show(String proviceName, String cityName, boolean isLoadAll) {
		mProviceStr = proviceName;
		mCityStr = cityName;
		mIsLoadAll = isLoadAll;
		
		initClearData();
		
		initTimeView();

		showTimeView();

		loadWheelData();
	}

	private void initClearData(){
		mSelectProviceBean = null;
		mSelectCityBean = null;
	}
	
	/**
	 * isLoadAll picks getArea or getAreaNoAll for the province list; parent id 0 asks for the top
	 * level, and each province's id is passed the same way for its cities.
	 */
	private void loadWheelData() {
		if(mIsLoadAll){
			mProviceData = PlaceUtil.getArea(mContext, 0);
		}else{
			mProviceData = PlaceUtil.getAreaNoAll(mContext, 0);
		}
		
		mProviceStrDatas.clear();
		for (CityItemBean b : mProviceData) {
			mProviceStrDatas.add(b.getName());
		}
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(mContext, mProviceStrDatas));

		// A given province name wins over the remembered index; a name not in the list resolves to
		// 0 through getIndex.
		int indexPro = LastConstant.selectResumeProvinceIndex;
		if (!TextUtils.isEmpty(mProviceStr)) {
			indexPro = getIndex(mProviceStrDatas, mProviceStr);
		}
		if (indexPro >= mProviceData.size()) {
			indexPro = 0;
		}
		// Throws if the province list is empty; a remembered index beyond the new list falls back to 0.
		mSelectProviceBean = mProviceData.get(indexPro);
		mViewProvince.setCurrentItem(indexPro);

		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);

		// updateCities reads the province wheel's current item, so setCurrentItem must run before
		// this call.
		updateCities();
	}
	
	// Returns the position of name in places, or 0 if it is not there
	private int getIndex(ArrayList<String> places,String name){
		int click = 0;
		int length = places.size();
		for (int i = 0; i < length; i++) {
			String s = places.get(i);
			if (s.equals(name)) {
				click = i;
				// Stops at the first match, so a duplicated name resolves to its earliest
				// position.
				break;
			}
		}
		return click;
	}

	private void updateCities() {
		mCityStrDatas.clear();

		int pCurrent = mViewProvince.getCurrentItem();
		mSelectProviceBean = mProviceData.get(pCurrent);

		if(mIsLoadAll){
			mCityData = PlaceUtil.getArea(mContext, mProviceData.get(pCurrent).getId());
		}else{
			mCityData = PlaceUtil.getAreaNoAll(mContext, mProviceData.get(pCurrent).getId());
		}
		
		for (CityItemBean b : mCityData) {
			mCityStrDatas.add(b.getName());
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(mContext, mCityStrDatas));

		// An index out of range for this city list makes get throw, and the catch falls back to
		// the first city. For example, a remembered index of 8 with 4 cities selects city 0. That
		// fallback still needs at least one city.
		try {
			int indexCity = LastConstant.selectResumeCityIndex;
			// The check is on the province name; when it is non-empty the city is found by
			// mCityStr, and a null or unknown city name gives 0.
			if (!TextUtils.isEmpty(mProviceStr)) {
				indexCity = getIndex(mCityStrDatas, mCityStr);
			}
			
			mSelectCityBean = mCityData.get(indexCity);
			mViewCity.setCurrentItem(indexCity);
			
		} catch (Exception e) {
			e.printStackTrace();
			mSelectCityBean  = mCityData.get(0);
			mViewCity.setCurrentItem(0);
		}
	}

	public void initTimeView() {
		View showView = GeneralUtil.getView(mContext, R.layout.ui_resume_place_select_view, null);

		findWheelView(showView);

		timerPopWindow = new TimerPopWindow(mContext, showView, mainView);

		timer_set_bt = (Button) showView.findViewById(R.id.timer_set_bt);
	}

	private void findWheelView(View showView) {
		mViewProvince = (WheelView) showView.findViewById(R.id.id_province);
		mViewProvince.addChangingListener(this);

		mViewCity = (WheelView) showView.findViewById(R.id.id_city);
		mViewCity.addChangingListener(this);

	}

	public void showTimeView() {
		timer_set_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mPlaceSelectClickLisenter!=null){
					ArrayList<CityItemBean> beans = new ArrayList<CityItemBean>();
					
					// With a single province, that entry is sent whatever mSelectProviceBean
					// holds.
					if(mProviceData.size()==1){
						beans.add(mProviceData.get(0));
					}else{
						beans.add(mSelectProviceBean);
					}
					
					beans.add(mSelectCityBean);
					// The list holds the province at position 0 and the city at position 1.
					mPlaceSelectClickLisenter.screemCityItems(beans);
				}
				dismiss();
			}
		});
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewProvince) {
			// Stored statically, so the position outlives this picker and seeds the next show.
			LastConstant.selectResumeProvinceIndex = newValue;
			mSelectProviceBean = mProviceData.get(newValue);
			// Rebuilding the cities also reselects a city, so mSelectCityBean changes with the
			// province.
			updateCities();
		}
		if (wheel == mViewCity) {
			LastConstant.selectResumeCityIndex = newValue;
			mSelectCityBean = mCityData.get(newValue);
		}
	}

	public void setOnPlaceSelectClickLisenter(ScollViewUtil.PlaceSelectClickLisenter placeSelectClickLisenter) {
		mPlaceSelectClickLisenter = placeSelectClickLisenter;
	}
}
