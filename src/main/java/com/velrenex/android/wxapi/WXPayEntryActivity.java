/*
 * Receives WeChat SDK results: initView creates the API and hands it the launching intent, and
 * onNewIntent does the same for later intents, so onResp is called back here. onResp always closes
 * this screen. For error codes -2 and -1 it only shows a toast. Any other code sets the shared
 * refresh flag and routes by TechnicalUtil.pageJump, opening or finishing screens. onDestroy
 * resets FangFuUtil.pageJumpType to DEFALUT.
 */
package com.velrenex.android.wxapi;

import android.content.Intent;

import com.velrenex.android.R;
import com.velrenex.android.base.BaseActivity;
import com.velrenex.android.hui.labour.InviteSearchActivity;
import com.velrenex.android.hui.labour.MyOrderListActivity;
import com.velrenex.android.hui.labour.RechargeCoinActivity;
import com.velrenex.android.hui.technology.AdditionalFeeActivity;
import com.velrenex.android.hui.technology.BossOrderDetailActivity;
import com.velrenex.android.hui.technology.DemandDetailActivity;
import com.velrenex.android.hui.technology.UserPayDemandActivity;
import com.velrenex.android.hui.technology.enumeration.PageJump;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.util.AppManagerUtil;
import com.velrenex.android.util.FangFuUtil;
import com.garsavik.util.log.LogUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {


    /**
     * Created in initView; onNewIntent uses it, so it relies on initView having run first.
     */
    private IWXAPI api;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Lets a result delivered to an already running instance reach onResp too, not only the
        // first intent.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Runs before any branch, so this screen finishes on every result. The zero transition ids
        // suppress the closing animation.
        close();
        // Only -2 and -1 skip routing; every other code, 0 included, takes the refresh-and-route
        // branch.
        if (resp.errCode == -2) {
            showToast("");
        } else if (resp.errCode == -1) {
            showToast("");
        } else {
            LogUtils.e("error msg == " + resp.errStr);
            LogUtils.e("checkArgs == " + resp.checkArgs());
            // Raised before the switch, so it stays set even when pageJump hits the default case.
            TechnicalUtil.isNeedRefreshData = true;

            switch (TechnicalUtil.pageJump) {
                case BACK:
                    AppManagerUtil.instance().finishActivity(AdditionalFeeActivity.class);
                    AppManagerUtil.instance().finishActivity(RechargeCoinActivity.class);
                    break;
                case BOSS_ORDER_LIST:
                    enterNextActivity(MyOrderListActivity.class);
                    AppManagerUtil.instance().finishActivity(InviteSearchActivity.class);
                    break;
                case BOSS_ORDER_DETAIL:
                    Intent bossOrderDetailIntent = new Intent(this, BossOrderDetailActivity.class);
                    // The same jumpId from UserPayDemandActivity goes under "TIANTIAN_BEAN_KEY"
                    // for both detail screens.
                    bossOrderDetailIntent.putExtra("TIANTIAN_BEAN_KEY", UserPayDemandActivity.jumpId);
                    enterNextActivity(bossOrderDetailIntent);
                    AppManagerUtil.instance().finishActivity(UserPayDemandActivity.class);
                    break;
                case BOSS_DEMAND_DETAIL:
                    Intent casualLabourDemandDetailIntent = new Intent(this, DemandDetailActivity.class);
                    casualLabourDemandDetailIntent.putExtra("TIANTIAN_BEAN_KEY", UserPayDemandActivity.jumpId);
                    //标志为直接进入我的项目详情
                    casualLabourDemandDetailIntent.putExtra("IS_MINE_DETAIL", true);
                    enterNextActivity(casualLabourDemandDetailIntent);
                    AppManagerUtil.instance().finishActivity(UserPayDemandActivity.class);
                    break;
                default:
                    break;
            }

        }
    }

    private void close() {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initView() {
        // No app id is given here, and the intent is handled at once so a result in the launching
        // intent is not missed.
        api = WXAPIFactory.createWXAPI(this, null);
        api.handleIntent(getIntent(), this);

    }

    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        // Resets FangFuUtil's jump type, not the TechnicalUtil.pageJump that onResp reads, and
        // does so whatever the result was.
        FangFuUtil.pageJumpType = PageJump.DEFALUT;
        super.onDestroy();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.pay_result;
    }

}
