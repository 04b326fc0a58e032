/*
 * Serializable holder of ten String fields; LetterEntity creates an empty one in its constructor.
 */
package com.bralerio.bean;

import java.io.Serializable;

public class MessageEntity implements Serializable {
	
	public String pid;
	public String state;
	public String date;
	public String message;
	public String sender;
	public String receiver;
	public String status;
	public String fstate;
	public String senderhead;
	public String picid;
	
	private static final long serialVersionUID = 1L;

}
