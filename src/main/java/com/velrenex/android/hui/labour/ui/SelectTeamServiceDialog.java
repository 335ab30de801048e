/*
 * A dialog for choosing one industry and one service category from cached dictionary lists, then
 * picking or typing an ability and a salary. convertView attaches the category adapters and two
 * ListItemProxy lists. Tapping a service child loads that service's ability options, salary
 * options and unit. Tapping an option copies it into the matching EditText. Confirming runs
 * validationData, which builds a PublishTeamData.Service for mListener, closes the dialog and
 * clears both inputs.
 */
package com.velrenex.android.hui.labour.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.adapter.CategorySimpleAdapter;
import com.velrenex.android.hui.labour.mode.request.PublishTeamData;
import com.velrenex.android.hui.labour.ui.category.list.BaseCategoryListAdapter;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;
import com.velrenex.android.hui.technology.ui.BaseSelectParamDialog;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.mode.DictListResult;
import com.velrenex.android.other.ui.proxy.ListItemProxy;
import com.velrenex.android.util.ToastUtil;
import com.velrenex.android.util.dialog.DialogViewHolder;
import com.garsavik.adapter.ViewHolder;
import com.garsavik.util.ApplicationUtil;
import com.garsavik.util.GeneralUtil;

import java.util.ArrayList;

/**
 * 团队服务选择
 *
 */
public class SelectTeamServiceDialog extends BaseSelectParamDialog implements View.OnClickListener, BaseCategoryListAdapter.OnChildItemClickListener, ListItemProxy.ProxyParamSelectLisenter<String> {

    //行业类别
    private ListView mIndustryLv;
    //服务种类
    private ListView mWorkerTypeLv;
    //服务能力
    private ListView mWorkerAbilityLv;
    //服务能力
    private EditText mAbilityEt;
    //请输入工资
    private EditText mSalaryEt;
    //工资列表
    private ListView mSalarylv;


    //服务种类Adapter
    private CategorySimpleAdapter mServiceAdapter;
    //行业种类Adapter
    private CategorySimpleAdapter mIndustryAdapter;


    //服务能力单位
    private String mServiceAbilityUnit = "";

    //字典数据
    private DictListResult mIndustryResult = TechnicalUtil.getCacheDictList();

    //服务能力数据
    private ArrayList<String> mAbilityDatas = new ArrayList<String>();

    //工资参数
    private ArrayList<String> mSalaryDatas = new ArrayList<String>();
    /**
     * Ability label, restyled by judgeAbilityShow depending on whether the current service offers
     * ability options.
     */
    private TextView mAbilityTv;
    private int mGrayColor;

    private String mInputWorkerAbility;
    private String mInputSalary;
    private ListItemProxy<String> mSalaryItemProxy;
    private ListItemProxy<String> mAbilityItemProxy;


    /**
     * The gray color is read once here and reused whenever the ability section is greyed out.
     */
    public SelectTeamServiceDialog(View proxyView, Context context) {
        super(proxyView, context);
        mGrayColor = context.getResources().getColor(R.color.root_bg_color);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.sure_select:
                // Validation only runs when a listener is set; without one, the confirm button
                // does nothing.
                if (mListener != null) {
                    validationData();
                }
                break;
            case R.id.cancel_select:
                cancelDialog();
                break;
        }
    }

    private void validationData() {

        // Checks run in a fixed order: industry, service, ability (only if shown), then salary.
        // The first failure shows a toast and returns, leaving the dialog open. A null adapter
        // counts as no selection.
        if (mIndustryAdapter == null || !mIndustryAdapter.isSelect()) {
            ToastUtil.showToast("请选择行业", mContext);
            return;
        }
        if (mServiceAdapter == null || !mServiceAdapter.isSelect()) {
            ToastUtil.showToast("请选择服务", mContext);
            return;
        }
        mInputWorkerAbility = mAbilityEt.getText().toString().trim();

        mInputSalary = mSalaryEt.getText().toString().trim();

        // Ability is required only while its EditText is visible, which judgeAbilityShow ties to
        // the chosen service having ability options. Otherwise whatever the hidden field holds is
        // saved as is.
        if(mAbilityEt.getVisibility() == View.VISIBLE){
            if (TextUtils.isEmpty(mInputWorkerAbility)) {
                ToastUtil.showToast("请输入或选择施工能力", mContext);
                return;
            } else if (!InnerConstraintUtil.teamAbilityIsLegal(mContext, mAbilityEt)) {
                return;
            }
        }

        if (TextUtils.isEmpty(mInputSalary)) {
            ToastUtil.showToast("请输入或选择薪资", mContext);
            return;
        } else if (!InnerConstraintUtil.teamFeeIsLegal(mContext, mSalaryEt)) {
            return;
        }

        // Every field is copied from the two adapters, the two inputs and the unit saved by the
        // last service click.
        PublishTeamData.Service service = new PublishTeamData.Service();

        service.service_main_industry = mIndustryAdapter.getParentId();

        service.service_sub_industry = mIndustryAdapter.getChildId();

        service.service_main_skill = mServiceAdapter.getParentId();

        service.service_sub_skill = mServiceAdapter.getChildId();

        service.service_fee = mInputSalary;

        service.service_ability = mInputWorkerAbility;

        service.service_ability_unit = mServiceAbilityUnit;

        service.service_industry_desc = mIndustryAdapter.getTextDesc();

        service.service_skill_desc = mServiceAdapter.getTextDesc();

        // Called only after every field is set, so it sees the final values.
        service.assemblyDesc();

        // The listener receives the service before the dialog closes and the inputs are cleared.
        // The adapters' selections are not reset, so reopening shows the previous choices with
        // empty inputs.
        mListener.sureClick(service);

        cancelDialog();

        mAbilityEt.setText("");

        mSalaryEt.setText("");

    }

    @Override
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getDialogHeight() {
        return 65 * ApplicationUtil.getScreenWidthHeight(mContext).y / 100;
    }

    @Override
    protected void convertView(DialogViewHolder view) {

        view.setText(R.id.title_bar, "选择服务");

        // Both list views must be found before the adapters are built, because each adapter is
        // given its list view.
        mIndustryLv = (ListView) view.getView(R.id.industry_lv);

        mWorkerTypeLv = (ListView) view.getView(R.id.category_lv);

        initIndustryAdapter();

        initServiceAdapter();

        mWorkerAbilityLv = (ListView) view.getView(R.id.worker_ability_lv);

        mSalarylv = (ListView) view.getView(R.id.salary_lv);

        // This dialog acts as the proxies' listener: getParams supplies their rows, convert
        // renders them and selected receives the taps.
        mAbilityItemProxy = new ListItemProxy<>(mWorkerAbilityLv);
        mAbilityItemProxy.setProxyParamSelectLisenter(this);

        mSalaryItemProxy = new ListItemProxy<>(mSalarylv);
        mSalaryItemProxy.setProxyParamSelectLisenter(this);




        mAbilityEt = (EditText) view.getView(R.id.ability_et);
        mSalaryEt = (EditText) view.getView(R.id.salary_et);

        mAbilityTv = (TextView) view.getView(R.id.ability_tv);


        view.setOnClick(R.id.cancel_select, this);
        view.setOnClick(R.id.sure_select, this);



    }

    private void initServiceAdapter() {
        try {
            // mIndustryResult was read from the cache once, when the dialog object was created. If
            // it or its data is null, the exception is printed and the adapter stays null, which
            // validationData reports as no service chosen.
            mServiceAdapter = new CategorySimpleAdapter(mWorkerTypeLv, mContext, mIndustryResult.data.team_skill);

            mWorkerTypeLv.setAdapter(mServiceAdapter);

            mServiceAdapter.setOnChildClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private void initIndustryAdapter() {
        try {
            mIndustryAdapter = new CategorySimpleAdapter(mIndustryLv,mContext,mIndustryResult.data.industry);

            mIndustryLv.setAdapter(mIndustryAdapter);

            mIndustryAdapter.setOnChildClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_select_resume_skill;
    }

    /**
     * Only taps in the service list are handled here; industry taps change nothing in this dialog
     * beyond what the adapter itself tracks.
     */
    @Override
    public void onCilck(ListView listView, ListScreeningEntity child, int position) {
        //服务
        if (listView == mWorkerTypeLv) {
            // The unit is appended to each ability row in convert and saved as
            // service_ability_unit.
            mServiceAbilityUnit = child.domain_unit;
            // Both lists are refilled in place rather than replaced, so they stay the same objects
            // that getParams returns.
            mAbilityDatas.clear();
            mAbilityDatas.addAll(child.domain_ability);
            // Visibility is decided before the proxies refresh, so the ability section's style
            // matches the new data.
            judgeAbilityShow();
            mSalaryDatas.clear();
            mSalaryDatas.addAll(child.domain_salary);

            mAbilityItemProxy.notifyDataSetChanged();
            mSalaryItemProxy.notifyDataSetChanged();
        }



    }

    private void judgeAbilityShow() {
        // For example, a service with no ability options greys out the label and list and hides
        // the EditText, which also skips the ability check on confirm.
        if(mAbilityDatas.size() >0){
            mAbilityTv.setBackgroundColor(Color.WHITE);
            mAbilityEt.setVisibility(View.VISIBLE);
            mAbilityTv.setTextColor(Color.parseColor("#636363"));
            mWorkerAbilityLv.setBackgroundColor(Color.WHITE);
        }else {
            mAbilityTv.setBackgroundColor(mGrayColor);
            mAbilityTv.setTextColor(Color.parseColor("#B8B8B8"));
            mWorkerAbilityLv.setBackgroundColor(mGrayColor);
            mAbilityEt.setVisibility(View.GONE);
        }
    }


    @Override
    public void selected(ListView proxyView,String selectedParam) {

        // The two checks are independent. Tapping an option replaces any typed text and moves the
        // cursor to the end so the user can edit it.
        if(proxyView == mWorkerAbilityLv){
            mAbilityEt.setText(selectedParam);
            GeneralUtil.cursorToEnd(mAbilityEt);
        }
        if(proxyView == mSalarylv){
            mSalaryEt.setText(selectedParam);
            GeneralUtil.cursorToEnd(mSalaryEt);
        }


    }

    @Override
    public void convert(ViewHolder holder, String t, int position,ListView proxyView) {

        // Salary rows show the value with a fixed per-person-per-day suffix, and ability rows show
        // the value followed directly by the current unit. The stored strings themselves carry no
        // suffix.
        if(proxyView == mSalarylv){
            holder.setText(R.id.param_name, t+"元/人/天");
        }

        if(proxyView == mWorkerAbilityLv){
            holder.setText(R.id.param_name, t+ mServiceAbilityUnit);
        }

        TextView paramTv = holder.getView(R.id.param_name);

        paramTv.setGravity(Gravity.CENTER);

    }

    @Override
    public ArrayList<String> getParams(ListView proxyView) {
        // Any other list view gets a new empty list.
        return proxyView == mWorkerAbilityLv ? mAbilityDatas : proxyView == mSalarylv ? mSalaryDatas : new ArrayList<String>();
    }


}
