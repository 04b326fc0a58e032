package com.bralerio.bean;

import java.io.Serializable;

/**
 * 动态的一条评论：userId/nickname 评论人，reuserId/reuserName 被回复的人（"-1" 表示不是回复）
 */
public class DynamicComment implements Serializable {

	public String userId;
	public String nickname;
	public String reuserId = "-1";
	public String reuserName;
	public String content;
	private static final long serialVersionUID = 1L;

	public String getUserId() {
		return userId;
	}

	public String getNickname() {
		return nickname;
	}

	public String getReuserId() {
		return reuserId;
	}

	public String getReuserName() {
		return reuserName;
	}

	public String getContent() {
		return content;
	}
}
