/*
 * Holds one customer-service agent's ID, served and unserved customer counts and response time,
 * all as strings. The four-argument constructor trims the ID and appends a seconds unit to the
 * time. The setters store values unchanged, so a value set later gets neither change.
 */
package com.alnedex.module;

public class CustomSPItem {
		
	String customServiceID;  //客服ID
	String serveNumCount;  //服务客户数目
	String unServeNumCount; //未服务客户数目
	String responseTime;   //响应时间
	

	public CustomSPItem(String customServiceID,String serveNumCount,String unServeNumCount,String responseTime){
		
		// Keeps only the text after the first colon, e.g. "team:1024" becomes "1024". Text past a
		// second colon is dropped, so "a:b:c" gives "b".
		this.customServiceID=(customServiceID.contains( ":" )) ? customServiceID.split( ":" )[1] : customServiceID;
		this.serveNumCount=serveNumCount;
		this.unServeNumCount=unServeNumCount;
		// Appends the seconds unit, so "12" is stored as "12秒". setResponseTime does not append
		// it.
		this.responseTime=responseTime+"秒";
		
	}
	
	/**
	 * Every field starts as an empty string, not null.
	 */
	public CustomSPItem( ){
		
		this.customServiceID="";
		this.serveNumCount="";
		this.unServeNumCount="";
		this.responseTime="";
	}

	public String getCustomServiceID() {
		return customServiceID;
	}

	public void setCustomServiceID(String customServiceID) {
		this.customServiceID = customServiceID;
	}

	public String getServeNumCount() {
		return serveNumCount;
	}

	public void setServeNumCount(String serveNumCount) {
		this.serveNumCount = serveNumCount;
	}

	public String getUnServeNumCount() {
		return unServeNumCount;
	}

	public void setUnServeNumCount(String unServeNumCount) {
		this.unServeNumCount = unServeNumCount;
	}

	public String getResponseTime() {
		return responseTime;
	}

	public void setResponseTime(String responseTime) {
		this.responseTime = responseTime;
	}
	
		
}
