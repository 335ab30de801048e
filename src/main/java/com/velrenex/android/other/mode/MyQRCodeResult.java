/*
 * Response wrapper whose data holds a member's name, avatar, location text and QR code string.
 */
package com.velrenex.android.other.mode;

import com.velrenex.android.base.BaseResult;

public class MyQRCodeResult extends BaseResult{
	private static final long serialVersionUID = 1L;

	public QRCode data;
	
	public class QRCode{
		public String member_name;
		public String member_avatar;
		public String member_location_text;
		public String qr_code;
	}
}
