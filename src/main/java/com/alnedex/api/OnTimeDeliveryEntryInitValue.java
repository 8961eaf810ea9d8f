/*
 * Reads and updates the on-time delivery setting through an HTTP API whose base URL is read from
 * api_url.properties under OnTimeDeliver_api_url. Instances come from getInstance, which loads the
 * configuration from the first context given. RefreshData runs a GET with flag R on the calling
 * thread and parses the reply. SaveData sends the chosen time with flag S on a new thread and
 * reports the result to the activity's handler through msg.arg1.
 */
package com.alnedex.api;

import android.content.Context;
import android.os.Message;

import com.alnedex.CRMApplication;
import com.alnedex.activity.OnTimeDeliveryActivity;
import com.alnedex.api.util.Connection;
import com.alnedex.util.PropParseUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class OnTimeDeliveryEntryInitValue {

	private Properties Urlconfig;
	private final String API_URL= "OnTimeDeliver_api_url";
	private static OnTimeDeliveryEntryInitValue instance;
	 
	public OnTimeDeliveryEntryInitValue() {

	}
	
	public OnTimeDeliveryEntryInitValue(Context context) {
		Urlconfig = PropParseUtil.getConfig(context, "api_url.properties");

		
	}
	
	public static OnTimeDeliveryEntryInitValue getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new OnTimeDeliveryEntryInitValue(context);
			return instance;
		}
		else
		{
			return instance;
		}	
	
	}
	
	public String[] RefreshData() 
	{ 
		String strResult_Data = null;

		// The query is appended directly to the configured URL, giving for example
		// nick=<nick>&&flag=R.
		String apiUrl = Urlconfig.getProperty(API_URL) + "nick=" + CRMApplication.nick + "&&flag=R";
				try {
					String nick = URLEncoder.encode("演示帐号", "utf-8");
					// When the nick matches the URL-encoded account name, sample JSON is used and
					// no request is made.
					if (CRMApplication.nick.equalsIgnoreCase(nick)) {
						// 假数据
						strResult_Data="{\"time\":6," +
										 "\"day\":0" +"," +
										 "\"week\":77" +"," +
										 "\"month\":92}";
					}else
					{						     
						try {
							strResult_Data = Connection.doGetNoCache(apiUrl);
						} catch (WSError e) {
							e.printStackTrace();
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			return parseJson(strResult_Data);

	}
	
	public void SaveData(final int time,final OnTimeDeliveryActivity.MyHandler myHandler)
	{

		new Thread(new Runnable(){

			@Override
			public void run() {
			String apiUrl ="";
			String res = null;
				// For example, time 6 gives nick=<nick>&&flag=S&&time=6.
				apiUrl = Urlconfig.getProperty(API_URL) + "nick=" + CRMApplication.nick + "&&flag=S&&time=" + time;
				try {
					res = Connection.doGetNoCache(apiUrl);
				} catch (WSError e) {
					e.printStackTrace();
				}
			Message msg = Message.obtain();
			// Only a body of "3" counts as saved, which sets arg1 to 2; anything else, including
			// null after a failed request, sets arg1 to 3.
			if((res != null)&&(res.trim().equalsIgnoreCase("3"))) {				
				msg.arg1 = 2;
			}else
			{
				msg.arg1 = 3;
			}
			myHandler.sendMessage(msg);
			
			}
			
		}).start();		


	}
	
	/**
	 * Null input, or the status bodies "", "0", "1" and "2", yield null. A missing key yields null
	 * through the caught JSONException.
	 */
	private String[] parseJson(String strResult_Data) {
		if(strResult_Data==null)
		    return null;
        String[] strArray = null;
		strResult_Data = strResult_Data.trim();
		String resStata = strResult_Data.replaceAll("\n", "");
		if (resStata.equalsIgnoreCase("")
				|| resStata.equalsIgnoreCase("0")
				|| resStata.equalsIgnoreCase("1")
				|| resStata.equalsIgnoreCase("2")) {
		} else {
			try {

				JSONObject jo = new JSONObject(strResult_Data);

				String day = jo.getString("day");

				String week = jo.getString("week");
				
				String month = jo.getString("month");
				
				String time = jo.getString("time");
				
				// The array order is day, week, month, time, which differs from the JSON order.
				// The sample data gives {"0","77","92","6"}.
				strArray = new String[]{day,week,month,time};
				
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return strArray;
	}

}
