/*
 * Holds one location's people count and money amount as strings. Getters turn a null or empty
 * value into zero, so callers always get a value to work with.
 */
package com.alnedex.module;

public class CustomDistributionItem {
	String peopleCount; // 对应的人数
	String moneyCount;  //地区对应的金额
	String location;  //地址
	
	public CustomDistributionItem(){
		this.peopleCount="";
		this.moneyCount="";
		this.location="";
	}
	
	public CustomDistributionItem(String location,String peopleCount,String moneyCount){
		this.peopleCount=peopleCount;
		this.moneyCount=moneyCount;
		this.location =location;
	}
	
	/**
	 * A null or empty count gives 0. Any other text is parsed with Double.valueOf, so text that is
	 * not a number throws NumberFormatException.
	 */
	public Double getPeopleCount() {
		return (( peopleCount != null )&&( peopleCount.length() != 0 ))  ? Double.valueOf( peopleCount ):0;
	}
	
	/**
	 * Returns the raw text, or "0" when it is null or empty. Unlike the people count, it is never
	 * parsed.
	 */
	public String getMoneyCount() {
		return (( moneyCount != null )&&( moneyCount.length() != 0 ))  ? moneyCount:"0";
	}
	
	public String getLocation(){
		return location;
	}
	
}
