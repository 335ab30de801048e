/*
 * Serializable holder of a user's account fields and member profile fields; member_sex keeps a
 * numeric code beside its display text in member_sex_text.
 */
package com.velrenex.android.hui.insurance.bean;

import java.io.Serializable;

public class UserInforBean implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String phone;
	public String nickname;
	public String uid;
	public String avatar;
	public String member_avatar;
	public String member_cell_phone;
	public String member_nickname;
	public String member_real_name;
	public int member_sex;
	public String member_sex_text;
}
