/*
 * Response wrapper whose data field is one InnerConfig object.
 */
package com.velrenex.android.other.mode;

import com.velrenex.android.base.BaseResult;

public class UpdateInnerConfigResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public InnerConfig data;

}
