/*
 * Builds a row of equally wide title tabs, keeps their colors and backgrounds in step with a bound
 * ViewPager, and draws a sliding underline under the current tab. setTitles must run first: it
 * creates one TextView per title in mItems, and the pager listener, setItemChecked and the badge
 * dots all use those indexes as page positions. The pager listener recolors tabs on selection and
 * moves the underline while scrolling. It then forwards each callback to the optional
 * SVPOnPageChangeListener. prepareRedTip must run after setTitles and before showRedTip, which
 * throws otherwise.
 */
package com.velrenex.android.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrenex.android.R;
import com.garsavik.ui.DotBadgeView;
import com.garsavik.util.ApplicationUtil;

import java.util.ArrayList;

/**
 * 带下划线(跟ViewPager绑定的)，可以用于数量不多且均匀分布在屏幕中的ViewPager的指示器.<br>
 * 有下列属性可进行配置：<br>
 * 是否显示底部条状指示器；<br>
 * 默认字体的颜色；<br>
 * 选中字体的颜色；<br>
 * 默认非选中字体的背景；<br>
 * 当字体选中时的字体背景.
 * 
 */
@SuppressLint("NewApi")
@TargetApi(16)
public class SimpleViewPagerIndicator extends LinearLayout {
	private int mIndicatorColor = this.getResources().getColor(
			R.color.main_color);
	private int mTextDefaultColor = 0xFF000000;
	/**
	 * Declared after mIndicatorColor, so the focus color defaults to the indicator color when
	 * text_selectColor is absent.
	 */
	private int mTextFocusColor = mIndicatorColor;
	private boolean mIsShowLine = true;
	private Drawable mTextNormalBackground;
	private Drawable mTextSelectBackground;

	private Paint mPaint = new Paint();
	/**
	 * Horizontal offset of the underline in pixels, set by scroll from the page position and
	 * offset.
	 */
	private float mTranslationX;
	/**
	 * Width in pixels of one tab, set in onSizeChanged as the view width divided by the tab count;
	 * it sets the length of the highlight line.
	 */
	private int mTabWidth;
	private int mTabCount;
	private ViewPager mViewPager;
	private String[] mTitles;
	/**
	 * One TextView per title, in title order, so a list index equals a page position.
	 */
	private ArrayList<TextView> mItems;
	private boolean mTitleIsClick = true;

	// 下划线
	private int mWidth;
	/**
	 * Gray full-width line drawn beneath the highlight; it is created only when the line is shown.
	 */
	private Paint mAllLinePaint;
	private SVPOnPageChangeListener mListener;

	/**
	 * Stays null until prepareRedTip runs; showRedTip treats that null as not prepared.
	 */
	private ArrayList<DotBadgeView> mRedTips;

	public SimpleViewPagerIndicator(Context context) {
		this(context, null);
	}

	/**
	 * Receives the same three ViewPager callbacks, each after the indicator has updated its own
	 * tabs and underline.
	 */
	public interface SVPOnPageChangeListener {
		public void onPageSelected(int position);

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels);

		public void onPageScrollStateChanged(int state);
	}

	public void setOnSVPOnPageChangeListener(SVPOnPageChangeListener l) {
		mListener = l;
	}

	public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SimpleViewPagerIndicator);
		// 是否显示底部下划线
		mIsShowLine = a.getBoolean(
				R.styleable.SimpleViewPagerIndicator_is_showLine, mIsShowLine);

		// 默认字体颜色
		mTextDefaultColor = a.getColor(
				R.styleable.SimpleViewPagerIndicator_default_textColor,
				mTextDefaultColor);

		// 当选中时字体颜色
		mTextFocusColor = a.getColor(
				R.styleable.SimpleViewPagerIndicator_text_selectColor,
				mTextFocusColor);

		// 默认背景
		mTextNormalBackground = a
				.getDrawable(R.styleable.SimpleViewPagerIndicator_default_background);

		// 选中时背景
		mTextSelectBackground = a
				.getDrawable(R.styleable.SimpleViewPagerIndicator_background_select);

		// Paints and screen width are set up only when the line is enabled, and dispatchDraw and
		// onPageScrolled check the same flag before using them.
		if (mIsShowLine) {
			mPaint.setColor(mIndicatorColor);
			mPaint.setStrokeWidth(9);
			mAllLinePaint = new Paint();
			mAllLinePaint.setColor(Color.parseColor("#ECECEC"));
			mAllLinePaint.setStrokeWidth(8);
			mWidth = ApplicationUtil.getScreenWidthHeight(context).x;
		}
		a.recycle();

		mItems = new ArrayList<TextView>();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Guards the division against zero before setTitles has given a tab count.
		if (mTabCount != 0) {
			mTabWidth = w / mTabCount;
		}

	}

	/**
	 * 初始化子View
	 * 
	 * 
	 * @param titles
	 *            顶部单个的切换的Title文字
	 * @param viewPager
	 */
	public void setTitles(String[] titles, ViewPager viewPager) {
		if (titles == null || titles.length <= 0) {
			new IllegalArgumentException("Indicator titles is null..");
		}

		// The tabs must exist before initEvents, because its listener indexes mItems by page
		// position.
		mViewPager = viewPager;
		mTitles = titles;
		mTabCount = titles.length;
		notifyDataSetChanged();
		initEvents();
	}

	/**
	 * 监听ViewPager的页面切换
	 */
	private void initEvents() {
		// setOnPageChangeListener holds a single listener on the pager, so this replaces any set
		// earlier, including one from a previous setTitles call.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Starts at 0 to match addItemToTab, which styles tab 0 as selected.
			private int oldPosition = 0;

			@Override
			public void onPageSelected(int position) {
				// Example: moving from page 0 to page 2 gives tab 2 the focus color and tab 0 the
				// default color, then records 2 for the next change.
				mItems.get(position).setTextColor(mTextFocusColor);
				mItems.get(oldPosition).setTextColor(mTextDefaultColor);

				// Backgrounds are swapped only when a selected background is configured; the old
				// tab gets the normal background, which may be null.
				if (mTextSelectBackground != null) {
					mItems.get(position).setBackground(mTextSelectBackground);
					mItems.get(oldPosition).setBackground(
							mTextNormalBackground);
				}
				oldPosition = position;
				if (mListener != null) {
					mListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				if (mIsShowLine) {
					scroll(position, positionOffset);
				}
				if (mListener != null) {
					mListener.onPageScrolled(position, positionOffset,
							positionOffsetPixels);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (mListener != null) {
					mListener.onPageScrollStateChanged(state);
				}

			}
		});
	}

	public void setIndicatorColor(int indicatorColor) {
		this.mIndicatorColor = indicatorColor;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the children so the lines sit over the tabs, two pixels above the bottom
		// edge.
		if (mIsShowLine) {
			canvas.save();
			// 画布平移到指定位置
			canvas.translate(mTranslationX, getHeight() - 2);
			canvas.drawLine(0, 0, mWidth, 0, mAllLinePaint);
			// The highlight is inset 20 pixels at each end: with a 360-pixel tab it runs from 20
			// to 340, shifted right by mTranslationX.
			canvas.drawLine(20, 0, mTabWidth - 20, 0, mPaint);
			canvas.restore();
		}
	}

	public void scroll(int position, float offset) {
		// 平移量 = 单个tab宽度 * (当前位置 + 滑动偏移)
		mTranslationX = getWidth() / mTabCount * (position + offset);
		invalidate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 设置选择项
	 * 
	 * @param selectItems
	 */
	public void setItemChecked(ArrayList<Integer> selectItems) {
		// Only sets the focus color; tabs not listed keep their current color, and each index must
		// be below the tab count or get throws.
		for (Integer item : selectItems) {
			mItems.get(item).setTextColor(mTextFocusColor);
		}
	}

	/**
	 * 根据参数重新设置子View
	 */
	private void notifyDataSetChanged() {
		// Clearing both the views and mItems restarts the indexes at 0, so they keep matching page
		// positions.
		if (this.getChildCount() > 0) {
			this.removeAllViews();
		}
		mItems.clear();
		int count = mTitles.length;
		// With the weight sum equal to the count and each tab at width 0 and weight 1, every tab
		// gets an equal share of the width.
		this.setWeightSum(count);
		for (int i = 0; i < count; i++) {
			addItemToTab(i, mTitles[i]);
		}
	}

	/**
	 * 在指定位置添加View
	 * 
	 * @param position
	 *            位置
	 * @param title
	 *            标题文字
	 */
	private void addItemToTab(final int position, String title) {
		TextView itemTv = new TextView(getContext());
		LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		itemTv.setGravity(Gravity.CENTER);
		if (position == 0) {
			itemTv.setTextColor(mTextFocusColor);
			if (mTextSelectBackground != null) {
				itemTv.setBackground(mTextSelectBackground);
			}
		} else {
			itemTv.setTextColor(mTextDefaultColor);
		}
		itemTv.setText(title);
		itemTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		itemTv.setLayoutParams(lp);
		// The listener captures its position; setCurrentItem jumps without smooth scrolling, and
		// the pager's selection callback then recolors the tabs.
		itemTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing mTitleIsClick turns off tab clicks while the tabs stay shown.
				if (mTitleIsClick)
					mViewPager.setCurrentItem(position, false);
			}
		});
		this.addView(itemTv);
		mItems.add(itemTv);
	}

	public void setTitleIsClick(boolean isClick) {
		mTitleIsClick = isClick;
	}

	public void prepareRedTip() {
		// Runs only once, so later calls keep the existing dots; each new dot is attached to the
		// matching tab and starts hidden.
		if (mRedTips == null) {
			mRedTips = new ArrayList<DotBadgeView>();
			// Reads mTitles and mItems, so setTitles must have run first.
			int childCount = mTitles.length;
			// 默认让红点数量跟标题数量一致
			for (int i = 0; i < childCount; i++) {

				View childView = mItems.get(i);
				DotBadgeView redTip = new DotBadgeView(getContext());
				redTip.setBadgeMargin(0, 5, 0, 0);
				redTip.setTargetView(childView);
				redTip.hide();
				mRedTips.add(redTip);
			}
		}
	}

	public void showRedTip(ArrayList<Integer> tips) {
		if (mRedTips == null) {
			throw new RuntimeException("You don't prepare red dot data");
		}
		// Entry i drives dot i: zero hides it, and any other number shows it. Entries beyond the
		// dot count make get throw, and dots past the list's size keep their state.
		int size = tips.size();
		for (int i = 0; i < size; i++) {
			DotBadgeView tipView = mRedTips.get(i);
			int num = tips.get(i);
			if (num == 0) {
				tipView.hide();
			} else {
				tipView.show();
			}
		}
	}
}
