/*
 * Two-column picker for an organisation's certification type: the left list shows main types from
 * the cached dictionary, and the right list shows the children of the picked main type. The view
 * is the callback for both list proxies: getParams supplies their rows, convert binds each row and
 * selected handles taps. A finished pick sends a display text and a list of domain values to the
 * listener. Picking 不限 on the left hides the right list and sends an empty list. The main item of
 * the last finished pick is kept so recoveryRecord can restore it.
 */
package com.velrenex.android.hui.League.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velrenex.android.R;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.mode.DictListResult;
import com.velrenex.android.other.ui.SecondaryMenuView;
import com.velrenex.android.other.ui.proxy.ListItemProxy;
import com.garsavik.adapter.ViewHolder;
import com.garsavik.util.GeneralUtil;

import java.util.ArrayList;

/**
 * 机构 认证类型
 */
public class CertificationTypeSMView extends LinearLayout implements ListItemProxy.ProxyParamSelectLisenter<ListScreeningEntity>{

	/** 主页行业 listView  */
	private ListView mIndustryFirstLv;

	/** 子页行业 listView  */
	private ListView mIndustrySecondLv;

	/** 第一级行业 */
	private ArrayList<ListScreeningEntity> mMainIndustrys;

	/** 第二级行业 */
	private ArrayList<ListScreeningEntity> mChildIndustrys;

	private Context mContext;

	private String mScreenStr;

	private DictListResult mIndustryResult;

	/**
	 * The same list object is cleared and refilled on each pick and handed to the listener, so a
	 * listener that keeps it will see later changes.
	 */
	private ArrayList<String> mScreenList;

	/**
	 * Read by getParams on every rebuild: when true, a 不限 row is added to the main list and put
	 * first in the child list.
	 */
	private boolean mIsLoadUnlimited = true;//默认加载不限  

	private ListItemProxy<ListScreeningEntity> mFirstListItemProxy;

	private ListItemProxy<ListScreeningEntity> mSecondListItemProxy;

	private SecondaryMenuView.OnScreenCompleteListener mListener;

	/**
	 * Compared by reference in convert to highlight its row; getParams also uses its domain_value
	 * to choose which children the right list gets.
	 */
	private ListScreeningEntity mCureentFirstSelectItem;

	private ListScreeningEntity mCureentSecondSelectItem;

	/**
	 * Set only when a result is sent to the listener, so it holds the main item of the last
	 * finished pick, not one merely tapped.
	 */
	private ListScreeningEntity mRecordItem;//记录上一次点击的item  

	public CertificationTypeSMView(Context context) {
		this(context,null);
	}

	public CertificationTypeSMView(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);

		this.mContext=context;

		// initView must run first, because initData wraps mIndustryFirstLv in a proxy.
		initView();
		initData();
	}

	public CertificationTypeSMView(Context context,AttributeSet attrs){
		this(context,attrs,0);
	}

	private void initView() {
		mIndustryFirstLv=new ListView(mContext);
		setListViewAttribute(mIndustryFirstLv);

		mIndustrySecondLv=new ListView(mContext);
		mIndustrySecondLv.setBackgroundColor(0xffffffff);
		setListViewAttribute(mIndustrySecondLv);
	}

	private void setListViewAttribute(ListView listView) {
		// Zero width with weight 1 makes the two lists share the width equally when the layout is
		// horizontal, which is the LinearLayout default.
		LayoutParams prams=new LayoutParams(0, LayoutParams.MATCH_PARENT);
		prams.weight=1;
		listView.setLayoutParams(prams);
		addView(listView);

		//隐藏列表边线  
		listView.setDividerHeight(0);
		//隐藏右侧的滚动条  
		listView.setVerticalScrollBarEnabled(false);
		listView.setScrollBarSize(0);
	}

	private void initData(){
		// May be null; getParams then gives the main list no rows.
		mIndustryResult=TechnicalUtil.getCacheDictList();
		mChildIndustrys=new ArrayList<ListScreeningEntity>();
		mMainIndustrys=new ArrayList<ListScreeningEntity>();

		mFirstListItemProxy=new ListItemProxy<ListScreeningEntity>(
				mIndustryFirstLv);
		mFirstListItemProxy.setProxyParamSelectLisenter(this);

		mScreenList=new ArrayList<String>();
	}

	private void openSecondIndustry(){

		// The proxy is built on first use only, but the listener is set again on every call;
		// callers update mCureentFirstSelectItem first, and getParams reads it to pick the child
		// rows.
		if(mSecondListItemProxy==null){
			mSecondListItemProxy=new ListItemProxy<ListScreeningEntity>(
					mIndustrySecondLv);
		}
		mSecondListItemProxy.setProxyParamSelectLisenter(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void selected(ListView proxyView, ListScreeningEntity selectedParam) {
		// The pick is stored before notifying, so convert highlights the new row.
		if(proxyView==mIndustryFirstLv){
			mCureentFirstSelectItem=selectedParam;
			mFirstListItemProxy.notifyDataSetChanged();
			
			// Picking 不限 on the left is a complete choice: the right list is hidden, the child
			// pick is dropped and the listener gets 不限 with an empty value list.
			if(selectedParam.domain_desc.equals("不限")){
				mScreenList.clear();
				
				mCureentSecondSelectItem=null;//当点击 不限 之后会把二级菜单 置为空   

				GeneralUtil.setViewInVisible(mIndustrySecondLv);
				mRecordItem=mCureentFirstSelectItem;
				mScreenStr=selectedParam.domain_desc;
				
				if(mListener!=null){
					mListener.complete(this, mScreenStr,mScreenList);
				}
				return ;
			}else{
				// Any other main item only opens the right list; nothing is reported until a child
				// is picked.
				GeneralUtil.setViewVisible(mIndustrySecondLv);
				openSecondIndustry();
			}
		}

		if(proxyView==mIndustrySecondLv){
			mCureentSecondSelectItem=selectedParam;
			mSecondListItemProxy.notifyDataSetChanged();

			mRecordItem=mCureentFirstSelectItem;
			// Example: a main item with value A and a child with value B give [A, B] and the
			// child's text; picking the child 不限 gives [A] and the main item's text.
			mScreenList.clear();
			if(selectedParam.domain_desc.equals("不限")){
				mScreenList.add(mCureentFirstSelectItem.domain_value);
				mScreenStr=mCureentFirstSelectItem.domain_desc;
			}else{
				mScreenList.add(mCureentFirstSelectItem.domain_value);
				mScreenList.add(selectedParam.domain_value);
				mScreenStr=selectedParam.domain_desc;
			}
			
			if(mListener!=null){
				mListener.complete(this, mScreenStr,mScreenList);
			}
			return ;
		}
	}

	@Override
	public void convert(ViewHolder holder, ListScreeningEntity item, int position,
			ListView proxyView) {
		holder.setText(R.id.param_name, item.domain_desc);
		if(proxyView==mIndustryFirstLv){
			// Reference comparison: the selected main row is white and the others are light grey.
			if(item==mCureentFirstSelectItem){
				holder.getView(R.id.item_view).setBackgroundColor(0xffffffff);
			}else{
				holder.getView(R.id.item_view).setBackgroundColor(Color.parseColor("#F7F7F7"));
			}
		}

		if(proxyView==mIndustrySecondLv){
			// The selected child's text uses main_color and the rest use defualt_text_color.
			if(item==mCureentSecondSelectItem){
				int selectColor=mContext.getResources().getColor(R.color.main_color);
				holder.setTextColor(selectColor, R.id.param_name);
			}else{
				int defaultColor=mContext.getResources().getColor(R.color.defualt_text_color);
				holder.setTextColor(defaultColor, R.id.param_name);
			}
		}
	}

	@Override
	public ArrayList<ListScreeningEntity> getParams(ListView proxyView) {
		if(proxyView==mIndustryFirstLv){
			if(mIndustryResult==null){
				return new ArrayList<ListScreeningEntity>();
			}
			// The main list is rebuilt from the dictionary on each call, then the 不限 row is added
			// or removed according to mIsLoadUnlimited.
			mMainIndustrys.clear();
			mMainIndustrys.addAll(mIndustryResult.data.league_main_cert_type);
			
			if(mIsLoadUnlimited){
				mIndustryResult.addUnlimitedItem(mMainIndustrys);
			}else{
				mIndustryResult.removeUnlimitedItem(mMainIndustrys);
			}

			return mMainIndustrys;
		}

		if(proxyView==mIndustrySecondLv){
			mChildIndustrys.clear();
			// Children are looked up by the current main item's domain_value; the 不限 row put in
			// front carries an empty value.
			mChildIndustrys.addAll(mIndustryResult.queryCertTypeChild(mCureentFirstSelectItem.domain_value));
			if(mIsLoadUnlimited){
				mChildIndustrys.add(0, new ListScreeningEntity("不限",""));
			}
			return mChildIndustrys;
		}

		return new ArrayList<ListScreeningEntity>();
	}

	public void setOnScreenCompleteListener(SecondaryMenuView.OnScreenCompleteListener listener){
		mListener=listener;
	}

	/**
	 * 设置是否加载不限  
	 */
	public void setIsLoadUnlimited(boolean isLoadUnlimited){
		// Only false takes effect, since true is already the default; the flag changes before this
		// view is set on the first proxy again.
		if(!isLoadUnlimited){
			this.mIsLoadUnlimited=isLoadUnlimited;
			mFirstListItemProxy.setProxyParamSelectLisenter(this);
		}
	}

	public void recoveryRecord(){
		// Does nothing until a pick has been reported; otherwise it makes the recorded main item
		// current again and reopens the right list for it.
		if(mRecordItem!=null){
			mCureentFirstSelectItem=mRecordItem;
			mFirstListItemProxy.notifyDataSetChanged();
			openSecondIndustry();
		}
	}
	
	public String getSelectFristStr(){
		// Returns an empty string when no main item has been picked.
		return mCureentFirstSelectItem==null?"":mCureentFirstSelectItem.domain_desc;
	}
}
