package com.bralerio.bean;

/**
 * 记录页的频道（格子）
 */
public class ChannelItem {
	private int id;
	private String name;
	private int imgId;
	/** 1 记录频道，0 操作格子 */
	private int flag;

	public ChannelItem(int id, String name, int imgId, int flag) {
		this.id = id;
		this.name = name;
		this.imgId = imgId;
		this.flag = flag;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getImgId() {
		return imgId;
	}
}
