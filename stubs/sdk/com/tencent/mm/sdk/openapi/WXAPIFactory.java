// Stand-in for the WeChat open SDK (billing): never pays; sendReq opens the app's wxapi.WXPayEntryActivity with an unpaid answer (-2, cancelled) unless a test called setNextPayAnswer.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    private static final String EXTRA_ERR_CODE = "wxapi_resp_errcode";
    private static final int UNPAID = -2;
    private static int sNextErrCode = UNPAID;

    /** For tests only: the errCode (0 = paid) of the next pay answer; the ones after it are unpaid again. */
    public static void setNextPayAnswer(int errCode) {
        sNextErrCode = errCode;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .putExtra(EXTRA_ERR_CODE, sNextErrCode);
                sNextErrCode = UNPAID;
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra(EXTRA_ERR_CODE)) return false;
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, UNPAID);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
