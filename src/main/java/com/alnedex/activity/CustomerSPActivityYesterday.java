/*
 * Loads yesterday's customer performance rows into a ListView. UiInit runs first: it gets the
 * shared request object and shows one placeholder row. AsyncDataLoad then, if the network is
 * available, reports a start to the connection listener and fetches "D" data on a worker thread.
 * It posts a message so the handler moves the rows into the adapter and reports completion. The
 * listener is expected to be set before loading.
 */
package com.alnedex.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.alnedex.adapter.AdapteCustonmerSP;
import com.alnedex.api.CustomerSPEntryInitValue;
import com.alnedex.module.ConnectionStat;
import com.alnedex.module.CustomSPItem;
import com.alnedex.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomerSPActivityYesterday {
	public final static String CLOSED_ACTIVITY_ACTION = "1";
	private ListView listview;
	private Context mContext;
	
	private CustomerSPEntryInitValue valueRequest;
	private MyHandler mHandler;
	private ArrayList<HashMap<String,Object>> list;
	private AdapteCustonmerSP mAdapter;
	public CustomerSPActivityYesterday(ListView listview, Context context){
		this.listview = listview;
		mContext = context;
	}
	public void AsyncDataLoad(){
		if(Tools.isNetworkAvailable(mContext)){
			// Created lazily on the calling thread, so handleMessage runs on that thread's looper.
			if(mHandler == null){
				mHandler = new MyHandler();
			}
			mConnectionStat.beginConnect("开始请求昨天的客户绩效数据");
			new Thread(new Runnable(){

				@Override
				public void run() {
					RefreshData();
					
				}
				
			}).start();
		}
	}
	
	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.arg1){
			case REFRESH_LISTVIEW:
				SetAdapteData(list);
				mAdapter.notifyDataSetChanged();
				mConnectionStat.endConnect("昨天的客户绩效数据请求完毕");
				break;
			default:
				break;
			}
		}
	}
	
	private ConnectionStat mConnectionStat;
	/**
	 * 设置一个连接状态的监听接口
	 * @param stat
	 */
	public void setConnectionStateListen(ConnectionStat stat){
		this.mConnectionStat = stat;
	}
	
	private static final int REFRESH_LISTVIEW = 1;
	private void RefreshData(){
		ArrayList<CustomSPItem> newData = valueRequest.RefreshListView("D");
		// The list field is written on the worker thread and read by the handler only after this
		// message arrives.
		list = valueRequest.SetData(newData);
		Message mMsg = Message.obtain();
		mMsg.arg1 = REFRESH_LISTVIEW;
		mHandler.sendMessage(mMsg);
	}
	
	public void UiInit(){
		ArrayList<CustomSPItem> defData = new ArrayList<CustomSPItem>();
		// One empty item gives the adapter non-empty data, since SetAdapteData ignores empty
		// lists.
		defData.add(new CustomSPItem());
		valueRequest = CustomerSPEntryInitValue.getInstance(mContext);
		ArrayList<HashMap<String, Object>>  list = valueRequest.SetData(defData);
		SetAdapteData(list);
	}
	
	private void SetAdapteData(ArrayList<HashMap<String, Object>> list){
		// A null or empty list leaves the current rows unchanged.
		if(list != null && list.size() > 0){
			if(mAdapter == null){
				mAdapter = new AdapteCustonmerSP(mContext, list,listview);
				listview.setAdapter(mAdapter);
			}else{
				mAdapter.changeData(list);
			}
		}
	}

}
