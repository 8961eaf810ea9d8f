/*
 * Reads and updates message-notification settings through an HTTP API whose base URL is read from
 * api_url.properties under MessageNotifition_api_url. Instances are obtained through getInstance
 * so that Urlconfig is loaded, since the no-argument constructor leaves it null. RefreshData runs
 * a GET with flag DR on the calling thread and turns the reply into a four-element array. The two
 * save methods each run a GET on a new thread and report the outcome to the activity's handler
 * through msg.arg1.
 */
package com.alnedex.api;

import android.content.Context;
import android.os.Message;

import com.alnedex.CRMApplication;
import com.alnedex.activity.MessageNotificationActivity;
import com.alnedex.api.util.Connection;
import com.alnedex.util.PropParseUtil;
import com.alnedex.util.Utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageNotificationEntryInitValue {

	private Properties Urlconfig;
	private final String API_URL= "MessageNotifition_api_url";
	/**
	 * Single shared instance built on the first getInstance call.
	 */
	private static MessageNotificationEntryInitValue instance;
	 
	public MessageNotificationEntryInitValue() {

	}
	
	public MessageNotificationEntryInitValue(Context context) {
		Urlconfig = PropParseUtil.getConfig(context, "api_url.properties");

		
	}
	
	/**
	 * Only the first call's context is used to load the configuration, and later contexts are
	 * ignored.
	 */
	public static MessageNotificationEntryInitValue getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new MessageNotificationEntryInitValue(context);
			return instance;
		}
		else
		{
			return instance;
		}	
	
	}
	
	//短信服务信息
	public String[] RefreshData() 
	{ 
		String strResult_Data = null;

		// The query is appended directly to the configured URL, giving for example
		// nick=<nick>&&flag=DR.
		String apiUrl = Urlconfig.getProperty(API_URL) + "nick=" + CRMApplication.nick + "&&flag=DR";
				try {
					String nick = URLEncoder.encode("演示帐号", "utf-8");
					// When the nick matches the URL-encoded account name, sample JSON is used and
					// no request is made.
					if (CRMApplication.nick.equalsIgnoreCase(nick)) {
						// 假数据

						strResult_Data="{\"moblie\":13900000001," +
								     "\"dxfstime\":8" +"," +
								     "\"sum_num\":8731" +"," +
								     "\"phone_number\":18600000002}";
								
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

			// A request that throws leaves strResult_Data null, so parseJson returns null.
			return parseJson(strResult_Data);

	}
	
	public void SaveMobilePhoneNumb(final String value,final MessageNotificationActivity.MyHandler myHandler)
	{

		new Thread(new Runnable(){

			@Override
			public void run() {
			String apiUrl ="";
			String res = null;
				// The mobile value is concatenated into the query as given.
				apiUrl = Urlconfig.getProperty(API_URL) + "nick=" + CRMApplication.nick + "&&flag=DSM&&mobile=" + value;
				try {
					res = Connection.doGetNoCache(apiUrl);
				} catch (WSError e) {
					e.printStackTrace();
				}
			Message msg = Message.obtain();
			// Only a body of "3" counts as saved. arg1 is 2 on success and 3 otherwise, and
			// SaveMessageReceiveTime uses 4 and 5 so the same handler can tell the two replies
			// apart.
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
	
	public void SaveMessageReceiveTime(final String value,final MessageNotificationActivity.MyHandler myHandler)
	{

		new Thread(new Runnable(){

			@Override
			public void run() {
			String apiUrl ="";
			String res = null;
				apiUrl = Urlconfig.getProperty(API_URL) + "nick=" + CRMApplication.nick + "&&flag=DST&&time=" + value;
				try {
					res = Connection.doGetNoCache(apiUrl);
				} catch (WSError e) {
					e.printStackTrace();
				}
			Message msg = Message.obtain();
			if((res != null)&&(res.trim().equalsIgnoreCase("3"))) {				
				msg.arg1 = 4;
			}else
			{
				msg.arg1 = 5;
			}
			myHandler.sendMessage(msg);
			
			}
			
		}).start();		


	}
	
	/**
	 * Bodies of "", "0", "1" or "2", after trimming and newline removal, are status codes and
	 * yield null. Any other body is read as a JSON object, and a missing key also yields null.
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

				String moblie = jo.getString("moblie");
				
				// moblie is replaced by null when Utility.checkPhoneNumber rejects it, so the
				// first array element can be null.
				if(!Utility.checkPhoneNumber(moblie)) moblie = null;
				String messageSendTime = jo.getString("dxfstime");

				// getString returns numbers as text, so 8731 becomes "8731".
				String messageCount = jo.getString("sum_num");
				
				String phone_number = jo.getString("phone_number");
				
				// The array order is fixed as mobile, send time, message count, phone number, and
				// callers index into it by position.
				strArray = new String[]{moblie,messageSendTime,messageCount,phone_number};

			
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return strArray;
	}

}
