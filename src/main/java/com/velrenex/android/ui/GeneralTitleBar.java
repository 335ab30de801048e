/*
 * Title bar built from the ui_general_top layout, with a back area on the left, a title in the
 * middle, and on the right a text button, an icon and a collect view. initView looks up the child
 * views. initAttributeSet then applies the bar background and, unless retrunIsClick is false,
 * wires the back area to finishActivity. Background setters are redirected to the inner top
 * layout, and the other methods show, hide or fill single child views.
 */
package com.velrenex.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.util.AppManagerUtil;
import com.garsavik.util.DelayedUtil;
import com.garsavik.util.GeneralUtil;
import com.garsavik.view.ViewUtils;

public class GeneralTitleBar extends RelativeLayout {
	private TextView mComtopTitle;
	private ImageView mComtopReturn;
	private ImageView mShoppingCart;
	private TextView mCustomerRightButton;
	private LinearLayout mComtopReturnLl;
	private Context mContext;
	private RelativeLayout mLayout;
	private int mRightAndReturnTextSize = 14;
	private boolean mRetrunIsClick = true;
	private int mMiddleTextSize = 16;
	/**
	 * When set, a back click goes to this listener instead of finishing the activity.
	 */
	private TitleCilckLisenter mLisenter;
	public void setOnTitleClickLisenter(TitleCilckLisenter lisenter){
		mLisenter = lisenter;
	}
	private CollectRote3DView mCollectView;




	public GeneralTitleBar(Context context , AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		mContext = context;
		// initView must come first, because initAttributeSet writes to mLayout and
		// mComtopReturnLl, which initView looks up.
		initView();
		initAttributeSet(attrs);
	}
	public GeneralTitleBar(Context context){
		this(context, null);
	}
	
	public GeneralTitleBar(Context context , AttributeSet attrs){
		this(context, attrs , 0);
	}

	
	private void initAttributeSet(AttributeSet attrs){
		TypedArray array = mContext.obtainStyledAttributes(attrs,
				R.styleable.general_title_bar);
		// 0 means the barBackground attribute is absent, so the layout's own background is kept.
		int barBackground = array.getResourceId(R.styleable.general_title_bar_barBackground, 0);
		if(barBackground != 0){
			mLayout.setBackgroundResource(barBackground);
		}
		mRetrunIsClick = array.getBoolean(R.styleable.general_title_bar_retrunIsClick, true);
		if(mRetrunIsClick){
			mComtopReturnLl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finishActivity();
				}
			});
		}
		array.recycle();
	}
	protected void finishActivity() {
		// The back action runs only when DelayedUtil.isFastClick(500) returns true. It then either
		// calls the listener or has AppManagerUtil finish the host activity, and the second path
		// needs the context to be an Activity.
		if(DelayedUtil.isFastClick(500)){
			if(mLisenter !=null)
				mLisenter.returnClick();
			else
				AppManagerUtil.instance().finishActivity((Activity)mContext);
		}
	}

	private void initView() {
		View view = GeneralUtil.getView(mContext,R.layout.ui_general_top, this);
		ViewUtils.inject(this);
		mLayout = (RelativeLayout) view.findViewById(R.id.top);
		mComtopReturn = (ImageView) view.findViewById(R.id.comtop_return);
		mComtopReturnLl = (LinearLayout) view.findViewById(R.id.comtop_return_ll);
		mComtopTitle = (TextView)view.findViewById(R.id.comtop_title);
		mCustomerRightButton = (TextView)view.findViewById(R.id.customer_right_button);
		mShoppingCart = (ImageView)view.findViewById(R.id.shopping_icon);
		mCollectView  = (CollectRote3DView)view.findViewById(R.id.collect_3d);

	}

	@Override
	public void setBackgroundColor(int color) {
		// Sends the color to the inner top layout rather than to this container.
		mLayout.setBackgroundColor(color);
	}

	@Override
	public void setBackgroundResource(int resouce) {
		// Same redirection as setBackgroundColor, for drawable resources.
		mLayout.setBackgroundResource(resouce);
	}

	public void setMiddleBackgroundResouce(int resouceId){
		// The text is cleared so only the background image shows in the title slot.
		mComtopTitle.setText("");
		mComtopTitle.setBackgroundResource(resouceId);
	}
	public void setTitle(String title){
		mComtopTitle.setText(title);
	}
	public void hidden(){
		this.setVisibility(View.GONE);
	}
	public void setRightTextTag(Object object){
		mCustomerRightButton.setTag(object);
	}
	
	public void hiddenRebackButton() {
		mComtopReturnLl.setVisibility(View.GONE);
	}
	public void hiddenRightButton(){
		mCustomerRightButton .setVisibility(View.GONE);
	}

	/**
	 * 设置右边按钮图标
	 * @param resouce
	 */
	public void setRightResouce(int resouce){
		// Made visible on each call, so the icon shows whatever its earlier state was.
		mShoppingCart.setVisibility(View.VISIBLE);
		mShoppingCart.setImageResource(resouce);
	}

	public void setRightTextColor(int color){
		mCustomerRightButton .setTextColor(color);
	}

	public void setRightText(String text)			{
		// Made visible on each call, as with the right icon.
		mCustomerRightButton.setVisibility(View.VISIBLE);
		mCustomerRightButton.setText(text);
	}
	public void showShoppingTitleStyle(){
		// The shopping style swaps the right text button for the icon.
		mCustomerRightButton.setVisibility(View.GONE);
		mShoppingCart.setVisibility(View.VISIBLE);
	}
	public View getShoppingView(){
		return mShoppingCart;
	}
	/**
	 * @return the mCustomerRightButton
	 */
	public TextView getRightButton() {
		return mCustomerRightButton;
	}
	
	public TextView getMiddleTitle() {
		return mComtopTitle;
	}

	public void setLeftText(String text) {
		mComtopReturnLl.setVisibility(VISIBLE);
	}
	public void setLeftResouce(int resouce){
		mComtopReturnLl.setVisibility(View.VISIBLE);
		// Shows the back area and sets the image as the back icon's background.
		mComtopReturn.setBackgroundResource(resouce);
	}

	public CollectRote3DView getCollectView() {
		return mCollectView;
	}
	public void showCollectView(){
		GeneralUtil.setViewVisible(mCollectView);

	}

	public interface TitleCilckLisenter{
		void returnClick();
	}
}
