/*
 * A filter panel that writes the user's choices straight into a shared ProjectListFilter. It takes
 * the location from a sliding LocationScreenMenuView, an account-certification value of 0, 1 or 2
 * from three radio buttons, and a team size from a list built in code and filled by a
 * ListItemProxy from the cached dictionary. setListFilter must be called before any interaction,
 * because every handler writes to mFilter. The confirm button calls the listener with null, so the
 * choices reach the caller only through the filter object it supplied.
 */
package com.velrenex.android.hui.labour.ui.screen.list;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.lisenter.OnListScreenListener;
import com.velrenex.android.hui.labour.mode.request.ProjectListFilter;
import com.velrenex.android.hui.technology.enumeration.AnimationWay;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;
import com.velrenex.android.hui.technology.util.AnimationUtil;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.ui.proxy.ListItemProxy;
import com.garsavik.adapter.ViewHolder;
import com.garsavik.util.ApplicationUtil;
import com.garsavik.view.ViewUtils;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

import java.util.ArrayList;

public class ProjectTeamScreenMenuView extends RelativeLayout implements View.OnClickListener,
		ListItemProxy.ProxyParamSelectLisenter<ListScreeningEntity> {
	/**
	 * Created in code and added after the inflated layout, so it is drawn above those children; it
	 * is slid in and out with mAnimationUtil.
	 */
	private ListView mTeamFeeSectionLv;
	private ListItemProxy<ListScreeningEntity> mTeamFeeListProxy;
	private OnListScreenListener<ProjectListFilter> mListener;
	private ProjectListFilter mFilter;
	@ViewById(R.id.salary_tv)
	private TextView mTeamFeeSectionTv;

	@ViewById(R.id.unlimited)
	private RadioButton mUnlimitedRb;
	@ViewById(R.id.yes)
	private RadioButton mYesRb;
	@ViewById(R.id.no)
	private RadioButton mNoRb;
	@ViewById(R.id.screen_location)
	private View mScreenLocation;
	@ViewById(R.id.location_view)
	private LocationScreenMenuView mLocationView;
	@ViewById(R.id.location_tv)
	private TextView mLocationTv;
	private AnimationUtil mAnimationUtil;

	/**
	 * Screen width, passed to toggleMenu in scrollPage.
	 */
	private int mWidth;
	private int mSelectTvColor;
	private int mSortSelectBg;
	private int mDefaultTvColor;
	private Context mContext;

	public ProjectTeamScreenMenuView(Context context) {
		this(context, null);
	}

	public ProjectTeamScreenMenuView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProjectTeamScreenMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.mContext = context;
		initView();
		// Setting a click listener makes the panel clickable, so taps on its empty areas are
		// consumed here, even though onClick does nothing.
		this.setOnClickListener(this);
	}

	private void initView() {
		inflate(mContext, R.layout.ui_project_team_list_screen_view, this);
		ViewUtils.inject(this);
		mAnimationUtil = new AnimationUtil();
		mWidth = ApplicationUtil.getScreenWidthHeight(mContext).x;

		mTeamFeeSectionLv = new ListView(mContext);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mTeamFeeSectionLv.setLayoutParams(params);

		mTeamFeeSectionLv.setBackgroundColor(Color.WHITE);

		mTeamFeeSectionLv.setDividerHeight(0);

		addView(mTeamFeeSectionLv);
		// This view serves as the proxy's callback for getParams, convert and selected.
		mTeamFeeListProxy = new ListItemProxy<ListScreeningEntity>(mTeamFeeSectionLv);

		mTeamFeeListProxy.setProxyParamSelectLisenter(this);
		mSelectTvColor = mContext.getResources().getColor(R.color.main_color);
		mDefaultTvColor = mContext.getResources().getColor(R.color.defualt_text_color);
		mSortSelectBg = mContext.getResources().getColor(R.color.root_bg_color);

	}

	@Override
	public void onClick(View v) {
	}
	public void scrollPage() {
		// Sends both sliding panels back with toggleMenu's false flags and the screen width.
		mAnimationUtil.toggleMenu(mScreenLocation, AnimationWay.TRANSVERSE, false, false, mWidth);
		mAnimationUtil.toggleMenu(mTeamFeeSectionLv, AnimationWay.TRANSVERSE, false, false, mWidth);
	}

	@OnClick({ R.id.city_screen })
	private void openLocationScreen() {
		mAnimationUtil.toggleMenu(mScreenLocation, AnimationWay.TRANSVERSE, true, true);
		mLocationView.recoveryRecord();
	}

	@OnClick(R.id.location_back)
	private void closeLocationScreen() {
		mAnimationUtil.toggleMenu(mScreenLocation, AnimationWay.TRANSVERSE, false, true);
	}

	@OnClick(R.id.reset)
	public void clearAllData() {
		// The order matters: the location view is cleared first so that sureSelectLocation copies
		// the cleared codes into the filter and closes the panel. setChecked does not fire a
		// click, so the unlimited handler is called directly. The list is then refreshed so
		// convert redraws its highlight.
		mLocationView.clearAllData();
		sureSelectLocation();
		mUnlimitedRb.setChecked(true);
		unlimitedRbClick();
		mFilter.job_worker_nums = "";
		mTeamFeeSectionTv.setText("不限");
		mTeamFeeListProxy.notifyDataSetChanged();
	}

	@OnClick(R.id.save)
	private void sureSelectLocation() {
		// Closes the location panel, records the current choice, and copies its name and province,
		// city and area codes into the filter.
		closeLocationScreen();
		mLocationView.recordData();
		mLocationTv.setText(mLocationView.getSelectName());
		mFilter.location_province = mLocationView.getProvinceCode();
		mFilter.location_city = mLocationView.getCityCode();
		mFilter.location_country = mLocationView.getAreaCode();
	}

	@OnClick(R.id.unlimited)
	private void unlimitedRbClick() {
		// 查询所有实名认证
		mFilter.is_account_certification = 0;
	}

	@OnClick(R.id.sure)
	private void sureSelectClick() {
		// The listener must already be set; the choices reach it only through the shared filter,
		// not this argument.
		mListener.screen(null);
	}

	@OnClick(R.id.select_salary_section)
	private void teamSalaryScreenClick() {
		mAnimationUtil.toggleMenu(mTeamFeeSectionLv, AnimationWay.TRANSVERSE, true, true);
	}

	@OnClick(R.id.yes)
	private void yesRbClick() {
		// 查询已做实名认证
		mFilter.is_account_certification = 1;
	}

	@OnClick(R.id.no)
	private void noRbClick() {
		// 查询未做实名认证
		mFilter.is_account_certification = 2;
	}

	@Override
	public void selected(ListView proxyView, ListScreeningEntity selectedParam) {
		// Stores the chosen value, closes the list, shows the chosen text, then refreshes the list
		// so convert moves the highlight to that row.
		mFilter.job_worker_nums = selectedParam.domain_value;
		mAnimationUtil.toggleMenu(mTeamFeeSectionLv, AnimationWay.TRANSVERSE, false, true);
		mTeamFeeSectionTv.setText(selectedParam.domain_desc);
		mTeamFeeListProxy.notifyDataSetChanged();
	}

	@Override
	public void convert(ViewHolder holder, ListScreeningEntity item, int position, ListView proxyView) {
		TextView tv = holder.getView(R.id.param_name);
		tv.setText(item.domain_desc);
		// Each item's domain_value must be non-null, since equals is called on it; the row whose
		// value equals job_worker_nums is highlighted.
		if (item.domain_value.equals(mFilter.job_worker_nums)) {
			holder.setBackgroundColor(R.id.item_view, mSortSelectBg);
			tv.setTextColor(mSelectTvColor);
		} else {
			holder.setBackgroundColor(R.id.item_view, Color.WHITE);
			tv.setTextColor(mDefaultTvColor);
		}
	}

	@Override
	public ArrayList<ListScreeningEntity> getParams(ListView proxyView) {
		// Read from the dictionary cache on each call, so a refreshed cache supplies the rows the
		// next time the list is built.
		return TechnicalUtil.getCacheDictList().data.project_team_size;
	}

	public void setListFilter(ProjectListFilter filter) {
		this.mFilter = filter;
	}

	public void setOnOrderListScreenListener(OnListScreenListener<ProjectListFilter> listener) {
		this.mListener = listener;
	}

}
