// Stand-in for the WeChat open SDK (billing): the answer to a PayReq.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    @Override
    public boolean checkArgs() {
        return true;
    }
}
