/*
 * Declares one callback that takes an int type code; implementers decide what each code means.
 */
package com.velrenex.android.hui.insurance.listener;

/**
 * 保险计算点击的回调
 */
public interface CalculationInsuranceListener {

	void calculationInsurance(int type);

}
