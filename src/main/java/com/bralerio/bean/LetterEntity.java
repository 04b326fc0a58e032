/*
 * Serializable pairing of a MessageEntity, a UserInfo and an unread count.
 */
package com.bralerio.bean;

import java.io.Serializable;

public class LetterEntity implements Serializable {
	
	public MessageEntity message;
	public UserInfo user;
	public Integer noread;
	private static final long serialVersionUID = 1L;

	/**
	 * Fills message and user with empty objects so their fields can be set directly; noread stays
	 * null.
	 */
	public LetterEntity() {
        message =new MessageEntity();
		user =new UserInfo();
	}

}
