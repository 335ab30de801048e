/*
 * Shows the "my publish" hub, whose click handlers open the list screens for projects, equipment,
 * league info, operator recruitment and technology demand. The operator-apply entry works
 * differently: it posts a request and waits for the reply in serviceResult, which reads
 * is_account_complete. An incomplete account gets a reusable dialog that leads to the profile
 * screen; a complete one goes straight to the operator publish form.
 */
package com.velrenex.android.hui.labour.publish;

import android.os.Message;

import com.velrenex.android.R;
import com.velrenex.android.hui.League.MyLeagueListActivity;
import com.velrenex.android.hui.equipment.MyEquipmentListActivity;
import com.velrenex.android.hui.labour.MyProjectListActivity;
import com.velrenex.android.hui.labour.UserInfoActivity;
import com.velrenex.android.hui.manipulator.MyManipulatorListActivity;
import com.velrenex.android.hui.manipulator.mode.result.PublishManipulatorApplyResult;
import com.velrenex.android.hui.manipulator.publish.PublishManipulatorActivity;
import com.velrenex.android.hui.technology.MineDemandListActivity;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.util.dialog.DialogUtil;
import com.velrenex.android.util.dialog.InquireDialog;
import com.velrenex.android.util.dialog.OnDialogListener;
import com.garsavik.view.annotation.event.OnClick;

public class MyPublishCenterActivity extends TianTianBaseRequestUrlActivity{

    /**
     * Message code that ties the request sent in handlersApply to its branch in serviceResult; it
     * must stay distinct from any other code this activity uses.
     */
    private final int HANDLERS_APPLY_MSGWHAT = 1;

    /**
     * Built on first need in showOrganizingInfo and kept for later calls, so the listener is
     * attached only once.
     */
    private InquireDialog mCompleteInfoDialog;
    @Override
    public void serviceResult(Message msg) {
        switch(msg.what) {

            case HANDLERS_APPLY_MSGWHAT:
                PublishManipulatorApplyResult manipulatorApplyResult = (PublishManipulatorApplyResult) msg.obj;
                if(isNetRequestOK(manipulatorApplyResult)) {
                    PublishManipulatorApplyResult.PublishManipulatorInfoData infoData = manipulatorApplyResult.data;
                    // Only 0 counts as incomplete; any other value, such as 1, opens
                    // PublishManipulatorActivity.
                    if(infoData.is_account_complete == 0) {
                        showOrganizingInfo();
                    } else{
                        enterNextActivity(PublishManipulatorActivity.class);
                    }
                }
                break;
        }
    }

    /**
     * Creates the dialog once, with only sureClick overridden, so confirming opens
     * UserInfoActivity and cancelling does nothing in this class.
     */
    private void showOrganizingInfo() {
        if(mCompleteInfoDialog == null) {
            mCompleteInfoDialog = new InquireDialog(this,"需要完善资料","确定","取消");
            mCompleteInfoDialog.setOnDialogListener(new OnDialogListener() {
                @Override
                public void sureClick(Object arg) {
                    enterNextActivity(UserInfoActivity.class);
                }
            });
        }
        mCompleteInfoDialog.showDialog(true);
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_mypublish_center;
    }

    @Override
    public void initTitle() {
        titleBar.setTitle("我的发布");
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    /**
     * The handlers from here on open their screens directly; only handlersApply first asks the
     * server.
     */
    @OnClick(R.id.my_publish_project)
    private void publishProjectInfo() {
        enterNextActivity(MyProjectListActivity.class);
    }

    @OnClick(R.id.my_publish_equipment)
    private void myEquipmentInfo() {
        enterNextActivity(MyEquipmentListActivity.class);
    }

    @OnClick(R.id.my_publish_join_info)
    public void joinInfoList() {
        enterNextActivity(MyLeagueListActivity.class);
    }

    @OnClick(R.id.my_publish_handlers_recruitment)
    public void handlersRecruitment() {
        enterNextActivity(MyManipulatorListActivity.class);
    }

    /**
     * Shows the progress dialog before posting so it covers the wait; the reply comes back through
     * serviceResult under HANDLERS_APPLY_MSGWHAT.
     */
    @OnClick(R.id.my_publish_handlers_apply)
    public void handlersApply() {
        DialogUtil.showProgressDialog(this,"请稍后...");
        sendPostHttpRequest("/index.php?m=Api&c=DeviceOpCenter&a=selfOpDetail",PublishManipulatorApplyResult.class,HANDLERS_APPLY_MSGWHAT);
    }

    @OnClick(R.id.technology_demand)
    public void technologyDemand() {
        enterNextActivity(MineDemandListActivity.class);
    }
}
