/*
 * Home tab page that shows the cached home payload at once and then posts a fresh request. A
 * successful reply replaces the stored payload, is rendered again and is cached. Rendering fills
 * the ad banner, the recommended-company image and the news list from one HomeForntResult. Later
 * taps on a banner, the recommended image or a news row read that stored payload to open a web or
 * detail screen. Fixed tiles open the module activities, and a location lookup is started that
 * reports through the page's handler.
 */
package com.velrenex.android.hui.labour.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.velrenex.android.R;
import com.velrenex.android.hui.League.LeagueHomeActivity;
import com.velrenex.android.hui.costing.ThemeListActivity;
import com.velrenex.android.hui.equipment.EquipmentHomeActivity;
import com.velrenex.android.hui.insurance.InsurancePlatfromActivity;
import com.velrenex.android.hui.labour.LabourHomeActivity;
import com.velrenex.android.hui.labour.mode.result.HomeForntResult;
import com.velrenex.android.hui.labour.ui.HomeRecommendTeamView;
import com.velrenex.android.hui.technology.TechnologyPlatformActivity;
import com.velrenex.android.other.DetailLinkActivity;
import com.velrenex.android.other.base.TianTianBaseRequestUrlPage;
import com.velrenex.android.ui.AdBannerRollPager;
import com.velrenex.android.ui.AdBannerRollPagerPagerView;
import com.velrenex.android.util.BaiduMapUtil;
import com.velrenex.android.util.FangFuUtil;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;
import com.garsavik.ui.ImplantListView;
import com.garsavik.util.ApplicationUtil;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.image.ImageLoadCouplingUtil;
import com.garsavik.util.log.LogUtils;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * Suppresses the lint warning for setRootView, which inflates with a null parent.
 */
@SuppressLint("InflateParams")
public class HomePage extends TianTianBaseRequestUrlPage implements AdBannerRollPager.BannerItemClickListener,
		HomeRecommendTeamView.OnRecommTeamClickListener {

	@ViewById(R.id.recommend_iv)
	private ImageView				recommend;
	@ViewById(R.id.root_view)
	private ScrollView				mRootView;
	@ViewById(R.id.industry_information_lv)
	private ImplantListView			mIndustryInformationLv;
	@ViewById(R.id.adBannerView)
	private AdBannerRollPagerPagerView mAdBannerView;

	/**
	 * Banner image URLs, cleared and refilled on every render in the same order as ad_list.
	 */
	private ArrayList<String>		mImageUrls;
	/**
	 * The payload last rendered, from cache or network; clickItem and openRecommend index into it.
	 */
	private HomeForntResult		 mHomeForntResult;

	private CommonAdapter<HomeForntResult.News>	 mInformationIndustryAdapter;

	private static final int		REQUEST_HOME_DATA_MSGWHAT	   = 1;

	public HomePage(Context context) {
		super(context);
	}

	@Override
	public void initData() {
		// The list must exist before readCache, because rendering the cache already clears and
		// fills it.
		mImageUrls = new ArrayList<String>();
		readCache();
		// Cached data is shown first, and the network reply replaces it when it arrives.
		requestHomeData();
		initLocation();
	}

	private void initLocation() {
		BaiduMapUtil locationUtil = new BaiduMapUtil(context, handler, 1144);
		locationUtil.findLocation();
	}

	private void readCache() {
		mHomeForntResult = getCacheByDataBase(HomeForntResult.class);
		if (cacheIsNotNull(mHomeForntResult)) {
			showHomeData(mHomeForntResult);
		}
	}

	private void requestHomeData() {
		sendPostHttpRequest("/index.php?m=Api&c=Index&a=home", HomeForntResult.class, REQUEST_HOME_DATA_MSGWHAT);
	}

	@Override
	protected void serviceResult(Message msg) {
		switch (msg.what) {
			case REQUEST_HOME_DATA_MSGWHAT:
				// The field is replaced only when the request succeeded, since the click handlers later
				// read its data.
				HomeForntResult result = (HomeForntResult) msg.obj;
				if (isNetRequestOK(result)) {
					mHomeForntResult = result;
					showHomeData(mHomeForntResult);
					cacheToDataBase(mHomeForntResult);
				}
				break;
		}
	}

	/**
	 * A new adapter is built on each render rather than updating the old one. Each row opens
	 * DetailLinkActivity with the news link under "URL_KEY".
	 */
	private void showinformationIndustry(ArrayList<HomeForntResult.News> informationIndustrys) {
		mInformationIndustryAdapter = new CommonAdapter<HomeForntResult.News>(context, informationIndustrys,
				R.layout.item_industry_information_list) {
			@Override
			public void convert(ViewHolder holder, final HomeForntResult.News item, int position) {
				holder.setText(R.id.industry_information_text, item.title);
				holder.setText(R.id.industry_information_date, item.create_time);
				holder.setItemClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(HomePage.this.context, DetailLinkActivity.class);
						intent.putExtra("URL_KEY", item.link);
						enterNextActivity(intent);
					}
				});
			}
		};
		mIndustryInformationLv.setAdapter(mInformationIndustryAdapter);
		// Resets the outer scroll view to the top after the list is replaced.
		mRootView.scrollTo(0, 0);
	}

	/**
	 * Assumes result.data and its lists are set; the banner, the recommend image and then the news
	 * list are drawn from the same payload.
	 */
	private void showHomeData(HomeForntResult result) {
		initAdBannerImages(result);
		initRecommendTeam(result);
		showinformationIndustry(result.data.news_list);
	}

	private void initRecommendTeam(HomeForntResult result) {
		if (GeneralUtil.checkResultList(result.data.company_list)) {
			// Only the first company in company_list is shown and opened.
			ImageLoadCouplingUtil.getInstance().loadImage(result.data.company_list.get(0).image, recommend);
		}
	}

	@OnClick(R.id.recommend_iv)
	private void openRecommend() {
		// The null check covers a tap that arrives before any cached or network data has been
		// stored.
		if (mHomeForntResult != null && GeneralUtil.checkResultList(mHomeForntResult.data.company_list)) {
			FangFuUtil.jumpWebActivity(context, mHomeForntResult.data.company_list.get(0));
		}
	}

	private void initAdBannerImages(HomeForntResult result) {
		mImageUrls.clear();
		ArrayList<HomeForntResult.HomeFornt.HomeAdServiceTeamInterview> homeAds = result.data.ad_list;
		for (HomeForntResult.HomeFornt.HomeAdServiceTeamInterview ad : homeAds) {
			mImageUrls.add(ad.image);
		}
		// Each render also registers this page as the banner's click listener.
		mAdBannerView.setNetResouce(mImageUrls, null);
		mAdBannerView.setOnBannerItemClickListener(this);
	}

	@Override
	public void clickItem(int position) {
		// The banner position indexes ad_list of the stored payload. It matches mImageUrls because
		// both readCache and serviceResult set the field before rendering it.
		HomeForntResult.HomeFornt.HomeAdServiceTeamInterview switchBean = mHomeForntResult.data.ad_list.get(position);
		LogUtils.d("switchBean1 type ==" + switchBean.type);
		FangFuUtil.jumpWebActivity(context, switchBean);
	}

	@Override
	public void recommTeamClick(HomeForntResult.HomeFornt.HomeAdServiceTeamInterview object) {
		LogUtils.d("switchBean2 type ==" + object.type);
		FangFuUtil.jumpWebActivity(context, object);

	}

	@Override
	protected View setRootView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_home, null);
	}

	@Override
	protected void initView() {
		// The banner and the recommend image both take the full screen width and half of it as
		// height, e.g. 1080 wide gives 1080 x 540.
		mAdBannerView.setLayoutParams(new LinearLayout.LayoutParams(ApplicationUtil.getScreenWidthHeight(context).x,
				ApplicationUtil.getScreenWidthHeight(context).x / 2));
		recommend.setLayoutParams(new LinearLayout.LayoutParams(ApplicationUtil.getScreenWidthHeight(context).x,
				ApplicationUtil.getScreenWidthHeight(context).x / 2));

		// Touches on the recommend image go through this detector. A tap reaches openRecommend
		// through onSingleTapUp, so no plain click listener is needed there.
		mDetector = new GestureDetectorCompat(context, new MyGestureListener());
		recommend.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mDetector.onTouchEvent(event);
			}
		});
	}

	private GestureDetectorCompat mDetector;

	/**
	 * Each tile opens one module's home activity through the base page's enterNextActivity.
	 */
	@OnClick(R.id.labour_service)
	private void enterLabourService() {
		enterNextActivity(LabourHomeActivity.class);
	}

	@OnClick(R.id.equipment_service)
	private void enterEquipmentService() {
		enterNextActivity(EquipmentHomeActivity.class);
	}

	@OnClick(R.id.louge_service)
	private void enterLeagueService() {
		enterNextActivity(LeagueHomeActivity.class);
	}

	@OnClick(R.id.cost_community_service)
	private void enterCostCommService() {
		enterNextActivity(ThemeListActivity.class);
	}

	@OnClick(R.id.technology_platform)
	private void enterTechnologyPlatform() {
		enterNextActivity(TechnologyPlatformActivity.class);
	}

	@OnClick(R.id.insurance_service)
	private void enterInsuranceService() {
		enterNextActivity(InsurancePlatfromActivity.class);
	}

	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		private static final String DEBUG_TAG = "Gestures";

		@Override
		public boolean onDown(MotionEvent event) {
			LogUtils.d(DEBUG_TAG, "onDown: " + event.toString());
			// Returning true from onDown makes the detector report the event as handled, so the
			// view keeps getting the rest of the gesture and taps and flings can be recognised.
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			LogUtils.d("onSingleTapUp");
			openRecommend();
			return false;
		}

		@Override
		public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
			LogUtils.d(DEBUG_TAG, "onFling: " + event1.toString() + event2.toString());
			// Flings are consumed and only logged.
			return true;
		}
	}

}
