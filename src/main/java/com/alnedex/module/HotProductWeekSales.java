/*
 * Groups one product's name with its per-day sales records and a status string. Every setter
 * ignores null, so once a field holds a value it cannot be cleared through the setters.
 */
package com.alnedex.module;

import java.util.ArrayList;
import java.util.List;

/***
 * 热销产品的销售情况实体类
 * **/
public class HotProductWeekSales {
	
	private String productName;
	/**
	 * Starts as an empty list, so the getter returns non-null unless the two-argument constructor
	 * was given null.
	 */
	private List<HotProductDaySales> productDayList = new ArrayList<HotProductDaySales>();
	private String internetStatus;
	
	public HotProductWeekSales(){
		
	}
	
	public HotProductWeekSales(String productName,List<HotProductDaySales> productDayList){
		this.productName =productName;
		// Stores the caller's list itself, so later changes the caller makes to that list show up
		// here.
		this.productDayList = productDayList;
	}
	
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		if( productName != null )
			this.productName = productName;
	}
	public List<HotProductDaySales> getProductDayList() {
		return productDayList;
	}
	public void setProductDayList(List<HotProductDaySales> productDayList) {
		if( productDayList != null )
			this.productDayList = productDayList;
	}

	public String getInternetStatus() {
		return internetStatus;
	}

	public void setInternetStatus(String internetStatus) {
		if( internetStatus!= null )
			this.internetStatus = internetStatus;
	}
	
}
