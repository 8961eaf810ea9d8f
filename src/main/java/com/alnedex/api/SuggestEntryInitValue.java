/*
 * Sends a feedback message and contact string to the configured "suggest_api_url" as a POST on a
 * new thread, then reports the outcome through an optional ConnectionStat. The outcome is reported
 * on the thread that built the instance. getInstance keeps the first instance, whose Handler is
 * tied to the constructing thread's Looper, so it must first be called from a thread that has one.
 */
package com.alnedex.api;

import android.content.Context;
import android.os.Handler;

import com.alnedex.api.util.Connection;
import com.alnedex.module.ConnectionStat;
import com.alnedex.util.PropParseUtil;
import com.alnedex.util.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SuggestEntryInitValue {

	private Context context;
	
	private Handler mHandler;
	
	private final String  API_URL_HOT_KEY = "suggest_api_url";
	
     private ConnectionStat mConnectionStat=null;
     
     private static SuggestEntryInitValue instance=null;
     
	
	
	public SuggestEntryInitValue() {
	}

	public SuggestEntryInitValue(Context context) {
		this.context = context;
		// Binds to the current thread's Looper, so the ConnectionStat callbacks always run on this
		// thread.
		mHandler = new Handler();
	}
	

	public static SuggestEntryInitValue  getInstance(Context mContext )
	{
		if(instance==null)
			instance=new SuggestEntryInitValue(mContext);
		return instance;
	}
	
	public void setConnectionStat(ConnectionStat mConnectionStat)
	{
		
		this.mConnectionStat=mConnectionStat;
	}
	

	/**
	 * Does nothing, not even a callback, when no network is available. The listener is read again
	 * when the result is delivered, so changing it during a submit affects who hears the result.
	 */
	public void submitMessage(final String message ,final String contack) {
		

		if(Tools.isNetworkAvailable(context))
		{
		if(mConnectionStat!=null)
		   this.mConnectionStat.beginConnect("开始提交数据");
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
				paramsList.add(new BasicNameValuePair("flag", "PSAVE"));
				paramsList.add(new BasicNameValuePair("iphone", contack));
				paramsList.add(new BasicNameValuePair("content", message));
				
				Properties properties = PropParseUtil.getConfig(context,
						"api_url.properties");
				String apiUrl = PropParseUtil.getPropValue(properties,
						API_URL_HOT_KEY);

				try {
					final String res = Connection.doPost(apiUrl, paramsList);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (SuggestEntryInitValue.this.mConnectionStat == null)
								return;
							
							   // Only a trimmed reply of "3" counts as success; null or any other
							   // text reports failure.
							   if (res!= null
										&& res.trim().equalsIgnoreCase("3")) {
									SuggestEntryInitValue.this.mConnectionStat.sucessfull("提交成功");
								} else {
									SuggestEntryInitValue.this.mConnectionStat.failed("提交失败");
     
								}

						}
					});

				} catch (WSError e) {
					// A WSError is also reported as failure on the Handler thread before the stack
					// trace is printed.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (SuggestEntryInitValue.this.mConnectionStat == null)
								return;
							SuggestEntryInitValue.this.mConnectionStat.failed("提交失败");
						}
					});
					e.printStackTrace();
				}
			}
		}).start();
		
		}
		
		
	}

	

	

}
