/*
 * Shows a full-screen pager over a list of image addresses taken from the launching intent.
 * initView builds an adapter that inflates one page per address and loads it through ImageUtil.
 * initData jumps to the starting index, and each page change rewrites the "n/total" counter.
 * Tapping an image goes back.
 */
package com.velrenex.android.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.base.BaseActivity;
import com.garsavik.util.image.ImageUtil;
import com.garsavik.view.annotation.ViewById;

import java.util.ArrayList;

/**
 * 全屏查看图片：左右滑动翻页，点击图片返回。extras: "image_url_list_key" 图片地址列表，
 * "CURRENT_POINT_KEY" 先显示的位置
 */
public class PhotoViewActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	@ViewById(R.id.view_pager)
	private ViewPager mViewPager;

	@ViewById(R.id.number_indicator)
	private TextView mNumberIndicator;

	private ArrayList<String> mImageUrls;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_photo_view;
	}

	@Override
	public void initTitle() {
	}

	@Override
	public void initView() {
		// The launching intent must carry this list, because getCount and onPageSelected both read
		// its size.
		mImageUrls = getIntent().getStringArrayListExtra("image_url_list_key");
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mImageUrls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page is keyed by its own root view, which instantiateItem returns.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View item = View.inflate(PhotoViewActivity.this, R.layout.photo_view_page_item, null);
				ImageView image = (ImageView) item.findViewById(R.id.image_view);
				ImageUtil.getInstance(PhotoViewActivity.this).display(image, mImageUrls.get(position));
				// The activity itself is the listener, so a tap on any image reaches onClick below
				// and closes the screen.
				image.setOnClickListener(PhotoViewActivity.this);
				container.addView(item);
				return item;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		mViewPager.setOnPageChangeListener(this);
	}

	@Override
	public void initData() {
		int current = getIntent().getIntExtra("CURRENT_POINT_KEY", 0);
		mViewPager.setCurrentItem(current);
		// Called directly so the counter is filled even when the page does not change, as with a
		// start index of 0; index 2 of 5 images shows 3/5.
		onPageSelected(current);
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}

	@Override
	public void onPageSelected(int position) {
		mNumberIndicator.setText((position + 1) + "/" + mImageUrls.size());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
