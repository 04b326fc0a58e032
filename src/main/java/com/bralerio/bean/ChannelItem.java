package com.bralerio.bean;

/**
 * 记录页的频道（格子）
 */
public class ChannelItem {
	private int id;
	private String name;
	private int imgId;

	public ChannelItem(int id, String name, int imgId, int flag) {
		this.id = id;
		this.name = name;
		this.imgId = imgId;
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
