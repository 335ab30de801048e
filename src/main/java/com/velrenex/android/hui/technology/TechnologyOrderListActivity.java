/*
 * Shows the user's order list with paging, pull-to-refresh, a screening menu and per-row actions.
 * The intent's boolean extra picks the expert or boss view, sent as user_type 4 or 1, and its
 * string extra gives the order type. initData sends the first request and then shows any cached
 * page-one result stored under the order type plus that flag. Refresh, screening, the cancel
 * response and onRestart each reset mPage to 1 before requesting. The response handler clears the
 * list on page 1 and appends on later pages.
 */
package com.velrenex.android.hui.technology;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.base.MowenConstantValue;
import com.velrenex.android.hui.labour.lisenter.OnListScreenListener;
import com.velrenex.android.hui.technology.adapter.OrderListAdapter;
import com.velrenex.android.hui.technology.adapter.OrderScreenMenuAdapter;
import com.velrenex.android.hui.technology.enumeration.PageJump;
import com.velrenex.android.hui.technology.mode.OrderBean;
import com.velrenex.android.hui.technology.mode.receive.DemandSubmitResult;
import com.velrenex.android.hui.technology.mode.receive.OrderListResult;
import com.velrenex.android.hui.technology.mode.request.OrderListFilter;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.ui.mlistv.XListDataIsNullView;
import com.velrenex.android.ui.mlistv.XListView;
import com.velrenex.android.ui.screen.view.ListPopuScreenMenuView;
import com.garsavik.adapter.annotation.AdapterOnClick;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.JSONHelpUtil;
import com.garsavik.view.annotation.ShowLoadingView;
import com.garsavik.view.annotation.ViewById;

import java.util.ArrayList;

public class TechnologyOrderListActivity extends TianTianBaseRequestUrlActivity implements XListView.IXListViewListener,
        OnListScreenListener<OrderListFilter>
{
    public static final String ORDER_TYPE_KEY = "ORDER_TYPE_KEY";
    @ViewById(R.id.order_list_screen)
    private ListPopuScreenMenuView mDemandListScreenView;
    @ViewById(R.id.id_list_xlv)
    private XListDataIsNullView mXlv;
    @ViewById(R.id.search_result_tv)
    private TextView mSearchResultTv;
    
    private OrderListAdapter mOrderListAdapter;
    private OrderScreenMenuAdapter mScreenMenuAdapter;
    private ArrayList<OrderBean> mOrderList;
    @Override
    protected int getContentViewId()
    {
        return R.layout.activity_expert_order_list;
    }

    /**
     * These three codes tell the list, repay and cancel responses apart in serviceResult.
     */
    private final int REQUEST_DEMAND_MSGWHAT=1;
    private final static int ORDER_REPAY_MAGWHAT=2;
    private final static int ORDER_CANCEL_MSGWHAT=3;
    @Override
    public void serviceResult(Message msg)
    {
        switch (msg.what) {
            case REQUEST_DEMAND_MSGWHAT:
                OrderListResult demandListResult = (OrderListResult) msg.obj;
                if (isNetRequestOK(demandListResult)) {
                    showListData(demandListResult);
                    if (mPage == 1) {
                        // Only the first page is cached, keyed by the order type followed by the
                        // expert flag, e.g. type "2" in the expert view gives "2true"; readCache
                        // builds the same key, and a null type becomes "null" through
                        // String.valueOf.
                        cacheToDataBase(new StringBuilder(String.valueOf(mOrderType)).append(mIsExpertOrder)
                                .toString(), demandListResult);
                    }
                    mXlv.onLoad(demandListResult.data.list, mPage);
                }
                mXlv.onLoad();
                break;
            case ORDER_REPAY_MAGWHAT:
                DemandSubmitResult publishResult=(DemandSubmitResult) msg.obj;
                if (isNetRequestOK(publishResult)) {
                    // The repay result is handed on as the bean for the payment screen.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("TIANTIAN_BEAN_KEY", publishResult);
                    enterNextActivity(UserPayDemandActivity.class, bundle);
                }else {
                    showToast(publishResult.errmsg);
                }
                break;
            case ORDER_CANCEL_MSGWHAT:
                // Reloads from page 1 whatever the cancel result was.
                mPage = 1;
                requestCommListData(mOrderListFilter);
                break;
            default:
                break;
        }
    }

    private
    void showListData(OrderListResult expertListResult)
    {
        // Page 1 replaces the list and later pages append, e.g. a refresh after pages 1 and 2 have
        // loaded clears both before adding the new first page.
        if (mPage == 1) {
            mOrderList.clear();
        }
        mOrderList = GeneralUtil.addTempListData(mOrderList, expertListResult.data.list);
        // The adapter is created on the first data to arrive, whether from the cache or the
        // network, and is only notified after that.
        if (mOrderListAdapter == null) {
            mOrderListAdapter = new OrderListAdapter(TechnologyOrderListActivity.this, mOrderList,mIsExpertOrder);
            mXlv.setAdapter(mOrderListAdapter);
        } else {
            mOrderListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initTitle()
    {
        titleBar.setTitle("我的订单");
    }
    @Override
    public void initView()
    {
        mXlv.setXListViewListener(this);
        // Reads the expert flag from the intent itself: initData sets mIsExpertOrder only after this.
        mScreenMenuAdapter = new OrderScreenMenuAdapter(this,getIntent().getBooleanExtra("TIANTIAN_BEAN_KEY", false));
        mDemandListScreenView.setAdapter(mScreenMenuAdapter);
        mScreenMenuAdapter.setOnOrderListScreenListener(TechnologyOrderListActivity.this);
    }
    
    private boolean mIsExpertOrder=false;
    public String mOrderType="";
    private OrderListFilter mOrderListFilter;
    private int mPageSize=MowenConstantValue.REFRESH_LOAD_DATA_DEFAULT_COUNT;
    @ShowLoadingView
    @Override
    public void initData()
    {
        // Defaults to false, the boss view, when the extra is absent.
        mIsExpertOrder=getIntent().getBooleanExtra("TIANTIAN_BEAN_KEY", mIsExpertOrder);
        mOrderType=getIntent().getStringExtra(TechnologyOrderListActivity.ORDER_TYPE_KEY);
        mOrderListFilter=new OrderListFilter();
        mOrderListFilter.order_type=mOrderType;
        mOrderList = new ArrayList<OrderBean>();
        // The request is sent before the cache is read, so cached rows can appear at once; a
        // page-1 response then clears them and shows fresh data.
        requestCommListData(mOrderListFilter);
        readCache();
    }

    private void readCache()
    {
        OrderListResult demandListResult = getCacheByDataBase(
                new StringBuilder(String.valueOf(mOrderType)).append(mIsExpertOrder).toString(),
                OrderListResult.class);
        if (cacheIsNotNull(demandListResult)) {
            showListData(demandListResult);
        }
    }
    /**
     * Fills the shared param map with the current page, the filter as JSON, its sort on its own,
     * the page size, and user_type 4 for expert or 1 otherwise.
     */
    private void requestCommListData(OrderListFilter filter)
    {
        param.put("page", mPage);
        param.put("filter", JSONHelpUtil.toJSON(filter));
        param.put("sort", filter.sort);
        param.put("pagesize", mPageSize);
        if (mIsExpertOrder) {
            param.put("user_type", 4);
        }else {
            param.put("user_type", 1);
        }
        sendPostHttpRequest("/index.php?m=Api&c=Demand&a=orderList",
                OrderListResult.class, REQUEST_DEMAND_MSGWHAT);
    }


    private int mPage = 1;
    @Override
    public void onRefresh()
    {
        mPage = 1;
        requestCommListData(mOrderListFilter);
    }
    @Override
    public void onLoadMore()
    {
        // Increments before requesting, e.g. with page 1 loaded, load-more asks for page 2.
        mPage = mPage + 1;
        requestCommListData(mOrderListFilter);
    }
    
    @Override
    public void screen(OrderListFilter bean)
    {

        // A new filter without an order type inherits the current one, so screening keeps the type
        // from the intent; passing back the same object skips this.
        if (bean!=mOrderListFilter&&TextUtils.isEmpty(bean.order_type)) {
            bean.order_type=mOrderListFilter.order_type;
        }
        mPage = 1;
        this.mOrderListFilter = bean;
        requestCommListData(bean);
    }
    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Returning to this screen reloads page 1 with the current filter, which drops any later
        // pages loaded before.
        mPage = 1;
        requestCommListData(mOrderListFilter);
    }
    
    @AdapterOnClick(R.id.list_repay_bt)
    private void listRePayBtClick(OrderBean item)
    {
        // Sets the shared PageJump target before requesting repay; a successful response opens
        // UserPayDemandActivity.
        TechnicalUtil.pageJump=PageJump.BOSS_ORDER_DETAIL;
        param.put("id", item.demand_id);
        param.put("order_id", item.id);
        param.put("fee_type", item.fee_type);
        sendPostHttpRequest("/index.php?m=Api&c=Payment&a=repayDemand",
                DemandSubmitResult.class, ORDER_REPAY_MAGWHAT);
    }
    @AdapterOnClick(R.id.list_comment_bt)
    private void listCommentBtClick(OrderBean item)
    {
        // commentSymbol 1 opens CommentDetailActivity with the order id, 2 opens
        // BossCommentExpertActivity with the whole order bean, and any other value does nothing.
        if (item.commentSymbol == 1) {
            Intent intent = new Intent(this, CommentDetailActivity.class);
            intent.putExtra("TIANTIAN_BEAN_KEY", item.id);
            enterNextActivity(intent);
        }
        if (item.commentSymbol == 2) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("TIANTIAN_BEAN_KEY", item);
            enterNextActivity(BossCommentExpertActivity.class, bundle);
        }
    }
    @AdapterOnClick(R.id.list_delete_bt)
    private void listDeleteBtClick(OrderBean item)
    {
        // Delete uses the same user_type rule as the list request.
        if (mIsExpertOrder) {
            param.put("user_type", 4);
        }else {
            param.put("user_type", 1);
        }
        param.put("id", item.id);
        sendPostHttpRequest("/index.php?m=Api&c=Demand&a=deleteOrder",
                BaseResult.class, 272);
        // The row is removed locally right after the request is sent, without waiting for the
        // response.
        mOrderList.remove(item);
        mOrderListAdapter.notifyDataSetChanged();
    }
    @AdapterOnClick(R.id.list_cancel_bt)
    private void listCancelBtClick(OrderBean item)
    {
        param.put("id", item.id);
        sendPostHttpRequest("/index.php?m=Api&c=Demand&a=deleteOrder",
                BaseResult.class, ORDER_CANCEL_MSGWHAT);
        // The list is reloaded from page 1 once the cancel response arrives.
    }


}
