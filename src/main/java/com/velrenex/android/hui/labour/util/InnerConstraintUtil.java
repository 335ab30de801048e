/*
 * Keeps one shared, server-supplied InnerConfig of input limits and checks form input against it.
 * getInstance loads the config lazily from the local cache, and every static validator reads that
 * same object. An instance refreshes it in two requests through one handler. The first fetches a
 * config version and compares it with the cached one; on a missing or different version a second
 * request fetches the full config, which replaces the shared object and is cached along with the
 * new version. Validators find their min/max limits by field name through reflection, a limit of
 * zero or less means no limit, and failures show a toast, with EditText checks also shaking and
 * focusing the field.
 */
package com.velrenex.android.hui.labour.util;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.velrenex.android.R;
import com.velrenex.android.other.mode.DataVersionResult;
import com.velrenex.android.other.mode.InnerConfig;
import com.velrenex.android.other.mode.UpdateInnerConfigResult;
import com.velrenex.android.util.FangFuUtil;
import com.velrenex.android.util.ToastUtil;
import com.garsavik.dao.service.CacheDaoUtil;
import com.garsavik.util.DataAccessHandler;
import com.garsavik.util.NetManagerUtil;
import com.garsavik.util.log.LogUtils;

import java.lang.reflect.Field;

public class InnerConstraintUtil {

	/**
	 * Built on demand by requestInnerConstraintInfo and set back to null only after an update
	 * response, so a later refresh creates a fresh handler.
	 */
	private DataAccessHandler mHandler;
	/**
	 * The handler's switch uses these codes to tell the version response from the full-config
	 * response.
	 */
	private final int INNER_APPOINT_INFO_MSGWHAT = 2;
	private final int UPDATE_INNER_CONFIG_MSGWHAT = 3;
	/**
	 * Static, so every validator and every instance share one config; an update response replaces
	 * it for all of them.
	 */
	private static InnerConfig mInstance;
	private Context mContext;
	/**
	 * Server version held between the version check and the update response; it is cached only
	 * once the update succeeds.
	 */
	private String mPendingConfigVersion;

	public static InnerConfig getInstance() {
		// A BANK_CARD_MAX_LENGTH of 0 is treated as "not loaded", so while it stays 0 each call
		// queries the cache again.
		if (mInstance == null || mInstance.BANK_CARD_MAX_LENGTH == 0) {
			mInstance = CacheDaoUtil.query(InnerConfig.class, "");
		}
		if (mInstance == null) {
			mInstance = new InnerConfig();
		}
		return mInstance;
	}

	public InnerConstraintUtil(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * 描述：1.先进行查询经系统约束配置版本号是否更新 2.如果更新再从服务器上获取最新的配置信息然后存入本地缓存
	 */
	public void requestInnerConstraintInfo() {
		// When offline, no version check is made and only the cached config is loaded.
		if (!NetManagerUtil.pingNetIsUsable(mContext)) {// 判断网络是否可用
			getInstance();
			return;
		}

		// A handler left from an earlier check whose versions matched is reused as is.
		if (mHandler == null) {
			initRequestParam();
		}
		// 从服务器端获取系统约束配置版本号
		FangFuUtil.sendPostHttpRequest(mContext, mHandler, "/index.php?m=Api&c=Util&a=version", DataVersionResult.class, INNER_APPOINT_INFO_MSGWHAT);
	}

	private void initRequestParam() {
		mHandler = new DataAccessHandler() {

			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				// The request's what code comes back here and selects which step of the refresh
				// just finished.
				switch (msg.what) {
				// 系统约束配置信息
				case INNER_APPOINT_INFO_MSGWHAT: {
					// The obj is cast to the class passed with the version request; when errcode
					// is not 1 nothing below runs and the in-memory config stays as it was.
					DataVersionResult appointInfo = (DataVersionResult) msg.obj;
					LogUtils.e("config_version == " + appointInfo.data.config_version);
					// A new server version is stored locally only after the updated config has
					// been received, so a failed update request is retried on the next check.
					if (appointInfo.errcode == 1) {
						String oldCacheInnerVerison = CacheDaoUtil.query("config_version");
						// 如果获得的版本号不一致就跟新约束配置
						if (TextUtils.isEmpty(oldCacheInnerVerison)) {
							// No cached version (first run or never stored) means any server
							// version triggers a full update.
							mPendingConfigVersion = appointInfo.data.config_version;
							updateInnerConstraint();
						} else {
							LogUtils.e("oldCacheInnerVerison != null && old config_version == " + oldCacheInnerVerison);
							// Example: cached "3" and server "4" request an update, while cached
							// "4" and server "4" only load the cached config.
							if (!appointInfo.data.config_version.equals(oldCacheInnerVerison)) {
								mPendingConfigVersion = appointInfo.data.config_version;
								updateInnerConstraint();
							}else{
								getInstance();
							}
						}
					}
					break;
				}
				case UPDATE_INNER_CONFIG_MSGWHAT: {
					UpdateInnerConfigResult updateInnerResult = (UpdateInnerConfigResult) msg.obj;
					if (updateInnerResult.errcode == 1) {
						// The new config takes effect in memory at once and is cached under the
						// same empty key that getInstance queries.
						mInstance = updateInnerResult.data;
						CacheDaoUtil.cache(updateInnerResult.data, "");
						// Cleared after caching so a later update response without a new version
						// check does not write a stale version.
						if (mPendingConfigVersion != null) {
							CacheDaoUtil.cache("config_version", mPendingConfigVersion);
							mPendingConfigVersion = null;
						}
					}else{
						// On a failed update the config already cached stays in use.
						InnerConstraintUtil.getInstance();
					}
					// Runs after every update response, success or not; queued messages are
					// dropped and the next refresh goes through initRequestParam again.
					if (mHandler != null) {
						mHandler.removeCallbacksAndMessages(null);
						mHandler = null;
					}
					break;
				}
				default:
					break;
				}
			}
		};
	}

	/**
	 * 描述：跟新系统约束配置信息
	 */
	private void updateInnerConstraint() {
		// Sent on the same handler, so its response lands in the UPDATE_INNER_CONFIG_MSGWHAT case.
		FangFuUtil.sendPostHttpRequest(mContext, mHandler, "/index.php?m=Api&c=Util&a=updateConfig", UpdateInnerConfigResult.class,
				UPDATE_INNER_CONFIG_MSGWHAT);

	}

	/**
	 * 描述：判断与团队相关的输入信息是否合法，不合法会弹出不合法提示，并且抖动对应的组件
	 */
	public static boolean teamNameIsLegal(Context mContext, EditText etName) {
		// Each wrapper passes a label for the toast and the exact names of the InnerConfig fields
		// holding its limits; a name matching no field leaves that bound at 0, which means
		// unchecked.
		return lengIsLeagal(mContext, etName, "团队名称", "TEAM_NAME_MIN_LENGTH", "TEAM_NAME_MAX_LENGTH");
	}

	public static boolean bankNameIsLegal(Context mContext, EditText etBankName) {
		return lengIsLeagal(mContext, etBankName, "开户行", "BANK_NAME_MIN_LENGTH", "BANK_NAME_MAX_LENGTH");
	}

	public static boolean teamAvgAgeIsLegal(Context mContext, EditText tvAvgAge) {
		// The last two words fill the "too small" and "too large" messages, giving for example
		// 团队平均年龄太小啦~.
		return numericalSizeIsLeagal(mContext, tvAvgAge, "团队平均年龄", "TEAM_WORK_AGE_MIN", "TEAM_WORK_AGE_MAX", "小", "大");
	}

	public static boolean bankCodeIsLegal(Context mContext, EditText etBankCode) {
		return lengIsLeagal(mContext, etBankCode, "银行卡号", "BANK_CARD_MIN_LENGTH", "BANK_CARD_MAX_LENGTH");
	}

	public static boolean teamMemberIsLegal(Context mContext, int teamMembersNum) {
		// The int overload checks a count of added items; zero is refused, and the range applies
		// only when both limits are positive.
		return numericalSizeIsLeagal(mContext, teamMembersNum, "团队成员", "TEAM_WORKER_NUMS_MIN_LENGTH", "TEAM_WORKER_NUMS_MAX_LENGTH");
	}

	public static boolean experienceNumberIsLegal(Context mContext, int experienceNum) {
		return numericalSizeIsLeagal(mContext, experienceNum, "团队施工经历", "TEAM_EXPERIENCE_NUMS_MIN_LENGTH", "TEAM_EXPERIENCE_NUMS_MAX_LENGTH");
	}

	public static boolean experienceIsLegal(Context mContext, EditText etExperienceName) {
		return lengIsLeagal(mContext, etExperienceName, "项目名称", "TEAM_EXPERIENCE_MIN_LENGTH", "TEAM_EXPERIENCE_MAX_LENGTH");
	}

	public static boolean serviceNumberIsLegal(Context mContext, int serviceNum) {
		return numericalSizeIsLeagal(mContext, serviceNum, "团队服务", "TEAM_SERVICE_NUMS_MIN_LENGTH", "TEAM_SERVICE_NUMS_MAX_LENGTH");
	}

	public static boolean teamAbilityIsLegal(Context mContext, EditText etAbility) {
		return numericalSizeIsLeagal(mContext, etAbility, "施工能力", "TEAM_ABILITY_MIN", "TEAM_ABILITY_MAX", "小", "大");
	}

	public static boolean teamFeeIsLegal(Context mContext, EditText etFee) {
		return numericalSizeIsLeagal(mContext, etFee, "薪资", "TEAM_FEE_MIN", "TEAM_FEE_MAX", "低", "高");
	}

	/***
	 * 描述：判断姓名是否合法
	 */
	public static boolean nameIsLegal(Context mContext, String name) {
		// The 2 to 4 character range is fixed here, not taken from the config: a 1-character or
		// 5-character name fails; the string is measured untrimmed.
		mInstance = getInstance();
		if (mInstance == null) {
			return true;
		}
		
		int nameLength = name.length();
		if (nameLength < 2) {
			ToastUtil.showToast("姓名太短啦~", mContext);
			return false;
		} else if (nameLength > 4) {
			ToastUtil.showToast("姓名太长啦~", mContext);
			return false;
		}
		return true;
	}

	/** ********************************************************租赁设备相关约束************************************************************************ */
	public static boolean rentPriceIsLegal(Context context, EditText etPrice) {
		return numericalSizeIsLeagal(context, etPrice, "价格", "DEVICE_RENT_PRICE_MIN", "DEVICE_RENT_PRICE_MAX", "低", "高");
	}

	public static boolean transferPriceIsLegal(Context context, String price) {
		mInstance = getInstance();
		// Only an upper bound is checked, and with DEVICE_SALE_PRICE_MAX at 0 any text passes,
		// even non-numeric. Example with max 1000: "1500" is too high, "abc" fails to parse, and
		// "-5" passes.
		if (mInstance == null || mInstance.DEVICE_SALE_PRICE_MAX == 0) {
			return true;
		}
		try {
			int priceNum = Integer.parseInt(price);
			if (priceNum > mInstance.DEVICE_SALE_PRICE_MAX) {
				ToastUtil.showToast("价格太高啦~", context);
				return false;
			}
		} catch (Exception e) {
			ToastUtil.showToast("请输入合法的价格", context);
			return false;
		}

		return true;
	}

	public static boolean periodIsLegal(Context context, String period) {
		mInstance = getInstance();
		// Same pattern as the price check, using DEVICE_PERIOD_MAX as the only bound.
		if (mInstance == null || mInstance.DEVICE_PERIOD_MAX == 0) {
			return true;
		}
		try {
			int periodNum = Integer.parseInt(period);
			if (periodNum > mInstance.DEVICE_PERIOD_MAX) {
				ToastUtil.showToast("周期太长啦~", context);
				return false;
			}
		} catch (Exception e) {
			ToastUtil.showToast("请输入合法的周期", context);
			return false;
		}
		return true;
	}

	public static boolean numberIsLegal(Context context, String number) {
		mInstance = getInstance();
		// Same pattern again, with DEVICE_ASK_RENT_NUMS_MAX as the only bound.
		if (mInstance == null || mInstance.DEVICE_ASK_RENT_NUMS_MAX == 0) {
			return true;
		}
		try {
			int numberNum = Integer.parseInt(number);
			if (numberNum > mInstance.DEVICE_ASK_RENT_NUMS_MAX) {
				ToastUtil.showToast("数量太多了啦~", context);
				return false;
			}
		} catch (Exception e) {
			ToastUtil.showToast("请输入合法的数量", context);
			return false;
		}

		return true;
	}

	// 添加招聘时所需约束
	public static boolean recruitmentTitleIsLegal(Context mContext, EditText etTitle) {
		return lengIsLeagal(mContext, etTitle, "标题", "DEVICE_OP_JOB_TITLE_MIN_LENGTH", "DEVICE_OP_JOB_TITLE_MAX_LENGTH");
	}

	public static boolean recruitmentDescIsLegal(Context mContext, EditText etDesc) {
		// The max-only overload does no emptiness check, so an empty description passes.
		return lengIsLeagal(mContext, etDesc, "描述", "OP_JOB_DESC_MAX_LENGTH");
	}

	public static boolean recruitmentSalaryIsLegal(Context mContext, EditText etSalary) {
		return numericalSizeIsLeagal(mContext, etSalary, "薪资", "OP_JOB_FEE_MIN", "OP_JOB_FEE_MAX", "低", "高");
	}

	public static boolean recruitmentPeriodIsLegal(Context mContext, EditText etPeriod) {
		return numericalSizeIsLeagal(mContext, etPeriod, "工作周期", "OP_JOB_WORK_PERIOD_MIN", "OP_JOB_WORK_PERIOD_MAX", "短", "长");
	}

	public static boolean numericalSizeIsLeagal(Context mContext, EditText tv, String reminder, String minConstraintName, String maxConstraintName,
			String smallCompareWord, String bigCompareWord) {
		// Trimmed first, so input of only spaces counts as empty and gets the 请输入 prompt.
		String numericStr = tv.getText().toString().trim();
		if (TextUtils.isEmpty(numericStr)) {
			startShakeAnimation("请输入" + reminder, mContext, tv);
			return false;
		}
		mInstance = getInstance();
		if (mInstance == null) {
			return true;
		}
		int numeric = 0;
		try {
			// Text such as "12.5" or a number beyond int range fails to parse and is reported as
			// invalid.
			numeric = Integer.parseInt(numericStr);
		} catch (Exception e) {
			startShakeAnimation("请输入合法的" + reminder, mContext, tv);
			return false;
		}
		// Zero skips both bounds. Example with min 18 and max 60: "0" passes, "17" is too small,
		// "61" is too large.
		if (numeric == 0) {
			return true;
		}

		Class<?> clazz = mInstance.getClass();
		// getFields returns only public fields, so each limit must be a public field readable by
		// getInt; a field that cannot be read ends the scan, leaving any bound not yet found at 0.
		Field[] fields = clazz.getFields();
		int minSize = 0, maxSize = 0;
		for (Field field : fields) {
			if (field.getName().equals(minConstraintName)) {
				try {
					minSize = field.getInt(mInstance);
				} catch (Exception e) {
					break;
				}
			}
			if (field.getName().equals(maxConstraintName)) {
				try {
					maxSize = field.getInt(mInstance);
				} catch (Exception e) {
					break;
				}
			}
		}

		// Each bound applies on its own, and only when it is positive.
		if (minSize > 0 && numeric < minSize) {
			startShakeAnimation(reminder + "太" + smallCompareWord + "啦~", mContext, tv);
			return false;
		}
		if (maxSize > 0 && numeric > maxSize) {
			startShakeAnimation(reminder + "太" + bigCompareWord + "啦~", mContext, tv);
			return false;
		}
		return true;
	}

	/**
	 * 判断数字大小是否合法
	 * 
	 * @param mContext
	 * @param numeric
	 * @param reminder
	 * @param minConstraintName
	 * @param maxConstraintName
	 */
	public static boolean numericalSizeIsLeagal(Context mContext, int numeric, String reminder, String minConstraintName, String maxConstraintName) {
		mInstance = getInstance();
		if (mInstance == null) {
			return true;
		}
		// Zero here means nothing was added, so the user is prompted to add one.
		if (numeric == 0) {
			ToastUtil.showToast("请添加" + reminder, mContext.getApplicationContext());
			return false;
		}

		Class<?> clazz = mInstance.getClass();
		Field[] fields = clazz.getFields();
		int minSize = 0, maxSize = 0;
		for (Field field : fields) {
			if (field.getName().equals(minConstraintName)) {
				try {
					minSize = field.getInt(mInstance);
				} catch (Exception e) {
					break;
				}
			}
			if (field.getName().equals(maxConstraintName)) {
				try {
					maxSize = field.getInt(mInstance);
				} catch (Exception e) {
					break;
				}
			}
		}

		// Unlike the EditText overload, neither bound applies unless both are positive. With min 2
		// and max 5, 1 is too few and 6 too many, but with max 0 any count passes.
		if (minSize > 0 && maxSize > 0) {
			if (numeric < minSize) {
				ToastUtil.showToast("添加的" + reminder + "太少啦~", mContext.getApplicationContext());
				return false;
			} else if (numeric > maxSize) {
				ToastUtil.showToast("添加的" + reminder + "太多啦~", mContext.getApplicationContext());
				return false;
			}
		}
		return true;
	}

	public static boolean numericalSizeIsLeagal(Context mContext, int numeric, String reminder, String maxConstraintName) {
		mInstance = getInstance();
		if (mInstance == null) {
			return true;
		}
		// In this max-only count check zero passes.
		if (numeric == 0) {
			return true;
		}

		Class<?> clazz = mInstance.getClass();
		Field[] fields = clazz.getFields();
		int maxSize = 0;
		for (Field field : fields) {
			if (field.getName().equals(maxConstraintName)) {
				try {
					maxSize = field.getInt(mInstance);
				} catch (Exception e) {
					break;
				}
			}
		}
		if (maxSize > 0 && numeric > maxSize) {
			ToastUtil.showToast("添加的" + reminder + "太多啦~", mContext.getApplicationContext());
			return false;
		}
		return true;
	}

	/**
	 * 判断字符串长度
	 * 
	 * @param mContext
	 * @param et
	 * @param reminder
	 * @param minConstraintName
	 * @param maxConstraintName
	 */
	public static boolean lengIsLeagal(Context mContext, EditText et, String reminder, String minConstraintName, String maxConstraintName) {
		// Length of the trimmed text, so leading and trailing spaces do not count toward the
		// limits.
		int length = et.getText().toString().trim().length();
		if (length <= 0) {
			startShakeAnimation("请输入" + reminder, mContext, et);
			return false;
		}
		mInstance = getInstance();
		if (mInstance == null) {
			return true;
		}

		Class<?> clazz = mInstance.getClass();
		Field[] fields = clazz.getFields();
		int minLength = 0, maxLength = 0;
		for (Field field : fields) {
			if (field.getName().equals(minConstraintName)) {
				try {
					minLength = field.getInt(mInstance);
				} catch (Exception e) {
					break;
				}
			}
			if (field.getName().equals(maxConstraintName)) {
				try {
					maxLength = field.getInt(mInstance);
				} catch (Exception e) {
					break;
				}
			}
		}

		// Example with min 2 and max 10: a 1-character entry is too short, an 11-character entry
		// too long, and the empty case was already caught above.
		if (minLength > 0 && length < minLength) {
			startShakeAnimation(reminder + "太短啦~", mContext, et);
			return false;
		} else if (maxLength > 0 && length > maxLength) {
			startShakeAnimation(reminder + "太长啦~", mContext, et);
			return false;
		}
		return true;
	}

	public static boolean lengIsLeagal(Context mContext, EditText et, String reminder, String maxConstraintName) {
		mInstance = getInstance();
		if (mInstance == null) {
			return true;
		}
		// Measured after the config lookup, with no empty-text check, so only the maximum is
		// enforced.
		int length = et.getText().toString().trim().length();

		Class<?> clazz = mInstance.getClass();
		Field[] fields = clazz.getFields();
		int maxLength = 0;
		for (Field field : fields) {
			if (field.getName().equals(maxConstraintName)) {
				try {
					maxLength = field.getInt(mInstance);
				} catch (Exception e) {
					break;
				}
			}
		}

		if (maxLength > 0 && length > maxLength) {
			startShakeAnimation(reminder + "太长啦~", mContext, et);
			return false;
		}
		return true;
	}

	/**
	 * The toast and animation use the application context; the field is shaken and then focused so
	 * the user lands on it.
	 */
	private static void startShakeAnimation(String reminder, Context context, EditText et) {
		ToastUtil.showToast(reminder, context.getApplicationContext());
		// 抖动动画资源
		final Animation shakeAnimation = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.shake_x);
		et.startAnimation(shakeAnimation);
		et.requestFocus();
	}

	/** *************************************************************************劳务工************************************************************************ */

	// 招工操作设备相关约束
	public static boolean deviceTypeIsLegal(Context mContext, EditText etDeviceName) {
		return lengIsLeagal(mContext, etDeviceName, "操作设备", "DEVICE_OP_DEVICE_NAME_MIN_LENGTH", "DEVICE_OP_DEVICE_NAME_MAX_LENGTH");
	}

	public static boolean opWorkerAgeIsLegal(Context mContext, EditText etOpWorkerAge) {
		// Both bounds apply separately, with 短 and 长 used in the too-low and too-high messages.
		return numericalSizeIsLeagal(mContext, etOpWorkerAge, "工作年限", "DEVICE_OP_WORK_AGE_MIN", "DEVICE_OP_WORK_AGE_MAX", "短", "长");
	}

	public static boolean addOpDeviceTypeIsLegal(Context mContext, int size) {
		return numericalSizeIsLeagal(mContext, size, "设备类别", "DEVICE_OP_DEVICE_MIN_NUMS", "DEVICE_OP_DEVICE_MAX_NUMS");
	}

	public static boolean addOpExperienceIsLegal(Context mContext, int size) {
		// Max-only count check: zero passes, and a count equal to the maximum passes.
		return numericalSizeIsLeagal(mContext, size, "工作经历", "DEVICE_OP_EXPERIENCE_MAX_NUMS");
	}

	// 添加简历需要约束
	public static boolean resumeSkillNumberIsLegal(Context mContext, int size) {
		return numericalSizeIsLeagal(mContext, size, "技能", "WORKER_SKILL_MIN", "WORKER_SKILL_MAX");
	}

	/**
	 * The parameters come in the order EditText then Context, the reverse of most validators here.
	 */
	public static boolean workerAbilityIsLegal(EditText tvAvgAge, Context mContext) {
		return numericalSizeIsLeagal(mContext, tvAvgAge, "施工能力", "WORKER_ABILITY_MIN", "WORKER_ABILITY_MAX", "小", "大");
	}

	public static boolean workerSalaryIsLegal(EditText etFee, Context mContext) {
		return numericalSizeIsLeagal(mContext, etFee, "工资", "WORKER_FEE_MIN", "WORKER_FEE_MAX", "低", "高");
	}

	public static boolean resumeExperienceNumberIsLegal(Context mContext, int size) {
		return numericalSizeIsLeagal(mContext, size, "工作经历", "WORKER_EXPERIENCE_MAX");
	}

	public static boolean resumeExperienceAgeIsLegal(Context mContext, EditText tvAge) {
		return numericalSizeIsLeagal(mContext, tvAge, "工龄", "WORKER_WORK_AGE_MIN", "WORKER_WORK_AGE_MAX", "低", "高");
	}

	public static boolean resumeCertNumberIsLegal(Context mContext, int size) {
		return numericalSizeIsLeagal(mContext, size, "证书", "WORKER_CERT_MAX");
	}

	public static boolean resumeWorkJobIsLegal(Context mContext, EditText tvJob) {
		return lengIsLeagal(mContext, tvJob, "所在岗位", "WORKER_JOB_NAME_MIN_LENGTH", "WORKER_JOB_NAME_MAX_LENGTH");
	}

	/**
	 * 添加工作经验约束
	 * 
	 * @param mContext
	 * @param size
	 */
	public static boolean addedWorkerExperienceIsLegal(Context mContext, int size) {
		// Uses the same WORKER_EXPERIENCE_MAX as resumeExperienceNumberIsLegal, but a count equal
		// to the max is refused here and accepted there.
		return addedSizeIsLegal(mContext, size, "工作经验", "WORKER_EXPERIENCE_MAX");
	}

	private static boolean addedSizeIsLegal(Context mContext, int size, String reminder, String maxConstraintName) {
		mInstance = getInstance();
		if (mInstance == null) {
			return true;
		}

		Class<?> clazz = mInstance.getClass();
		Field[] fields = clazz.getFields();
		int maxSize = 0;
		for (Field field : fields) {
			if (field.getName().equals(maxConstraintName)) {
				try {
					maxSize = field.getInt(mInstance);
				} catch (Exception e) {
					break;
				}
			}
		}
		// Compared with >=, so with max 5 a size of 5 fails and 4 passes; zero is not
		// special-cased and passes whenever the max is positive.
		if (maxSize > 0 && size >= maxSize) {
			ToastUtil.showToast("添加的" + reminder + "过多啦~", mContext);
			return false;
		}
		return true;
	}
}
