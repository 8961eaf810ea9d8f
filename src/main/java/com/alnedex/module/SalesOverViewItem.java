/*
 * Holds one time period's sales count, salesperson count and money amount as unparsed strings. The
 * fields are read-only after construction.
 */
package com.alnedex.module;

public class SalesOverViewItem {
	String time;   //时段
	String salesCount; //销售量
	String peopleCount; //销售人
	String moneyCount; //销售金额
	
	public SalesOverViewItem(String time,String salesCount,String peopleCount,String moneyCount){
		this.time=time;
		this.salesCount=salesCount;
		this.peopleCount=peopleCount;
		this.moneyCount=moneyCount;
		
	}
	/**
	 * Builds a row with only the period label. The three counts are empty strings, not null.
	 */
	public SalesOverViewItem(String time){
		this.time=time;
		this.salesCount="";
		this.peopleCount="";
		this.moneyCount="";
		
	}
	public String getTime() {
		return time;
	}
	public String getSalesCount() {
		return salesCount;
	}
	public String getPeopleCount() {
		return peopleCount;
	}
	public String getMoneyCount() {
		return moneyCount;
	}
	
}
