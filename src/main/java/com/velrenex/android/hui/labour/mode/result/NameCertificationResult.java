/*
 * Response for identity certification status: edit and submit permissions, front and back photo
 * fields, a message and an example flag.
 */
package com.velrenex.android.hui.labour.mode.result;

import com.velrenex.android.base.BaseResult;

public class NameCertificationResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public NameCertification data;

	public class NameCertification {
		public NameCertificationInfo info;

		public class NameCertificationInfo {
			/**
			 * An int flag; it sits beside can_it_submit, and the two are read on their own.
			 */
			public int can_it_edit;

			public int can_it_submit;

			public String certification_photo_face;

			public String certification_photo_back;

			public String msg;
			
			public int has_example;
		}
	}
}
