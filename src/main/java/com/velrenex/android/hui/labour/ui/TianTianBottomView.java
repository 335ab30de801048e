/*
 * A bottom navigation bar that inflates its layout into this LinearLayout, injects four tab radio
 * buttons plus a message badge, and reports tab taps to a BottomItemOnClickListener as indexes 0
 * to 3, or 4 for the publish button. Each tab tap first checks its button through setCurrentItem,
 * which unchecks all four before checking one. When attached to a ViewPager it registers itself as
 * the pager's page-change listener and passes every callback on to the listener given to
 * setOnPageChangeListener. hide and show slide the whole bar down by its own height and back over
 * 200 ms.
 */
package com.velrenex.android.hui.labour.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;

import com.velrenex.android.R;
import com.velrenex.android.util.band.view.ViewUtils;
import com.garsavik.ui.DotBadgeView;
import com.garsavik.util.GeneralUtil;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

import java.util.List;
import java.util.Map;

public class TianTianBottomView extends LinearLayout implements PageIndicator {

	/**
	 * Indexes shared by setCurrentItem and BottomItemOnClickListener; HOME_PUBLISH (4) has no case
	 * in setCurrentItem, so passing it there only unchecks every tab.
	 */
	public final static int BOTTOM_HOME = 0;
	public final static int BOTTOM_SHOPPING_CART = 1;
	public final static int BOTTOM_MESSAGE = 2;
	public final static int BOTTOM_MYSELF = 3;
	public final static int HOME_PUBLISH = 4;

	@ViewById(R.id.main_radio)
	private RadioGroup mBottomView;

	@ViewById(R.id.rb_home)
	private RadioButton mHomeRb;
	@ViewById(R.id.rb_message)
	private RadioButton mMessageRb;
	@ViewById(R.id.rb_center)
	private RadioButton mMySelfRb;
	@ViewById(R.id.rb_rim)
	private RadioButton mRimRb;
	private BottomItemOnClickListener mBottomItemOnClickListener;
	private ViewPager.OnPageChangeListener mListener;

	public TianTianBottomView(Context context) {
		this(context, null);
	}

	public TianTianBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout must be inflated into this view before ViewUtils.inject runs, so the
		// @ViewById fields can be found among its children.
		GeneralUtil.getView(context, R.layout.bottom_view, this);
		ViewUtils.inject(this);
		// Runs after injection because the badge attaches to mMessageRb.
		initNumberBadgeView(context);
	}

	private DotBadgeView mMessageTip;

	/**
	 * The badge starts hidden; showMessageRedTip only shows it when its visibility is GONE, and
	 * clearMessageRedTip only hides it when it is VISIBLE.
	 */
	private void initNumberBadgeView(Context context) {
		mMessageTip = new DotBadgeView(context);
		mMessageTip.setTargetView(mMessageRb);
		mMessageTip.setBadgeMargin(0, 5, 20, 0);
		mMessageTip.hide();
	}

	public interface BottomItemOnClickListener {
		public void onClick(int position);
	}

	public void setOnBottomOnClickListener(BottomItemOnClickListener bottomOnClickListener) {
		this.mBottomItemOnClickListener = bottomOnClickListener;
	}

	class MyAdapter extends SimpleAdapter {
		public MyAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}
	}

	/**
	 * setOnBottomOnClickListener must be called before any tab is tapped, because
	 * mBottomItemOnClickListener is called here without a null check.
	 */
	@OnClick({ R.id.rb_home, R.id.rb_rim, R.id.rb_message, R.id.rb_center })
	public void itemClick(View view) {
		switch (view.getId()) {
		case R.id.rb_home:
			setCurrentItem(BOTTOM_HOME);
			mBottomItemOnClickListener.onClick(BOTTOM_HOME);
			break;
		case R.id.rb_rim:
			setCurrentItem(BOTTOM_SHOPPING_CART);
			mBottomItemOnClickListener.onClick(BOTTOM_SHOPPING_CART);
			break;
		case R.id.rb_message:
			setCurrentItem(BOTTOM_MESSAGE);
			mBottomItemOnClickListener.onClick(BOTTOM_MESSAGE);
			break;
		case R.id.rb_center:
			setCurrentItem(BOTTOM_MYSELF);
			mBottomItemOnClickListener.onClick(BOTTOM_MYSELF);
			break;
		default:
			break;
		}
	}

	/**
	 * Only forwards the event; the checked tab is not changed when the pager changes page.
	 */
	@Override
	public void onPageSelected(int position) {
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	// 页面滑动过程中调用
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int position) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(position);
		}
	}

	/**
	 * A null pager throws IllegalArgumentException; otherwise this view replaces whatever
	 * page-change listener the pager had.
	 */
	public void setViewPager(ViewPager viewPager) {
		if (viewPager == null) {
			throw new IllegalArgumentException("this the viewpager is null...");
		}
		viewPager.setOnPageChangeListener(null);
		viewPager.setOnPageChangeListener(this);

	}

	// 配置ViewPager和初始页面跳转的位置
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		// Only checks the matching tab; the pager's own current page is not changed here.
		setCurrentItem(initialPosition);
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		// Passing null stops the forwarding in the three page callbacks.
		mListener = listener;
	}

	@Override
	public void showMessageRedTip() {
		if (mMessageTip.getVisibility() == View.GONE) {
			mMessageTip.show();
		}
	}

	@Override
	public void clearMessageRedTip() {
		if (mMessageTip.getVisibility() == View.VISIBLE) {
			mMessageTip.hide();
		}
	}

	public void hide() {
		// getHeight() is 0 before the first layout pass, so calling hide then moves the bar
		// nowhere.
		ViewPropertyAnimator animator = this.animate().translationY(this.getHeight()).setDuration(200);
		animator.start();
	}

	public void show() {
		ViewPropertyAnimator animator = this.animate().translationY(0).setDuration(200);
		animator.start();
	}

	@Override
	public void setCurrentItem(int item) {
		// Clearing first keeps at most one tab checked; any value without a case leaves none
		// checked.
		clearBottom();
		switch (item) {
		case BOTTOM_HOME:
			mHomeRb.setChecked(true);
			break;
		case BOTTOM_SHOPPING_CART:
			mRimRb.setChecked(true);
			break;
		case BOTTOM_MESSAGE:
			mMessageRb.setChecked(true);
			break;
		case BOTTOM_MYSELF:
			mMySelfRb.setChecked(true);
			break;
		default:
			break;
		}
	}

	private void clearBottom() {
		mMessageRb.setChecked(false);
		mHomeRb.setChecked(false);
		mRimRb.setChecked(false);
		mMySelfRb.setChecked(false);
	}

	@OnClick({ R.id.rb_publish })
	private void enterPublishCenter() {
		// Unlike the tab handler, this checks the listener for null and leaves the checked tab as
		// it is.
		if (mBottomItemOnClickListener != null) {
			mBottomItemOnClickListener.onClick(HOME_PUBLISH);
		}
	}
}
