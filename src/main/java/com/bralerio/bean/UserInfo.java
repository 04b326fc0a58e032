/*
 * Serializable holder of twenty-three String fields describing a user; LetterEntity creates an
 * empty one in its constructor, so fields start null.
 */
package com.bralerio.bean;

import java.io.Serializable;

public class UserInfo implements Serializable
{
	public String action_name;
	public String atten;
	public String city;
	public String date;
	public String email;
	public String gender;
	public String groupid;
	public String head;
	public String ip;
	public String is_mutual;
	public String isatten;
	public String isequip;
	public String isfan;
	public String lastvisit;
	public String phone;
	public String picid;
	public String province;
	public String sign;
	public String status;
	public String uid;
	public String uname;
	public String unick;
	public String message;
	private static final long serialVersionUID = 1L;
}
