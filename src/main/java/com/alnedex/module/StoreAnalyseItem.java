package com.alnedex.module;

/***
 * 库存分析的一行: 分类, 款数, 库存金额, 销量
 * **/
public class StoreAnalyseItem {

	private String type;
	private int size;
	private String cost;
	private int sales;

	public StoreAnalyseItem(String type, int size, String cost, int sales) {
		this.type = type;
		this.size = size;
		this.cost = cost;
		this.sales = sales;
	}

	public String getType() {
		return type;
	}

	public int getSize() {
		return size;
	}

	public String getCost() {
		return cost;
	}

	public int getSales() {
		return sales;
	}
}
