/*
 * Shows the signed-in member's QR code page: initData posts one request, and serviceResult fills
 * the name, location text, avatar and QR image from the reply. When isNetRequestOK rejects the
 * result, nothing is filled in and no message is shown.
 */
package com.velrenex.android.other;

import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.other.mode.MyQRCodeResult;
import com.garsavik.ui.CircularImageView;
import com.garsavik.util.image.ImageLoadCouplingUtil;
import com.garsavik.util.image.ImageUtil;
import com.garsavik.view.annotation.ViewById;

public class MyQRCodeActivity extends TianTianBaseRequestUrlActivity {
    @ViewById(R.id.user_logo)
    private CircularImageView mUserLogoBciv;
    @ViewById(R.id.user_code)
    private ImageView myCode;
    @ViewById(R.id.user_name)
    private TextView mUserName;
    @ViewById(R.id.user_place)
    private TextView mPlace;
    /**
     * This what tag marks the QR code request, but serviceResult does not check it because this is
     * the only request the screen sends.
     */
    private static final int USER_CODE_INFO = 1;
    @Override
    public void initTitle() {
        titleBar.setTitle("我的二维码");
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        requestUserCode();
    }

    // 请求我的二维码
    private void requestUserCode() {
        sendPostHttpRequest("/index.php?m=Api&c=Member&a=QRCode",MyQRCodeResult.class,USER_CODE_INFO);
    }

    @Override
    public void serviceResult(Message msg) {
        // msg.obj is cast straight to MyQRCodeResult, the result class passed in requestUserCode.
        MyQRCodeResult codeResult = (MyQRCodeResult)msg.obj;
        if(isNetRequestOK(codeResult)){
            // 设置name,place
            mUserName.setText(codeResult.data.member_name);
            mPlace.setText(codeResult.data.member_location_text);
            // 加载头像
            ImageUtil.getInstance(this).display(mUserLogoBciv,codeResult.data.member_avatar);
            // 加载二维码
            ImageLoadCouplingUtil.getInstance().loadImageNoCache(codeResult.data.qr_code,myCode);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_code;
    }
}
