/*
 * Fills one pager page with a list and a pie chart of location and people-count items, fetched
 * with the request code "M". It works like the 1Month helper and needs the same call order:
 * UiInit, ChartInit, setConnectionStateListen, AsyncDataLoad, paintChart. Data is fetched on a new
 * thread and handed to MyHandler, which updates the list and chart on the thread that started the
 * load and then reports the end of the request. Unlike the 1Month helper, it takes the activity's
 * ConnectionLis type directly, and its UiInit stores the default list in the list field.
 */
package com.alnedex.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alnedex.R;
import com.alnedex.adapter.AdapteCustomDistribution;
import com.alnedex.api.CustomDistributionEntryInitValue;
import com.alnedex.module.CustomDistributionItem;
import com.alnedex.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class CustomDistributionActivity3Month {
	/**
	 * Value that RefreshData puts in Message.arg1 and that MyHandler switches on.
	 */
	private static final int RESUME_DATA = 1;
	
	private ListView listview;
	private CustomDistributionEntryInitValue valueRequest;
	
	private ArrayList<HashMap<String, Object>> list;
	private AdapteCustomDistribution mAdapter;
	
	private MyHandler mHandler;
	
	private int[] ColorArray;

	private LinearLayout chartLayout;
	
	private CategorySeries mCategorySeries;
	private DefaultRenderer mDefaultRenderer;
	private GraphicalView mChartView;

	private Context mContext;
	
	/**
	 * The activity's shared counter of open requests; beginConnect and endConnect here must stay
	 * paired for its progress bar to hide.
	 */
	private CustomDistributionActivity.ConnectionLis mConnectionLis;
	
	public CustomDistributionActivity3Month(ListView listview,LinearLayout chartLayout,Context mContext){
		this.listview=listview;
		this.chartLayout=chartLayout;
		this.mContext=mContext;
	}
	
	/**
	 * Does nothing when no network is available, so no beginConnect is sent and the page shows its
	 * default item.
	 */
	public void AsyncDataLoad(){
		if (Tools.isNetworkAvailable(mContext)) {
			// Built on the calling thread, so handleMessage runs there too and may touch the list
			// view and chart.
			if(mHandler==null){
				mHandler = new MyHandler();
			}
			
			// Counted before the worker thread starts, so the matching endConnect can never arrive
			// before this call.
			mConnectionLis.beginConnect("开始请求近三个月的客户分布数据");
			new Thread(new Runnable() {
				@Override
				public void run() {
					RefreshData();
				}
			}).start();
		}
	}
	
	/**
	 * Runs on the worker thread; MyHandler reads the list field after the message arrives, and
	 * writes the items that the message carries to the chart.
	 */
	private void RefreshData(){
		ArrayList<CustomDistributionItem> newData=valueRequest.RefreshListView("M");
		list = valueRequest.Items2List(newData);
		Message mMsg=Message.obtain();
		mMsg.arg1=RESUME_DATA;
		mMsg.obj=newData;
		mHandler.sendMessage(mMsg);
	}
	
	/**
	 * At most 8 slices; with 7 colors the 8th slice reuses the first. The slices of an earlier
	 * load are removed first.
	 */
	private void ChartDataWrite(ArrayList<CustomDistributionItem> items){
		if(items!=null){
			mCategorySeries.clear();
			mDefaultRenderer.removeAllRenderers();
			int nowColor=0;
			int size=items.size();
			if(items!=null&&size>8){
				for(int i=0;i<8;i++){
					CustomDistributionItem item=items.get(i);
					mCategorySeries.add(item.getLocation(),item.getPeopleCount().doubleValue());
					SimpleSeriesRenderer r = new SimpleSeriesRenderer();
					r.setColor(ColorArray[nowColor]);
					nowColor++;
					if(nowColor>=ColorArray.length){
						nowColor=0;
					}
					mDefaultRenderer.addSeriesRenderer(r);
				}
			}else{
				for(CustomDistributionItem item:items){
					mCategorySeries.add(item.getLocation(),item.getPeopleCount().doubleValue());
					SimpleSeriesRenderer r = new SimpleSeriesRenderer();
					r.setColor(ColorArray[nowColor]);
					nowColor++;
					if(nowColor>=ColorArray.length){
						nowColor=0;
					}
					mDefaultRenderer.addSeriesRenderer(r);
				}
			}
		}
	}
	
	/**
	 * The first call wraps the current series and renderer in a pie view that fills chartLayout;
	 * any later call only repaints. Because ChartDataWrite changes those same objects in place,
	 * MyHandler's repaint is enough to show new data.
	 */
	public void paintChart(){
		if (mChartView == null) {
			mChartView = ChartFactory.getPieChartView(mContext, mCategorySeries, mDefaultRenderer);
			chartLayout.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		} else {
			mChartView.repaint();
		}  
	}
	
	public void ChartInit(){
		// Seven colors: the 8th slice that ChartDataWrite allows wraps back to the first color.
		ColorArray=new int[] {mContext.getResources().getColor(R.color.fense),Color.GREEN,Color.BLUE,Color.YELLOW,Color.CYAN,Color.RED,Color.GRAY };
		mCategorySeries = new CategorySeries("客户分布");
		// Reads valueRequest, so UiInit must already have run.
		mDefaultRenderer=valueRequest.getDefRenderer();
	}
	
	/**
	 * Shows one blank item until the real load finishes, and stores that list in the field, which
	 * MyHandler overwrites once RefreshData has run.
	 */
	public void UiInit(){
		ArrayList<CustomDistributionItem> defData=new ArrayList<CustomDistributionItem>();
		defData.add(new CustomDistributionItem());
		valueRequest=CustomDistributionEntryInitValue.getInstance(mContext);
		list=valueRequest.Items2List(defData);
		SetAdapteData(list);
	}
	
	/**
	 * Does nothing for null or empty lists. Otherwise it creates the adapter once and then swaps
	 * its data.
	 */
	private void SetAdapteData(ArrayList<HashMap<String, Object>> list){
		if(list!=null&&list.size()>0){
			if(mAdapter==null){
				mAdapter=new AdapteCustomDistribution(mContext, list);
				listview.setAdapter(mAdapter);
			}else{
				mAdapter.changeData(list);
			}
		}
	}
	
	public void setConnectionStateListen(CustomDistributionActivity.ConnectionLis conLis){
		mConnectionLis=conLis;
	}
	
	class MyHandler extends Handler{
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch(msg.arg1){
			case RESUME_DATA:
				listview.requestLayout();
				SetAdapteData(list);
				mAdapter.notifyDataSetChanged();
				ChartDataWrite((ArrayList<CustomDistributionItem>)msg.obj);
				if (mChartView != null) {
					mChartView.repaint();
				}
				// Lowers the activity's request count; if this was its last open request, the
				// progress bar hides.
				mConnectionLis.endConnect("近三个月的客户分布数据请求完毕");
				break;
			}
		}
	}
}
