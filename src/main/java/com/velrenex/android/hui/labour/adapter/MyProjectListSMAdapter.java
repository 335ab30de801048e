/*
 * Builds a two-tab drop-down filter for the project list: tab 0 picks the recruitment kind and tab
 * 1 the publication status, each from a single-level menu. Tab and menu views are created once in
 * the constructor and returned by position, so both lists must keep the same order. A choice
 * reported through complete writes into one shared MyEquipmentListFilter, closes that tab, and
 * passes the filter to the listener if one is set.
 */
package com.velrenex.android.hui.labour.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velrenex.android.R;
import com.velrenex.android.hui.equipment.mode.request.MyEquipmentListFilter;
import com.velrenex.android.hui.labour.lisenter.OnListScreenListener;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;
import com.velrenex.android.other.ui.LevelOneMenuView;
import com.velrenex.android.other.ui.SecondaryMenuView;
import com.velrenex.android.ui.DrawableCenterTextView;
import com.velrenex.android.ui.screen.view.ListPopuScreenMenuView;
import com.velrenex.android.ui.screen.view.MenuBaseAdapter;

import java.util.ArrayList;

public class MyProjectListSMAdapter extends MenuBaseAdapter implements SecondaryMenuView.OnScreenCompleteListener
{
    private Context mContext;
    private ArrayList<View> mMenuViews, mTabViews;
    private LevelOneMenuView mInfoTypeLv;
    private LevelOneMenuView mInfoStatusLv;
    /**
     * Reused for the adapter's whole life; complete overwrites one field at a time, so earlier
     * choices stay in effect alongside new ones.
     */
    private MyEquipmentListFilter mFilter;
    private OnListScreenListener<MyEquipmentListFilter> mListener;
    private int mSelectTvColor, mDefaultTvColor;

    public MyProjectListSMAdapter( Context context )
    {
        mContext = context;
        mFilter = new MyEquipmentListFilter();
        // The colours must exist before initTabViews, because getChildTabView copies them into
        // each tab.
        initTextColor();
        initTabViews();
        initMenuViews();
    }

    /**
     * 配置两种文字颜色
     */
    private void initTextColor()
    {
        mSelectTvColor = mContext.getResources().getColor( R.color.theme_btn_color );
        mDefaultTvColor = mContext.getResources().getColor( R.color.defualt_text_color );
    }

    /**
     * 初始化菜单面板view
     */
    private void initMenuViews()
    {
        mMenuViews = new ArrayList<View>();
        mInfoTypeLv = new LevelOneMenuView( mContext );
        // List order is the menu position: the type menu is index 0 and the status menu index 1,
        // matching the tab order.
        mMenuViews.add( mInfoTypeLv );
        mInfoStatusLv = new LevelOneMenuView( mContext );
        mMenuViews.add( mInfoStatusLv );

        mInfoTypeLv.setOnScreenCompleteListener( this );
        mInfoStatusLv.setOnScreenCompleteListener( this );
        mInfoTypeLv.setData( getInfoTypes() );
        mInfoStatusLv.setData( getInfoStatus() );
    }

    /**
     * 初始化菜单为tab面板
     */
    private void initTabViews()
    {
        mTabViews = new ArrayList<View>();
        mTabViews.add( getChildTabView( "信息类别", R.drawable.screen_arrow_default, R.drawable.screen_arrow_select ) );
        mTabViews.add( getChildTabView( "信息状态", R.drawable.screen_arrow_default, R.drawable.screen_arrow_select ) );
    }

    /**
     * 获取dropdownmenu tab样式
     */
    private DrawableCenterTextView getChildTabView( String text, int defaultImageRes, int selectImageRes )
    {
        DrawableCenterTextView mTabTv;
        mTabTv = new DrawableCenterTextView( mContext );
        mTabTv.setText( text );
        mTabTv.setResouceDefaultRight( defaultImageRes );
        mTabTv.setResouceSelectRight( selectImageRes );
        mTabTv.setTextDefaultColor( mDefaultTvColor );
        mTabTv.setTextSelectColor( mSelectTvColor );
        mTabTv.setPadding( 0, 10, 0, 10 );
        mTabTv.setTextSize( TypedValue.COMPLEX_UNIT_PX, (int)mContext.getResources().getDimension( R.dimen.ts4 ) );
        return mTabTv;
    }

    @Override
    public void overrideCloseMenu( View tabView )
    {
        DrawableCenterTextView cureentView = (DrawableCenterTextView)tabView;
        cureentView.restoreDefault();
    }

    @Override
    public void overrideExchangeLayout( View cureentView, View oldView, int currentPostion, int oldPosition )
    {
        DrawableCenterTextView currentTabView = (DrawableCenterTextView)cureentView;
        // Only the highlight moves between tabs; unlike the favourites menu adapter, switching
        // tabs restores no menu state.
        currentTabView.setSelect();
        DrawableCenterTextView oldTabView = (DrawableCenterTextView)oldView;
        oldTabView.restoreDefault();
    }

    @Override
    public void overrideOpenMenu( View tabView, int position )
    {
        DrawableCenterTextView cureentView = (DrawableCenterTextView)tabView;
        cureentView.setSelect();
    }

    @Override
    public int getCount()
    {
        return mTabViews.size();
    }

    @Override
    public View getMenuView( int position, FrameLayout menuContainerView, ListPopuScreenMenuView parent )
    {
        return mMenuViews.get( position );
    }

    @Override
    public View getTabView( int position, LinearLayout tabContainerView, ListPopuScreenMenuView parent )
    {
        return mTabViews.get( position );
    }

    @Override
    public void complete( View view, String screenStr, ArrayList<String> screenList )
    {
        // Starts null and is set only when view is one of the two menus, which decides which tab
        // gets closed.
        DrawableCenterTextView tabView = null;

        if (view == mInfoTypeLv)
        {
            tabView = (DrawableCenterTextView)mTabViews.get( 0 );
            // Both menus are single-level, so the chosen value is read from index 0 and stored
            // unchanged.
            mFilter.info_type = screenList.get( 0 );
        }

        if (view == mInfoStatusLv)
        {
            tabView = (DrawableCenterTextView)mTabViews.get( 1 );
            mFilter.info_status = screenList.get( 0 );
        }

        closeScreenMenu( tabView );
        // The listener is notified after every completion, receiving the same filter object each
        // time.
        responseLisenter();
    }

    private void responseLisenter()
    {
        if (mListener != null)
        {
            mListener.screen( mFilter );
        }
    }

    private ArrayList<ListScreeningEntity> getInfoStatus()
    {
        ArrayList<ListScreeningEntity> mListScreeningEntities = new ArrayList<ListScreeningEntity>();
        // Status options use the DEVICE_INFO codes converted to text and include no entry for all
        // statuses.
        mListScreeningEntities.add( new ListScreeningEntity( "待支付", InnerConstraintUtil
            .getInstance().DEVICE_INFO_WAIT_PAY + "" ) );// 待支付状态
        mListScreeningEntities.add( new ListScreeningEntity( "审核中",
            InnerConstraintUtil.getInstance().DEVICE_INFO_VERIFYING + "" ) );
        mListScreeningEntities
            .add( new ListScreeningEntity( "审核失败", InnerConstraintUtil.getInstance().DEVICE_INFO_REFUSE + "" ) );
        mListScreeningEntities
            .add( new ListScreeningEntity( "已上线", InnerConstraintUtil.getInstance().DEVICE_INFO_ONLINE + "" ) );
        mListScreeningEntities
            .add( new ListScreeningEntity( "已下线", InnerConstraintUtil.getInstance().DEVICE_INFO_OFFLINE + "" ) );// 下线
        return mListScreeningEntities;
    }

    private ArrayList<ListScreeningEntity> getInfoTypes()
    {
        ArrayList<ListScreeningEntity> mListScreeningEntities = new ArrayList<ListScreeningEntity>();
        // Only the two recruitment kinds are offered, with no entry for all kinds. The team code
        // here is the same one MyProjectListAdapter checks when choosing a row badge.
        mListScreeningEntities.add( new ListScreeningEntity( "招个人信息", InnerConstraintUtil
            .getInstance().PROJECT_JOB_TYPE_WORKER + "" ) );
        mListScreeningEntities.add( new ListScreeningEntity( "招团队信息", InnerConstraintUtil
            .getInstance().PROJECT_JOB_TYPE_TEAM + "" ) );
        return mListScreeningEntities;
    }

    /**
     * Replaces any earlier listener; with none set, choices still update mFilter silently.
     */
    public void setOnOrderListScreenListener( OnListScreenListener<MyEquipmentListFilter> listener )
    {
        this.mListener = listener;
    }
}
