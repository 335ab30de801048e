/*
 * Builds one resume skill entry through a dialog. The user picks an industry and a worker type
 * from two category lists taken from the cached dictionary. Picking a worker type loads that
 * type's ability and salary suggestions and its unit into shared fields, which two proxied lists
 * then display. Tapping a suggestion fills the matching text box. Confirm validates the choices
 * and inputs in a fixed order, then packs everything into a ResumeSkill for the listener.
 */
package com.velrenex.android.hui.labour.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.adapter.CategorySimpleAdapter;
import com.velrenex.android.hui.labour.mode.request.PublishResumeData;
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
 * 简历选择技能弹框
 */
public class SelectResumeSkillDialog extends BaseSelectParamDialog implements
		View.OnClickListener, BaseCategoryListAdapter.OnChildItemClickListener,
		ListItemProxy.ProxyParamSelectLisenter<String> {

	private ListView mIndustryLv;
	private CategorySimpleAdapter mIndustryAdapter;

	private ListView mWorkerTypeLv;
	private CategorySimpleAdapter mWorkerTypeAdapter;

	private ListView mWorkerAbilityLv;
	private ListView mSalarylv;
	private EditText mAbilityEt;
	private EditText mSalaryEt;
	private TextView mAbilityTv;

	private ListItemProxy<String> mAbilityItemProxy;
	private ListItemProxy<String> mSalaryItemProxy;

	/**
	 * Read once at construction; it supplies both the industry tree and the worker_skill tree.
	 */
	private DictListResult mIndustryResult;

	private ArrayList<String> mAbilityDatas = new ArrayList<String>();
	private ArrayList<String> mSalaryDatas = new ArrayList<String>();

	/**
	 * The unit of the currently chosen worker type, empty until one is picked. It is appended to
	 * ability row labels and stored in the result.
	 */
	private String mWorkerAbilityUnit = "";
	private int mGrayColor;
	/**
	 * Trimmed input, captured only when confirm is pressed.
	 */
	private String mInputWorkerAbility;
	private String mInputSalary;

	public SelectResumeSkillDialog(View temView, Context context) {
		super(temView, context);

		mIndustryResult = TechnicalUtil.getCacheDictList();

		mGrayColor = context.getResources().getColor(R.color.root_bg_color);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.sure_select:
			// Without a listener, confirm neither validates nor closes the dialog.
			if (mListener != null) {
				validationData();
			}
			break;
		case R.id.cancel_select:
			cancelDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in this order: industry, worker type, ability, salary. The first failure shows a
	 * toast and returns, leaving the dialog open.
	 */
	private void validationData() {

		if (!mIndustryAdapter.isSelect()) {
			ToastUtil.showToast("请选择行业", mContext);
		} else if (!mWorkerTypeAdapter.isSelect()) {
			ToastUtil.showToast("请选择工种", mContext);
		} else {
			mInputWorkerAbility = mAbilityEt.getText().toString().trim();
			mInputSalary = mSalaryEt.getText().toString().trim();
			// The ability box is hidden when the chosen worker type offers no ability options.
			// Ability is then optional and stays empty, because judgeAbilityShow cleared the box
			// before hiding it.
			if (mAbilityEt.getVisibility() == View.VISIBLE) {
				if (TextUtils.isEmpty(mInputWorkerAbility)) {
					ToastUtil.showToast("请输入或选择施工能力", mContext);
					return;
				} else {
					if (!InnerConstraintUtil.workerAbilityIsLegal(mAbilityEt,
							mContext)) {
						return;
					}
				}
			}

			if (TextUtils.isEmpty(mInputSalary)) {
				ToastUtil.showToast("请输入或选择薪资", mContext);
			} else {
				// The check receives the EditText itself. When it returns false, the dialog stays
				// open.
				if (!InnerConstraintUtil.workerSalaryIsLegal(mSalaryEt,
						mContext)) {
					return;
				}
				PublishResumeData.ResumeSkill resumeSkill = new PublishResumeData.ResumeSkill();
				resumeSkill.ability_main_industry = mIndustryAdapter
						.getParentId();
				resumeSkill.ability_sub_industry = mIndustryAdapter.getChildId();
				resumeSkill.ability_main_work_type = mWorkerTypeAdapter
						.getParentId();
				resumeSkill.ability_sub_work_type = mWorkerTypeAdapter
						.getChildId();
				resumeSkill.ability_fee = mInputSalary;
				resumeSkill.ability = mInputWorkerAbility;
				resumeSkill.ability_unit = mWorkerAbilityUnit;
				resumeSkill.industry_text = mIndustryAdapter.getTextDesc();
				resumeSkill.work_type_text = mWorkerTypeAdapter.getTextDesc();
				// Runs only after every field above has been set.
				resumeSkill.assemblyDesc();
				mListener.sureClick(resumeSkill);
				// Closes only after the listener has received the skill.
				cancelDialog();
			}
		}
	}

	@Override
	protected int getDialogWidth() {
		return LayoutParams.MATCH_PARENT;
	}

	@Override
	protected int getDialogHeight() {
		return ApplicationUtil.getScreenWidthHeight(mContext).y * 65 / 100;
	}

	@Override
	protected void convertView(DialogViewHolder view) {
		mIndustryLv = (ListView) view.getView(R.id.industry_lv);
		mWorkerTypeLv = (ListView) view.getView(R.id.category_lv);

		// Each init method catches and prints any exception, leaving its adapter unassigned.
		initIndustryAdapter();
		initWorkerTypeAdapter();

		mWorkerAbilityLv = (ListView) view.getView(R.id.worker_ability_lv);
		mSalarylv = (ListView) view.getView(R.id.salary_lv);

		// Each proxy calls back into this dialog both for its rows (getParams) and for binding
		// each row (convert).
		mAbilityItemProxy = new ListItemProxy<String>(mWorkerAbilityLv);
		mAbilityItemProxy.setProxyParamSelectLisenter(this);

		mSalaryItemProxy = new ListItemProxy<String>(mSalarylv);
		mSalaryItemProxy.setProxyParamSelectLisenter(this);

		mAbilityEt = (EditText) view.getView(R.id.ability_et);
		mSalaryEt = (EditText) view.getView(R.id.salary_et);
		mAbilityTv = (TextView) view.getView(R.id.ability_tv);

		view.setOnClick(R.id.cancel_select, this);
		view.setOnClick(R.id.sure_select, this);
	}

	private void initWorkerTypeAdapter() {
		try {
			mWorkerTypeAdapter = new CategorySimpleAdapter(mWorkerTypeLv,
					mContext, mIndustryResult.data.worker_skill);
			mWorkerTypeLv.setAdapter(mWorkerTypeAdapter);
			mWorkerTypeAdapter.setOnChildClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initIndustryAdapter() {
		try {
			mIndustryAdapter = new CategorySimpleAdapter(mIndustryLv, mContext,
					mIndustryResult.data.industry);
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

	@Override
	public void onCilck(ListView listView, ListScreeningEntity child,
			int clickPosition) {

		// Only worker-type picks change state here; child clicks from the industry list are
		// ignored.
		if (listView == mWorkerTypeLv) {
			mWorkerAbilityUnit = child.domain_unit;
			mAbilityDatas.clear();
			mAbilityDatas.addAll(child.domain_ability);
			// Must run after mAbilityDatas is refilled, since it decides visibility from that
			// list's size.
			judgeAbilityShow();
			mSalaryDatas.clear();
			mSalaryDatas.addAll(child.domain_salary);
			// Tells the proxies to re-read getParams and rebind their rows with the new unit.
			mAbilityItemProxy.notifyDataSetChanged();
			mSalaryItemProxy.notifyDataSetChanged();
		}
	}

	private void judgeAbilityShow() {

		// For example, a worker type with two ability options gets a white, editable section. One
		// with none gets a grey section with the ability box cleared and hidden.
		if (mAbilityDatas.size() > 0) {
			mAbilityTv.setBackgroundColor(Color.WHITE);
			mAbilityEt.setVisibility(View.VISIBLE);
			mAbilityTv.setTextColor(Color.parseColor("#636363"));
			mWorkerAbilityLv.setBackgroundColor(Color.WHITE);
		} else {
			mAbilityTv.setBackgroundColor(mGrayColor);
			mAbilityTv.setTextColor(Color.parseColor("#B8B8B8"));
			mWorkerAbilityLv.setBackgroundColor(mGrayColor);
			mAbilityEt.setText("");
			mAbilityEt.setVisibility(View.GONE);
		}
	}

	/*
	 * 代理的监听器-选择后
	 */
	@Override
	public void selected(ListView proxyView, String selectedParam) {

		// A picked suggestion replaces the box's text, and the cursor moves to the end so the
		// value can still be edited.
		if (proxyView == mWorkerAbilityLv) {
			mAbilityEt.setText(selectedParam);
			GeneralUtil.cursorToEnd(mAbilityEt);
		}

		if (proxyView == mSalarylv) {
			mSalaryEt.setText(selectedParam);
			GeneralUtil.cursorToEnd(mSalaryEt);
		}
	}

	/*
	 * 代理视图监听器-绑定更新视图
	 */
	@Override
	public void convert(ViewHolder holder, String item, int postion,
			ListView proxyView) {
		if (proxyView == mSalarylv) {
			// A salary item "200" is shown as "200元/天". Ability items get mWorkerAbilityUnit
			// appended instead.
			holder.setText(R.id.param_name, item + "元/天");
		}

		if (proxyView == mWorkerAbilityLv) {
			holder.setText(R.id.param_name, item + mWorkerAbilityUnit);
		}
		((TextView) holder.getView(R.id.param_name)).setGravity(Gravity.CENTER);
	}

	/*
	 * 代理数据提供
	 * 
	 * - proxyView 代理的ListView
	 */
	@Override
	public ArrayList<String> getParams(ListView proxyView) {

		// Any other ListView gets a new empty list.
		return proxyView == mWorkerAbilityLv ? mAbilityDatas
				: proxyView == mSalarylv ? mSalaryDatas
						: new ArrayList<String>();
	}
}
