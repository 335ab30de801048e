/*
 * User-centre page that requests member info at init and on every resume, but only when logged in.
 * A successful reply is cached, its member_info is saved under "user_info", the head view is
 * restarted, and zone_info is passed to the middle and bottom views to set their dots.
 */
package com.velrenex.android.hui.labour.fragment;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.mode.result.UserCenterResult;
import com.velrenex.android.hui.labour.ui.CenterBottomView;
import com.velrenex.android.hui.labour.ui.CenterHeadView;
import com.velrenex.android.hui.labour.ui.CenterMiddleView;
import com.velrenex.android.other.base.TianTianBaseRequestUrlPage;
import com.garsavik.dao.service.CacheDaoUtil;
import com.garsavik.view.annotation.ViewById;

public class MyCenterPage extends TianTianBaseRequestUrlPage {

	@ViewById(R.id.center_head_view)
	private CenterHeadView				  mCenterHeadView;
	@ViewById(R.id.center_bottom_view)
	private CenterBottomView				mCenterBottomView;
	@ViewById(R.id.center_middle_view)
	private CenterMiddleView				mCenterMiddleView;

	private static final int				REQUEST_PERSONAL_INFOR_MSGWHAT = 1;

	public MyCenterPage(Context context) {
		super(context);
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {
		requestDotData();
	}

	private void requestDotData() {
		if (isLogin()) {
			// "type" is added to the inherited param without creating a new RequestParams, so
			// entries already in it are sent as well.
			param.put("type", "1");
			sendPostHttpRequest("/index.php?m=Api&c=Member&a=memberInfo", UserCenterResult.class, REQUEST_PERSONAL_INFOR_MSGWHAT);
		}
	}

	@Override
	protected View setRootView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_my_self, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		initView();
		// Requests again on every resume, so the head view and dots follow the latest server data.
		requestDotData();
	}
	
	@Override
	protected void serviceResult(Message msg) {
		switch (msg.what) {
			case REQUEST_PERSONAL_INFOR_MSGWHAT:
				UserCenterResult result = (UserCenterResult) msg.obj;
				if (isNetRequestOK(result)) {
					CacheDaoUtil.cache(result, "");
					saveParam("user_info", result.data.member_info);
					mCenterHeadView.onReStart();
					mCenterMiddleView.setDotShow(result.data.zone_info);
					mCenterBottomView.setDotShow(result.data.zone_info);
				}
				break;
		}
	}
	
}
