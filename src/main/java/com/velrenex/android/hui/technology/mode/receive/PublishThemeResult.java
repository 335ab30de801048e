/*
 * Response wrapper with an id at top level and a topic_id under data.
 */
package com.velrenex.android.hui.technology.mode.receive;

import com.velrenex.android.base.BaseResult;

public class PublishThemeResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public String id;
	public PublishThemeData data;

	public class PublishThemeData {

		public String topic_id;

	}

}
