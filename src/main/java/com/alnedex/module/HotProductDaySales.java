package com.alnedex.module;

import java.util.Date;

/***
 * 热销产品某一天的销售情况
 * **/
public class HotProductDaySales {

	private Date date;
	private double cost;
	private long sales;

	public HotProductDaySales(Date date, double cost, long sales) {
		this.date = date;
		this.cost = cost;
		this.sales = sales;
	}

	public Date getDate() {
		return date;
	}

	public double getCost() {
		return cost;
	}

	public long getSales() {
		return sales;
	}
}
