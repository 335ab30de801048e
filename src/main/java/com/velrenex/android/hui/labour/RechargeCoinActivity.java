/*
 * Lets the user buy coins: it loads coin packages from the server, lets a tapped package fill the
 * coin-count field, and on pay posts the amount with a payment_tool code to one prepare-to-pay
 * endpoint. Each reply returns through serviceResult under the message code sent with its request,
 * and goes either to the WeChat SDK or to PayUtil for Alipay. The two check boxes work as one
 * choice group, and PayUtil reports the Alipay outcome back through paySuccess or payFail.
 */
package com.velrenex.android.hui.labour;

import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Checkable;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.mode.result.RechargeCoinListResult;
import com.velrenex.android.hui.technology.enumeration.PageJump;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.other.mode.ThridPayInfoResult;
import com.velrenex.android.other.mode.WXPayInfoResult;
import com.velrenex.android.ui.GeneralEditText;
import com.velrenex.android.util.AppManagerUtil;
import com.velrenex.android.util.alipay.PayUtil;
import com.velrenex.android.util.dialog.DialogUtil;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;
import com.garsavik.ui.ImplantListView;
import com.garsavik.util.GeneralUtil;
import com.garsavik.view.annotation.ShowLoadingView;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

/*
 * 充值金币
 * 支付宝和微信的充值-地址是一样的,简单就需要payment_tool参数1是支付宝,2是微信
 *
 */

public class RechargeCoinActivity extends TianTianBaseRequestUrlActivity implements PayUtil.PayListener {

    /**
     * 金币充值信息
     */
    private static final int RECHARGE_COIN_INFO_MSGWHAT = 1;
    /**
     * 微信支付信息
     */
    private static final int WXPAY_MSGWHAT = 2;
    /**
     * 支付宝充值信息
     */
    private static final int ALIPAY_MSGWHAT = 3;

    @ViewById(R.id.recharge_coin_ilv)
    private ImplantListView mRechargeCoinIlv;
    @ViewById(R.id.coin_number)
    private GeneralEditText mCoinNumberGet;
    @ViewById(R.id.wx_cb)
    private Checkable mWXCb;
    @ViewById(R.id.alipay_cb)
    private Checkable mAlipayCb;
    private CommonAdapter<RechargeCoinListResult.Meal> mAdapter;
    //微信支付的api
    private IWXAPI mWxApi;


    @Override
    public void serviceResult(Message msg) {
        // Each case casts msg.obj to the class passed to sendPostHttpRequest with the same code,
        // so codes and classes must stay paired: 1 with RechargeCoinListResult, 2 with
        // WXPayInfoResult, 3 with ThridPayInfoResult. Nothing runs unless isNetRequestOK accepts
        // the reply.
        switch (msg.what) {
            case RECHARGE_COIN_INFO_MSGWHAT:
                RechargeCoinListResult rechargeCoinListResult = (RechargeCoinListResult) msg.obj;
                if ( isNetRequestOK(rechargeCoinListResult)){
                    showRechargeCoinListData(rechargeCoinListResult.data.meal);
                }
                break;
            case WXPAY_MSGWHAT:
                WXPayInfoResult wxPayInfoResult  = (WXPayInfoResult) msg.obj;
                if (isNetRequestOK( wxPayInfoResult )){
                    callLocalWXPay(wxPayInfoResult.data.payinfo);
                }
                break;
            case ALIPAY_MSGWHAT:
                ThridPayInfoResult alipayResult = (ThridPayInfoResult) msg.obj;

                if ( isNetRequestOK(alipayResult )){
                    callLocalAlipay(alipayResult);
                }
                break;
        }
    }

    //调用本地微信支付
    private void callLocalWXPay(WXPayInfoResult.ThridPayInfoData.ThridPayInfo payinfo ) {
        // Global flag stored in TechnicalUtil just before control leaves for the WeChat app.
        TechnicalUtil.pageJump = PageJump.BACK;

        // Copies the seven payinfo fields one to one into the request and sends it through mWxApi,
        // which initView must already have created and registered.
        PayReq req = new PayReq();
        req.appId = payinfo.appid;
        req.partnerId = payinfo.partnerid ;
        req.prepayId = payinfo.prepayid ;
        req.packageValue = payinfo.package_value  ;
        req.nonceStr = payinfo.noncestr ;
        req.timeStamp = payinfo.timestamp ;
        req.sign = payinfo.sign ;
        mWxApi.sendReq(req);
    }

    //调用支付宝支付
    private void callLocalAlipay( ThridPayInfoResult alipayResult ) {
        // A new PayUtil per payment; it starts Alipay with the server's payinfo and reports to
        // paySuccess or payFail through the listener.
        PayUtil payUtil = new PayUtil( this );
        payUtil.alipay( alipayResult.data.payinfo );
        payUtil.setPayListener(this);
    }

    private void showRechargeCoinListData(final ArrayList<RechargeCoinListResult.Meal> mealList ) {
        // The adapter is replaced, not updated, each time the list arrives.
        mAdapter = new CommonAdapter<RechargeCoinListResult.Meal>(this,mealList, R.layout.item_meal_list) {
            @Override
            public void convert(ViewHolder helper, final RechargeCoinListResult.Meal item, int position) {
                helper.setText(R.id.meal_name,item.meal_name);
                helper.setText(R.id.meal_desc,item.meal_desc);
                helper.setItemClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the package's meal_coin into the coin field and moves the cursor
                        // to the end, so the amount can still be edited before paying.
                        mCoinNumberGet.setText( item.meal_coin );
                        GeneralUtil.cursorToEnd( mCoinNumberGet.getEditText() );
                    }
                });

            }

        };
        mRechargeCoinIlv.setAdapter( mAdapter );
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_recharge_coin;
    }

    @Override
    public void initTitle() {
        titleBar.setTitle("充值金币");
    }

    @Override
    public void initView() {
        mCoinNumberGet.setEditTextGravity(Gravity.RIGHT);
        // The same app id string is used to create the handle and to register it; callLocalWXPay
        // depends on both.
        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        mWxApi.registerApp("YOUR_WX_APP_ID");

    }

    @Override
    @ShowLoadingView
    public void initData() {
        // The only request made on open; its reply arrives as RECHARGE_COIN_INFO_MSGWHAT.
        requestRechargeCoinInfo();
    }

    private void requestRechargeCoinInfo() {
        sendPostHttpRequest( "/index.php?m=Api&c=Member&a=coinSale" , RechargeCoinListResult.class , RECHARGE_COIN_INFO_MSGWHAT );
    }

    //支付按钮
    @OnClick( R.id.payment_btn )
    private void paymentBtClick() {
        // Stops on an empty field; otherwise the trimmed amount goes into the shared param map
        // sent by the next request.
        if ( mCoinNumberGet.checkIsEmpty() ) return;
        param.put("coin_nums" , mCoinNumberGet.getTextByTrim() );

        // Both options hit the same endpoint and differ only in payment_tool and reply class; e.g.
        // with WeChat checked the request carries payment_tool 2 and its reply is handled by
        // callLocalWXPay.
        if ( mWXCb.isChecked() ){
            param.put("payment_tool" , 2 );
            wxpay();
        }
        if ( mAlipayCb.isChecked() ){
            param.put("payment_tool" , 1 );
            alipay();
        }
        DialogUtil.showProgressDialog(this, "请稍后");
    }

    private void wxpay() {
        sendPostHttpRequest( "/index.php?m=Api&c=V2Payment&a=coinPrepareToPay" , WXPayInfoResult.class  , WXPAY_MSGWHAT);
    }

    private void alipay() {
        sendPostHttpRequest("/index.php?m=Api&c=V2Payment&a=coinPrepareToPay", ThridPayInfoResult.class, ALIPAY_MSGWHAT);
    }

    @OnClick({ R.id.wx_ll , R.id.wx_cb, R.id.alipay_ll , R.id.alipay_cb  })
    private void paymentOptionClick( View view ){
        // Clears both boxes, then checks the one matching the tapped row or box, so after any tap
        // exactly one option is checked.
        mWXCb.setChecked(false);
        mAlipayCb.setChecked(false);
        switch ( view.getId() ){
            case R.id.wx_ll:
            case R.id.wx_cb:
                mWXCb.setChecked( true );
                break;
            case R.id.alipay_ll:
            case R.id.alipay_cb:
                mAlipayCb.setChecked( true );
                break;
        }
    }

    @Override
    public void paySuccess() {
        showToast( "支付成功" );
        // Closes the page through AppManagerUtil once Alipay reports success.
        AppManagerUtil.instance().finishActivity(this);
    }

    @Override
    public void payFail() {
        // On failure the page stays open and the user can pay again.
        showToast( "支付失败" );
    }
}
