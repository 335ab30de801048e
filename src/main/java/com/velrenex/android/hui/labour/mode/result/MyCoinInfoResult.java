/*
 * Response for the member's coin balance, kept as a string rather than a number.
 */
package com.velrenex.android.hui.labour.mode.result;

import com.velrenex.android.base.BaseResult;

public class MyCoinInfoResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public MyCoinInfo data;

	public class MyCoinInfo {
		public String coin;

	}
}
