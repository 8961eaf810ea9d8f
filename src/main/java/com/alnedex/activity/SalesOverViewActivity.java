/*
 * Shows a sales overview screen: a list of summary rows plus a weekly and a monthly time chart,
 * all filled from SalesOverViewEntryInitValue. onCreate must call UiInit first, because it creates
 * the handler and valueRequest that ChartInit and the loader depend on. The list starts with three
 * placeholder rows and the charts with empty datasets. A worker thread then fetches the list and
 * both charts in turn and hands the results to MyHandler on the main thread, which swaps in the
 * data and repaints. Tapping either chart area opens ChartFullActivity with "W" or "M".
 */
package com.alnedex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alnedex.R;
import com.alnedex.adapter.AdapteSalesoverView;
import com.alnedex.api.SalesOverViewEntryInitValue;
import com.alnedex.base.BaseActivity;
import com.alnedex.module.Line;
import com.alnedex.module.SalesOverViewItem;
import com.alnedex.util.Tools;
import com.alnedex.util.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class SalesOverViewActivity extends BaseActivity {
	
	private LinearLayout week_chart_ll,month_chart_ll;
	private XYMultipleSeriesDataset mXyMsDataset_week,mXyMsDataset_month;
	private XYMultipleSeriesRenderer mMsRenderer_week,mMsRenderer_month;
	private GraphicalView mChartView_week,mChartView_month;
	private AdapteSalesoverView adapter;
	private ListView listview;
	double begin,end;
	
	private MyHandler mHandler;
	private SalesOverViewEntryInitValue valueRequest;
	/**
	 * These codes travel in Message.arg1 rather than what, and MyHandler switches on them.
	 */
	private static final int RESUME_LISTVIEW = 1;
	private static final int RESUME_CHART = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.sales_overview_main);
		UiInit();
		ChartInit();
		AsyncDataLoad();
		paintChart();
	}

	/**
	 * Without a network this does nothing, so the placeholder rows and empty charts stay.
	 * Otherwise one thread runs the list, week and month loads in order. The hide runnable is
	 * posted after all their messages, so the main queue hides the bar only after the list and
	 * both charts are handled.
	 */
	protected void AsyncDataLoad() {
		if(Tools.isNetworkAvailable(getApplicationContext())){
			viewProgressBar();
			new Thread(new Runnable(){
				public void run(){
					ListViewRefresh();
					WeekChartRefresh(mMsRenderer_week);
					MonthChartRefresh(mMsRenderer_month);
					mHandler.post(new Runnable(){
						public void run(){
							hideProgressBar();
						}
					});
				}
			}).start();
		}
		
	}

	protected void ListViewRefresh() {
		ArrayList<SalesOverViewItem> newData = valueRequest.RefreshListView();
		ArrayList<HashMap<String,Object>> list = valueRequest.setData(newData);
		// The rows go to the adapter on the main thread, where the list reads them.
		Message mMsg = Message.obtain();
		mMsg.arg1 = RESUME_LISTVIEW;
		mMsg.obj = list;
		mHandler.sendMessage(mMsg);
	}

	/**
	 * Requests week lines with "W"; a null or empty result is replaced by setEmpeyChart's lines.
	 * The series-writing runnable is posted before the RESUME_CHART message, and the queue keeps
	 * that order, so the repaint sees the new series.
	 */
	protected void WeekChartRefresh(XYMultipleSeriesRenderer render) {
		ArrayList<Line> weekLineList = valueRequest.RefreshChart(render,"W");
		if(weekLineList == null || weekLineList.size() <= 0)
			weekLineList = valueRequest.setEmpeyChart(mMsRenderer_week);
		// DataWrite appends a series and a renderer on each call and nothing is cleared, so
		// running this again adds the lines a second time. It runs on the main thread, where the
		// chart is drawn.
		final ArrayList<Line> lines = weekLineList;
		mHandler.post(new Runnable(){
			public void run(){
				for(Line one:lines)
					DataWrite(one,mXyMsDataset_week,mMsRenderer_week);
			}
		});
		Message mMsg = Message.obtain();
		mMsg.arg1 = RESUME_CHART;
		mHandler.sendMessage(mMsg);
	}
	
	protected void MonthChartRefresh(XYMultipleSeriesRenderer render){
		ArrayList<Line> monthLineList = valueRequest.RefreshChart(render,"M");
		if(monthLineList == null || monthLineList.size() <= 0)
			monthLineList = valueRequest.setEmpeyChart(mMsRenderer_month);
		final ArrayList<Line> lines = monthLineList;
		mHandler.post(new Runnable(){
			public void run(){
				for(Line one:lines)
					DataWrite(one,mXyMsDataset_month,mMsRenderer_month);
			}
		});
		Message mMsg = Message.obtain();
		mMsg.arg1 = RESUME_CHART;
		mHandler.sendMessage(mMsg);
	}
	
	/**
	 * Each chart view is created once from its dataset and renderer, with x labels formatted
	 * "MM-dd". Later calls only repaint. Handler messages run only after onCreate returns, so
	 * RESUME_CHART finds these views already built.
	 */
	protected void paintChart(){
		if(mChartView_week==null){
			week_chart_ll = (LinearLayout)findViewById(R.id.Sales_overview_week_chart);
			mChartView_week = ChartFactory.getTimeChartView(this, mXyMsDataset_week, mMsRenderer_week, "MM-dd");
			// The chart itself is made non-clickable and non-focusable. The tap handler sits on
			// the enclosing layout and opens the full chart with request code 1 for the week, or 2
			// for the month below.
			mChartView_week.setClickable(false);
			mChartView_week.setFocusable(false);
			mChartView_week.setFocusableInTouchMode(false);
			week_chart_ll.addView(mChartView_week, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			week_chart_ll.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					Intent mIntent = new Intent(SalesOverViewActivity.this,ChartFullActivity.class);
					mIntent.putExtra("chart", "W");
					startActivityForResult(mIntent,1);
					overridePendingTransition(R.anim.start_activity_slide_enter, R.anim.start_activity_slide_exit);
				}
			});
		}else
			mChartView_week.repaint();
		if(mChartView_month==null){
			month_chart_ll = (LinearLayout)findViewById(R.id.Sales_overView_month_chart);
			mChartView_month = ChartFactory.getTimeChartView(this, mXyMsDataset_month, mMsRenderer_month, "MM-dd");
			mChartView_month.setClickable(false);
			mChartView_month.setFocusable(false);
			mChartView_month.setFocusableInTouchMode(false);
			month_chart_ll.addView(mChartView_month, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
			month_chart_ll.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					Intent mIntent = new Intent(SalesOverViewActivity.this,ChartFullActivity.class);
					mIntent.putExtra("chart", "M");
					startActivityForResult(mIntent,2);
					overridePendingTransition(R.anim.start_activity_slide_enter, R.anim.start_activity_slide_exit);
				}
			});
		}else
			mChartView_month.repaint();
	}

	/**
	 * Every touch anywhere on the screen first calls AdapteSalesoverView.disPop, then dispatches
	 * normally.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		AdapteSalesoverView.disPop();
		return super.dispatchTouchEvent(ev);
	}
	
	private void UiInit() {
		hideRightBtn();
		setMainitle(R.string.sale_ov_act_name);
		getLeftBtn().setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Created on the main thread, so its messages run there; it must exist before
		// AsyncDataLoad's thread uses it.
		if(mHandler == null)
			mHandler = new MyHandler();
		listview = (ListView) findViewById(R.id.Sales_overView_listView);
		valueRequest = new SalesOverViewEntryInitValue(this);
		ArrayList<SalesOverViewItem> data = new ArrayList<SalesOverViewItem>();
		SalesOverViewItem mItem1 = new SalesOverViewItem("昨天");
		SalesOverViewItem mItem2 = new SalesOverViewItem("一周");
		SalesOverViewItem mItem3 = new SalesOverViewItem("一月");
		data.add(mItem1);
		data.add(mItem2);
		data.add(mItem3);
		ArrayList<HashMap<String,Object>> list = valueRequest.setData(data);
		SetAdapteData(list);
	}
	
	/**
	 * A null or empty list is ignored, so an empty fetch keeps the current rows. The first
	 * non-empty list creates the adapter and sizes the list view; later lists replace the
	 * adapter's data.
	 */
	protected void SetAdapteData(ArrayList<HashMap<String, Object>> list){
		if(list == null || list.size() <= 0)
			return;
		if(adapter == null){
			adapter = new AdapteSalesoverView(this,list);
			listview.setAdapter(adapter);
			Utility.setListViewHeightBasedOnChildren(listview);
		}else{
			adapter.changeData(list);
		}
	}

	/**
	 * Pairs xV[k] with yV[k] parsed as a double, looping over xV's length, so yV needs at least as
	 * many entries. A non-numeric string throws NumberFormatException. For example, dates d0 and
	 * d1 with yV {"12.5", "30"} give points (d0, 12.5) and (d1, 30). Series and renderer are added
	 * together, so the nth renderer styles the nth series.
	 */
	protected void DataWrite(Line mLine_object,XYMultipleSeriesDataset mXyMsDataBase,XYMultipleSeriesRenderer mXyMsRenderer){
		TimeSeries mTimeSeries = new TimeSeries(mLine_object.getStrLineTitle());
		Date[] xV = mLine_object.getxV();
		String[] yV = mLine_object.getyV();
		int seriesLength = xV.length;
		for (int k = 0; k < seriesLength; k++) {
			mTimeSeries.add(xV[k], Double.valueOf(yV[k]));
		}
		mXyMsDataBase.addSeries(mTimeSeries);
		XYSeriesRenderer mXYSeriesRenderer = new XYSeriesRenderer();
		mXYSeriesRenderer.setPointStyle(mLine_object.getmPointStyle());
		mXYSeriesRenderer.setColor(mLine_object.getmColor());
		mXYSeriesRenderer.setFillPoints(true);
		mXYSeriesRenderer.setLineWidth(2.6f);
		mXyMsRenderer.addSeriesRenderer(mXYSeriesRenderer);
	}
	
	/**
	 * The week axis asks for 8 x labels and the month axis for 7; both ask for 6 y labels.
	 */
	@SuppressWarnings("deprecation")
	protected void ChartInit() {
		mXyMsDataset_week = new XYMultipleSeriesDataset();
		mMsRenderer_week = valueRequest.getDefRenderer();
		mMsRenderer_week.setXLabels(8);
		mMsRenderer_week.setYLabels(6);
		mXyMsDataset_month = new XYMultipleSeriesDataset();
		mMsRenderer_month = valueRequest.getDefRenderer();
		mMsRenderer_month.setXLabels(7);
		mMsRenderer_month.setYLabels(6);
	}
	
	class MyHandler extends Handler{
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg){
			// msg.obj is cast without a check; only ListViewRefresh sends RESUME_LISTVIEW, and it
			// always attaches the row list.
			switch(msg.arg1){
			case RESUME_LISTVIEW:
				SetAdapteData((ArrayList<HashMap<String,Object>>) msg.obj);
				adapter.notifyDataSetChanged();
				Utility.setListViewHeightBasedOnChildren(listview);
				break;
			case RESUME_CHART:
				if(mChartView_week!=null)
					mChartView_week.repaint();
				if(mChartView_month!=null)
					mChartView_month.repaint();
				break;
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		AdapteSalesoverView.disPop();
		finish();
		overridePendingTransition(R.anim.back_activity_zoom_enter, R.anim.back_activity_zoom_exit);
	}
}
