/*
 * Paged list of the user's own demands, with a filter menu, a publish entry and an operation
 * button on each row. initData creates the list and the filter, sends the page-1 request and then
 * shows any cached page at once, and serviceResult either replaces the list or appends to it when
 * responses arrive. Refresh, a filter change and returning to the screen through onRestart all
 * reset to page 1, while load-more moves mPage forward. The row button can delete a demand, start
 * a repayment whose response opens the payment screen, or open the extra-fee screen, depending on
 * flags on the row. TechnicalUtil.pageJump is shared static state that the repay path sets both
 * before and after its request.
 */
package com.velrenex.android.hui.technology;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.base.MowenConstantValue;
import com.velrenex.android.hui.labour.lisenter.OnListScreenListener;
import com.velrenex.android.hui.technology.adapter.DemandMineListAdapter;
import com.velrenex.android.hui.technology.adapter.MineDemandScreenMenuAdapter;
import com.velrenex.android.hui.technology.enumeration.PageJump;
import com.velrenex.android.hui.technology.lisenter.SelectParamListener;
import com.velrenex.android.hui.technology.mode.receive.DemandListResult;
import com.velrenex.android.hui.technology.mode.receive.DemandSubmitResult;
import com.velrenex.android.hui.technology.mode.request.MineDemandListFilter;
import com.velrenex.android.hui.technology.publish.PublishDemandActivity;
import com.velrenex.android.hui.technology.ui.SelectPublishNeedTypeDialog;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.ui.mlistv.XListDataIsNullView;
import com.velrenex.android.ui.mlistv.XListView;
import com.velrenex.android.ui.screen.view.ListPopuScreenMenuView;
import com.velrenex.android.util.dialog.DialogUtil;
import com.garsavik.adapter.annotation.AdapterOnClick;
import com.garsavik.adapter.annotation.AdapterOnItemClick;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.JSONHelpUtil;
import com.garsavik.view.annotation.ShowLoadingView;
import com.garsavik.view.annotation.ViewById;

import java.util.ArrayList;

/**
 * 我的需求列表
 */
public class MineDemandListActivity extends TianTianBaseRequestUrlActivity implements XListView.IXListViewListener,
        OnListScreenListener<MineDemandListFilter>,SelectParamListener
{
    /** 下拉列表适配器 **/
    private MineDemandScreenMenuAdapter mScreenAdapter;
    /** 需求列表 **/
    @ViewById(R.id.id_list_xlv)
    private XListDataIsNullView mXlv;
    /** 下拉列表条件 **/
    @ViewById(R.id.demand_list_screen)
    private ListPopuScreenMenuView mDemandListScreenView;

    @ViewById(R.id.search_result_tv)
    private TextView mSearchResultTv;

    /** 公共列表数据 **/
    private ArrayList<DemandListResult.Demand> mDemandList;
    /** 公共列表适配器 **/
    private DemandMineListAdapter mDemandListAdapter;
    /** 列表筛选过滤字段 **/
    private MineDemandListFilter mDemandListFilter;
    /**选择需求类型窗口**/
    private SelectPublishNeedTypeDialog mSelectDemandDialog;
    /** 需求列表请求码 **/
    private final int REQUEST_DEMAND_MSGWHAT = 1;

    /**
     * The delete request uses 0x111, which matches no case in serviceResult, so its response falls
     * to the default branch.
     */
    private static final int ORDER_REPAY_MAGWHAT = 4;
    
    /** 第几页默认为第一页 **/
    private int mPage = 1;
    /** 首页刷新默认请求数据数量 **/
    private int mPageSize = MowenConstantValue.REFRESH_LOAD_DATA_DEFAULT_COUNT;

    @Override
    public void serviceResult(Message message)
    {
        switch (message.what)
        {
        // Only a successful page 1 is cached. If page 2 fails, mPage drops back to 1, so the next
        // load-more asks for page 2 again. The no-argument onLoad runs after either outcome.
        case REQUEST_DEMAND_MSGWHAT:
            DemandListResult demandListResult = (DemandListResult) message.obj;
            if (isNetRequestOK(demandListResult)) {
                showListData(demandListResult);
                if (mPage == 1) {
                    // 缓存数据
                    cacheToDataBase(demandListResult);
                }
                mXlv.onLoad(demandListResult.data.list, mPage);
            } else if (mPage > 1) {
                mPage--;
            }
            mXlv.onLoad();
            break;
        case ORDER_REPAY_MAGWHAT:
            // On success, the whole response is passed as a Serializable to UserPayDemandActivity,
            // with pageJump changed from BOSS_DEMAND_DETAIL to BACK.
            DemandSubmitResult orderReapy = (DemandSubmitResult) message.obj;
            if (isNetRequestOK(orderReapy))
            {
                TechnicalUtil.pageJump = PageJump.BACK;
                Bundle bundle = new Bundle();
                bundle.putSerializable("TIANTIAN_BEAN_KEY",orderReapy);
                enterNextActivity(UserPayDemandActivity.class, bundle);
            }else {
                showToast(orderReapy.errmsg);
            }
            break;
        default:
            break;
        }
    }

    private void showListData(DemandListResult expertListResult)
    {
        // Page 1 replaces the current items, cached ones included; later pages are appended.
        if (mPage == 1)
        {
            mDemandList.clear();
        }
        mDemandList = GeneralUtil.addTempListData(mDemandList, expertListResult.data.list);
        // The adapter is created on the first data to arrive, whether cached or from the network;
        // after that the list is only redrawn.
        if (mDemandListAdapter == null)
        {
            mDemandListAdapter = new DemandMineListAdapter(this, mDemandList);
            mXlv.setAdapter(mDemandListAdapter);
        } else
        {
            mDemandListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getContentViewId()
    {
        return R.layout.activity_mine_demand_list;
    }

    /**初始化头部**/
    @Override
    public void initTitle()
    {
        titleBar.setTitle("我的需求");

        titleBar.setRightText("发布");
        
        // The need-type dialog is anchored to the title's right button and reports the user's
        // choice through select().
        mSelectDemandDialog = new SelectPublishNeedTypeDialog(titleBar.getRightButton(), this);
        mSelectDemandDialog.setOnSelectParamListener(this);
    }

    @Override
    public void initView()
    {
        // 列表加载
        mXlv.setXListViewListener(this);
    }

    @Override
    @ShowLoadingView
    public void initData()
    {
        mDemandList = new ArrayList<DemandListResult.Demand>();
        mDemandListFilter = new MineDemandListFilter();
        // The request is sent before the cache is read, so cached rows show while the request is
        // pending and are replaced when page 1 succeeds.
        requestCommListData(mDemandListFilter);
        readCache();

        mScreenAdapter = new MineDemandScreenMenuAdapter(this);
        mDemandListScreenView.setAdapter(mScreenAdapter);
        mScreenAdapter.setOnOrderListScreenListener(this);
    }

    /**
     * <b>Function:</b> readCache <br>
     * <b>Description:</b> 读取列表的缓存数据 <br>
     */
    private void readCache()
    {
        DemandListResult demandListResult = getCacheByDataBase(DemandListResult.class);
        if (cacheIsNotNull(demandListResult))
        {
            showListData(demandListResult);
        }
    }

    /**
     * <b>Function:</b> requestCommListData <br>
     * <b>Description:</b> 获取列表的列表参数 <br>
     * 
     * @param filter
     */
    private void requestCommListData(MineDemandListFilter filter)
    {
        // The filter is sent as a JSON string, together with the current page and page size.
        param.put("page", mPage);
        param.put("filter", JSONHelpUtil.toJSON(filter));
        param.put("pagesize", mPageSize);
        sendPostHttpRequest("/index.php?m=Api&c=Demand&a=getMyDemandList", DemandListResult.class, REQUEST_DEMAND_MSGWHAT);
    }

    @Override
    public void onRefresh()
    {
        // A refresh always asks for page 1 with the filter last set by screen().
        mPage = 1;
        requestCommListData(mDemandListFilter);
    }

    @Override
    public void onLoadMore()
    {
        // The page moves forward before the request and is rolled back in serviceResult when it fails.
        mPage++;
        requestCommListData(mDemandListFilter);
    }

    @AdapterOnItemClick
    private void ExpertListItemClik(DemandListResult.Demand item)
    {
        // isNeedRefreshData is cleared before the detail screen opens, and IS_MINE_DETAIL marks
        // the detail as the user's own.
        TechnicalUtil.isNeedRefreshData = false;
        Intent intent = new Intent(this,DemandDetailActivity.class);
        intent.putExtra("TIANTIAN_BEAN_KEY", item.demand_id);
        intent.putExtra("IS_MINE_DETAIL", true);
        enterNextActivity(intent);
    }
    
    @AdapterOnClick(R.id.list_operation_bt)
    private void listOperationBtClick(DemandListResult.Demand cureentItem)
    {
        // The three flags are checked independently, so one click can trigger more than one
        // action. A deleted row is removed from the list straight away, without waiting for the
        // server's reply.
        if(cureentItem.isDelete == 1)
        {
            param.put("id", cureentItem.demand_id);
            sendPostHttpRequest("/index.php?m=Api&c=Demand&a=deleteDemand",BaseResult.class, 0x111);
            mDemandList.remove(cureentItem);
            mDemandListAdapter.notifyDataSetChanged();
        }
        if(cureentItem.isPay==1){
            TechnicalUtil.pageJump = PageJump.BOSS_DEMAND_DETAIL;
            param.put("id", cureentItem.demand_id);
            param.put("fee_type", cureentItem.fee_type);
            sendPostHttpRequest("/index.php?m=Api&c=Payment&a=repayDemand", DemandSubmitResult.class,ORDER_REPAY_MAGWHAT);
            // The progress dialog is shown after the request has been sent.
            DialogUtil.showProgressDialog(this, "请稍后...");
        }
        if(cureentItem.isExtraPay==1){
            Intent intent = new Intent(this,AdditionalFeeActivity.class);
            intent.putExtra("TIANTIAN_BEAN_KEY", cureentItem.demand_id);
            enterNextActivity(intent);
        }
    }
    

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Every return to this screen reloads page 1 with the current filter.
        onRefresh();
    }

    @Override
    public void select(Object invokingObj, String selectStr, String selectValue)
    {
        // selectValue must be a decimal integer; any other text makes parseInt throw
        // NumberFormatException.
        jumpPublishNeedActivty(Integer.parseInt(selectValue));
    }

    private void jumpPublishNeedActivty(int needType)
    {
        Intent intent = new Intent(this, PublishDemandActivity.class);
        intent.putExtra("TIANTIAN_BEAN_KEY", needType);
        enterNextActivity(intent);
    }
    //screen回调
    @Override
    public void screen(MineDemandListFilter filter)
    {
        // The filter is stored so that later refreshes and load-more requests keep using it.
        mPage = 1;
        mDemandListFilter = filter;
        requestCommListData(filter);
    }
}
