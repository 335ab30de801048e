/*
 * Lists eight fixed reward tasks and lets the user claim the coins of any task the server marks as
 * claimable. initData requests the task list; showTaskList matches each returned bean to its views
 * by reward_name, shows the claim row and hides the get_task row when can_it_reward is "1", and
 * writes reward_coin into the description. Clicking a claim row puts that task's reward_name into
 * the inherited param map, posts the reward request and remembers the row in mLayoutId. A
 * successful reward reply reloads the list and swaps the two rows back through refresh.
 */
package com.velrenex.android.hui.labour;

import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.labour.mode.result.MyTaskResult;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.garsavik.view.annotation.ViewById;

import java.util.ArrayList;

public class MyTaskListActivity extends TianTianBaseRequestUrlActivity{

    /**
     * Each task uses three views tied together by the numbers 1 to 8: a clickable claim row, a
     * get_task row that takes its place after a claim, and a task_below description.
     */
    @ViewById(R.id.get_task_sign)
    private RelativeLayout mTaskSign;

    @ViewById(R.id.task_below1)
    private TextView mBelow1;

    @ViewById(R.id.get_task1)
    private LinearLayout mGetTask1;

    @ViewById(R.id.get_task_share)
    private RelativeLayout mTaskShare;

    @ViewById(R.id.task_below2)
    private TextView mBelow2;

    @ViewById(R.id.get_task2)
    private LinearLayout mGetTask2;

    @ViewById(R.id.get_task_data)
    private RelativeLayout mTaskData;

    @ViewById(R.id.task_below3)
    private TextView mBelow3;

    @ViewById(R.id.get_task3)
    private LinearLayout mGetTask3;

    @ViewById(R.id.get_task_realname)
    private RelativeLayout mTaskName;

    @ViewById(R.id.task_below4)
    private TextView mBelow4;

    @ViewById(R.id.get_task4)
    private LinearLayout mGetTask4;

    @ViewById(R.id.get_task_team)
    private RelativeLayout mTaskTeam;

    @ViewById(R.id.task_below5)
    private TextView mBelow5;

    @ViewById(R.id.get_task5)
    private LinearLayout mGetTask5;

    @ViewById(R.id.get_task_resume)
    private RelativeLayout mTaskResume;

    @ViewById(R.id.task_below6)
    private TextView mBelow6;

    @ViewById(R.id.get_task6)
    private LinearLayout mGetTask6;

    @ViewById(R.id.get_task_recruit)
    private RelativeLayout mTaskRecruit;

    @ViewById(R.id.task_below7)
    private TextView mBelow7;

    @ViewById(R.id.get_task7)
    private LinearLayout mGetTask7;

    @ViewById(R.id.get_task_contact)
    private RelativeLayout mTaskContact;

    @ViewById(R.id.task_below8)
    private TextView mBelow8;

    @ViewById(R.id.get_task8)
    private LinearLayout mGetTask8;

    /**
     * Request codes that serviceResult tells apart through msg.what: 1 for the task list, 2 for a
     * reward claim.
     */
    private final static int MY_TASK_LIST_WHAT=1;

    /**
     * Holds the bean currently handled by the loop in showTaskList; after the loop it is left on
     * the last bean.
     */
    private MyTaskResult.MyTaskData.MyTaskBean taskBean;

    private final static int IMMEDIATELY_GET_TASK_WHAT=2;

    /**
     * 当前点击的view
     */
    private int mLayoutId;

    /**
     * A reply that fails isNetRequestOK leaves the screen unchanged in either case.
     */
    @Override
    public void serviceResult(Message msg) {

        switch (msg.what){
            case MY_TASK_LIST_WHAT:
                MyTaskResult taskResult=(MyTaskResult)msg.obj;
                if(isNetRequestOK(taskResult)){
                    showTaskList(taskResult.data.task);
                }
                break;
            case IMMEDIATELY_GET_TASK_WHAT:
                BaseResult result=(BaseResult)msg.obj;
                if(isNetRequestOK(result)){
                    // After a successful claim the list is fetched again and the clicked row is
                    // swapped at once, without waiting for that new list.
                    requestTaskListData();
                    refresh(mLayoutId);
                }
        }
    }

    /**
     * 展示我的任务list信息
     * @param task
     */
    private void showTaskList(ArrayList<MyTaskResult.MyTaskData.MyTaskBean> task) {

        // Beans are matched by reward_name against eight fixed names; a bean with any other name
        // is ignored, and a task absent from the reply keeps whatever its rows showed before.
        for(int i=0;i<task.size();i++){
            taskBean=task.get(i);

            /**签到 open_reward*/
            if(taskBean.reward_name.equals("open_reward")){

                // Only a can_it_reward of "1" changes visibility; any other value leaves both rows
                // as they were, so a row swapped by refresh stays swapped.
                if(taskBean.can_it_reward.equals("1")){
                    mTaskSign.setVisibility(View.VISIBLE);
                    mTaskSign.setOnClickListener(this);
                    mGetTask1.setVisibility(View.GONE);
                }
                // The description is rewritten whether or not the task is claimable.
                mBelow1.setText("每天打开APP签到，获得"+taskBean.reward_coin+"金币");
            }

            /**分享 share_reward*/
            if(taskBean.reward_name.equals("share_reward")){

                // Example: share_reward with can_it_reward "1" and reward_coin 5 makes mTaskShare
                // visible and clickable, hides mGetTask2, and puts 5 into the text of mBelow2.
                if(taskBean.can_it_reward.equals("1")){
                    mTaskShare.setVisibility(View.VISIBLE);
                    mTaskShare.setOnClickListener(this);
                    mGetTask2.setVisibility(View.GONE);
                }
                mBelow2.setText("每天分享到微信或QQ，获得"+taskBean.reward_coin+"金币");
            }

            /**完善资料  comeplete_reward */
            if(taskBean.reward_name.equals("comeplete_reward")){
                if(taskBean.can_it_reward.equals("1")){
                    mTaskData.setVisibility(View.VISIBLE);
                    mTaskData.setOnClickListener(this);
                    mGetTask3.setVisibility(View.GONE);
                }
                mBelow3.setText("完善个人资料，获得"+taskBean.reward_coin+"金币");
            }

            /**实名认证 certification_reward */
            if(taskBean.reward_name.equals("certification_reward")){
                if(taskBean.can_it_reward.equals("1")){
                    mTaskName.setVisibility(View.VISIBLE);
                    mTaskName.setOnClickListener(this);
                    mGetTask4.setVisibility(View.GONE);
                }
                mBelow4.setText("通过实名认证，获得"+taskBean.reward_coin+"金币");
            }

            /** 创建团队  publish_team_reward */
            if(taskBean.reward_name.equals("publish_team_reward")){
                if(taskBean.can_it_reward.equals("1")){
                    mTaskTeam.setVisibility(View.VISIBLE);
                    mTaskTeam.setOnClickListener(this);
                    mGetTask5.setVisibility(View.GONE);
                }
                mBelow5.setText("成功创建团队，获得"+taskBean.reward_coin+"金币");
            }

            /**发布简历 publish_worker_reward */
            if(taskBean.reward_name.equals("publish_worker_reward")){
                if(taskBean.can_it_reward.equals("1")){
                    mTaskResume.setVisibility(View.VISIBLE);
                    mTaskResume.setOnClickListener(this);
                    mGetTask6.setVisibility(View.GONE);
                }
                mBelow6.setText("成功发布简历，获得"+taskBean.reward_coin+"金币");
            }

            /**发布招工信息 publish_project_job_reward */
            if(taskBean.reward_name.equals("publish_project_job_reward")){
                if(taskBean.can_it_reward.equals("1")){
                    mTaskRecruit.setVisibility(View.VISIBLE);
                    mTaskRecruit.setOnClickListener(this);
                    mGetTask7.setVisibility(View.GONE);
                }
                mBelow7.setText("成功发布招工信息，获得"+taskBean.reward_coin+"金币");
            }

            /**首次使用金币查看联系方式 pay_info_reward */
            if(taskBean.reward_name.equals("pay_info_reward")){
                if(taskBean.can_it_reward.equals("1")){
                    mTaskContact.setVisibility(View.VISIBLE);
                    mTaskContact.setOnClickListener(this);
                    mGetTask8.setVisibility(View.GONE);
                }
                mBelow8.setText("首次使用金币查看联系方式，获得"+taskBean.reward_coin+"金币");
            }
        }
    }

    @Override
    protected int getContentViewId() {

        return R.layout.activity_my_task;
    }

    @Override
    public void initTitle() {

        titleBar.setTitle("我的任务");
    }

    @Override
    public void initView() {

    }

    /**
     * Only the list request is made on start; the rows keep the visibility set by the layout until
     * the reply arrives.
     */
    @Override
    public void initData() {

        requestTaskListData();
    }

    /**
     * 请求我的任务列表
     */
    private void requestTaskListData() {

        String url="/index.php?m=Api&c=MemberTask&a=taskList";
        sendPostHttpRequest(url,MyTaskResult.class, MY_TASK_LIST_WHAT);
    }
    /** 点击签到/分享 上面的view*/
    @Override
    public void onClick(View v) {

        // Each claim row sends the same reward_name that showTaskList matched for it, so the names
        // here and there have to stay in step.
        switch (v.getId()){

            case R.id.get_task_sign:
                param.put("reward_name", "open_reward");
                requestImmedtatelyTask();
                // serviceResult reads mLayoutId when the reward reply arrives, to know which row
                // refresh should swap.
                mLayoutId=R.id.get_task_sign;
                break;
            case R.id.get_task_share:
                param.put("reward_name", "share_reward");
                requestImmedtatelyTask();
                mLayoutId=R.id.get_task_share;
                break;
            case R.id.get_task_data:
                param.put("reward_name", "comeplete_reward");
                requestImmedtatelyTask();
                mLayoutId=R.id.get_task_data;
                break;
            case R.id.get_task_realname:
                param.put("reward_name", "certification_reward");
                requestImmedtatelyTask();
                mLayoutId=R.id.get_task_realname;
                break;
            case R.id.get_task_team:
                param.put("reward_name", "publish_team_reward");
                requestImmedtatelyTask();
                mLayoutId=R.id.get_task_team;
                break;
            case R.id.get_task_resume:
                param.put("reward_name", "publish_worker_reward");
                requestImmedtatelyTask();
                mLayoutId=R.id.get_task_resume;
                break;
            case R.id.get_task_recruit:
                param.put("reward_name", "publish_project_job_reward");
                requestImmedtatelyTask();
                mLayoutId=R.id.get_task_recruit;
                break;
            case R.id.get_task_contact:
                param.put("reward_name", "pay_info_reward");
                requestImmedtatelyTask();
                mLayoutId=R.id.get_task_contact;
                break;
            default:
                break;
        }

    }

    /**
     * 请求立即领取任务
     */
    private void requestImmedtatelyTask() {

        // Sends the inherited param map, into which onClick has just put reward_name; the reply
        // returns through serviceResult under IMMEDIATELY_GET_TASK_WHAT.
        String url="/index.php?m=Api&c=MemberTask&a=reward";
        sendPostHttpRequest(url,BaseResult.class, IMMEDIATELY_GET_TASK_WHAT);
    }

    /**
     * 刷新界面
     * @param layoutId
     */
    private void refresh(int layoutId) {

        // Reverses what showTaskList does for a claimable task: the clicked claim row is hidden
        // and its get_task row is shown, so the hidden claim row takes no further clicks.
        switch (layoutId){
            case R.id.get_task_sign:
                mTaskSign.setVisibility(View.GONE);
                mGetTask1.setVisibility(View.VISIBLE);
                break;
            case R.id.get_task_share:
                mTaskShare.setVisibility(View.GONE);
                mGetTask2.setVisibility(View.VISIBLE);
                break;
            case R.id.get_task_data:
                mTaskData.setVisibility(View.GONE);
                mGetTask3.setVisibility(View.VISIBLE);
                break;
            case R.id.get_task_realname:
                mTaskName.setVisibility(View.GONE);
                mGetTask4.setVisibility(View.VISIBLE);
                break;
            case R.id.get_task_team:
                mTaskTeam.setVisibility(View.GONE);
                mGetTask5.setVisibility(View.VISIBLE);
                break;
            case R.id.get_task_resume:
                mTaskResume.setVisibility(View.GONE);
                mGetTask6.setVisibility(View.VISIBLE);
                break;
            case R.id.get_task_recruit:
                mTaskRecruit.setVisibility(View.GONE);
                mGetTask7.setVisibility(View.VISIBLE);
                break;
            case R.id.get_task_contact:
                mTaskContact.setVisibility(View.GONE);
                mGetTask8.setVisibility(View.VISIBLE);
                break;
            // An unmatched id, including the 0 that mLayoutId holds before any click, changes
            // nothing, since Android resource ids are never 0.
            default:
                break;
        }
    }
}
