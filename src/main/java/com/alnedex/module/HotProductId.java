package com.alnedex.module;

/***
 * 爆款的位置(1-5)和产品ID
 * **/
public class HotProductId {

	private int sort;
	private String id;

	public HotProductId(int sort, String id) {
		this.sort = sort;
		this.id = id;
	}

	public int getSort() {
		return sort;
	}

	public String getId() {
		return id;
	}
}
