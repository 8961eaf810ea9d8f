/*
 * A full-screen time chart. onCreate reads the intent extras, builds a default renderer and an
 * empty dataset, then loads data on a worker thread. The thread fills the chart data and posts a
 * message to MyHandler, which builds the chart view on its first message and repaints it on later
 * ones. A flag of "W" or "M" refreshes the sales chart. Any other flag, including none, fetches
 * hot-product data for tab pos. Without a network, an empty chart is drawn.
 */
package com.alnedex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alnedex.R;
import com.alnedex.api.HotProductEntryInitValue;
import com.alnedex.api.SalesOverViewEntryInitValue;
import com.alnedex.module.HotProductDaySales;
import com.alnedex.module.HotProductWeekSales;
import com.alnedex.module.Line;
import com.alnedex.myView.LinesChartView;
import com.alnedex.util.Tools;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ChartFullActivity extends Activity {

	private LinearLayout chart_layout;
	private Button exitChart;
	private XYMultipleSeriesRenderer mMsRenderer;
	private XYMultipleSeriesDataset mXyMsDataset;
	private GraphicalView mChartView;
	private SalesOverViewEntryInitValue valueRequest;
	private MyHandler mHandler;
	private List<HotProductDaySales> mData = new ArrayList<HotProductDaySales>();
	/**
	 * Static, so the values from the most recent UiInit are shared by every instance.
	 */
	private static String flag;
	private static int pos;
	/**
	 * arg1 codes telling MyHandler which path produced the data. Only RESUME_HECHART makes it swap
	 * in a new renderer and dataset.
	 */
	private final static int RESUME_MYCHART = 0X01;
	private final static int RESUME_HECHART = 0X02;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.chart_full_main);
		UiInit();
		ChartInit();
		// AsyncDataLoad needs valueRequest and mHandler from UiInit and the renderer and dataset
		// from ChartInit, so this order is required.
		AsyncDataLoad();
	}

	private void AsyncDataLoad() {
		/**
		 * 获取数据
		 */
		if (Tools.isNetworkAvailable(getApplicationContext())) {
			new Thread(new Runnable() {
				public void run() {
					/*
					 * 这里的Line对象，封装了具体的每条线对象新的类，作为数据管理类
					 * 每条线的数据、标题、样式都在这里定义
					 */
					if (flag != null && (flag.equalsIgnoreCase("W")
							|| flag.equalsIgnoreCase("M"))) {
						// The series are written into the shared renderer and dataset on this
						// worker thread. The handler then paints them on the main thread.
						ChartRefresh(mMsRenderer, flag);
						Message mMsg = Message.obtain();
						mMsg.arg1 = RESUME_MYCHART;
						mHandler.sendMessage(mMsg);
					} else {
						// Requests period "Q" for the tab position. The day list it returns
						// replaces mData before the message is sent.
						HotProductEntryInitValue hotProductEntryInitValue = new HotProductEntryInitValue(
								ChartFullActivity.this, "Q", pos, mHandler, true);
						HotProductWeekSales hpws = hotProductEntryInitValue
								.getHotProductWeekSales();
						mData = hpws.getProductDayList();
						Message mMsg = Message.obtain();
						mMsg.arg1 = RESUME_HECHART;
						mHandler.sendMessage(mMsg);
					}

				}
			}).start();
		} else {

			new Thread(new Runnable() {
				public void run() {
					/*
					 * 这里的Line对象，封装了具体的每条线对象新的类，作为数据管理类
					 * 每条线的数据、标题、样式都在这里定义
					 */
					ArrayList<Line> weekLineList;
					// The offline path writes only an empty chart outline. A null list adds no
					// series.
					weekLineList = valueRequest.setEmpeyChart(mMsRenderer);
					if (weekLineList != null) {
						for (Line one : weekLineList) {
							DataWrite(one, mXyMsDataset, mMsRenderer);
						}
					}

					Message mMsg = Message.obtain();
					mMsg.arg1 = RESUME_MYCHART;
					mHandler.sendMessage(mMsg);
				}
			}).start();
		}
	}

	/**
	 * 图表重新渲染
	 */
	private void ChartRefresh(XYMultipleSeriesRenderer render, String flag) {
		ArrayList<Line> weekLineList;
		/*
		 * 这里的Line对象，封装了具体的每条线对象新的类，作为数据管理类 每条线的数据、标题、样式都在这里定义
		 */
		weekLineList = valueRequest.RefreshChart(render, flag);
		// A null or empty refresh result falls back to the empty chart, so the dataset still gets
		// the outline series.
		if (weekLineList != null && weekLineList.size() > 0) {
			for (Line one : weekLineList) {
				DataWrite(one, mXyMsDataset, mMsRenderer);
			}
		} else {
			weekLineList = valueRequest.setEmpeyChart(mMsRenderer);
			for (Line one : weekLineList) {
				DataWrite(one, mXyMsDataset, mMsRenderer);
			}
		}
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// The hot-product renderer and dataset are swapped in only while no chart view exists.
			// Later messages just repaint.
			if (mChartView == null) {
				if (msg.arg1 == RESUME_HECHART) {
					chart_layout = (LinearLayout) findViewById(R.id.chart_full_chart);
					LinesChartView averageObject = new LinesChartView();
					averageObject.intChartGraphicalViewData(
							ChartFullActivity.this, mData);
					// This renderer replaces the one from ChartInit, so setReader is applied again
					// to restore the same margins, label sizes and zoom buttons.
					mMsRenderer = averageObject.getRenderer();
					mMsRenderer.setChartTitle("周视图");
					setReader(mMsRenderer);
					mXyMsDataset = averageObject.getDataset();
				}
			}
			paintChart();
		}
	}

	/**
	 * The first call creates a time chart with month-day x labels and adds it to fill
	 * chart_layout. Later calls repaint the existing view, because the renderer and dataset were
	 * changed in place.
	 */
	void paintChart() {
		if (mChartView == null) {
			chart_layout = (LinearLayout) findViewById(R.id.chart_full_chart);
			mChartView = ChartFactory.getTimeChartView(this, mXyMsDataset,
					mMsRenderer, "MM-dd");
			mChartView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			// Applied to the same renderer object after the view is created, so the settings take
			// effect when it draws.
			mMsRenderer.setClickEnabled(true);
			mMsRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
			chart_layout.addView(mChartView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			mChartView.repaint();
		}
	}

	private void UiInit() {

		Intent mIntent = getIntent();
		flag = mIntent.getStringExtra("chart");
		// Defaults to 1 when the extra is absent.
		pos = mIntent.getIntExtra("tabClickPos", 0x01);
		// Created here on the main thread in onCreate, so its messages are handled on the main
		// thread.
		if (mHandler == null) {
			mHandler = new MyHandler();
		}
		valueRequest = new SalesOverViewEntryInitValue(this);
		exitChart = (Button) findViewById(R.id.chart_full_exitChart_btn);
		exitChart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Turns one Line into a TimeSeries by pairing xV[k] with yV[k] parsed as a double. For
	 * example, 7 dates with yV {"12","30",…} give 7 points. yV needs at least as many entries as
	 * xV, each numeric, or Double.valueOf throws. One series renderer is added per series, keeping
	 * renderer index k matched to dataset series k.
	 */
	private void DataWrite(Line mLine_object, XYMultipleSeriesDataset mXyMsDataBase,
			XYMultipleSeriesRenderer mXyMsRenderer) {
		TimeSeries mTimeSeries = new TimeSeries(
				mLine_object.getStrLineTitle());
		Date[] xV = mLine_object.getxV();
		String[] yV = mLine_object.getyV();
		int seriesLength = xV.length;
		for (int k = 0; k < seriesLength; k++) {
			mTimeSeries.add(xV[k], Double.valueOf(yV[k]));
		}
		mXyMsDataBase.addSeries(mTimeSeries);
		// add the data to the mXyMsDataset
		XYSeriesRenderer mXYSeriesRenderer = new XYSeriesRenderer();

		mXYSeriesRenderer.setPointStyle(mLine_object.getmPointStyle());
		mXYSeriesRenderer.setColor(mLine_object.getmColor());
		mXYSeriesRenderer.setFillPoints(true);
		mXYSeriesRenderer.setLineWidth(3);
		mXyMsRenderer.addSeriesRenderer(mXYSeriesRenderer);
		// add the mXYSeriesRenderer to the mMultipleSeriesRenderer
	}

	private void ChartInit() {

		mXyMsDataset = new XYMultipleSeriesDataset();
		mMsRenderer = valueRequest.getDefRenderer();

		setReader(mMsRenderer);
		// Eight x-axis labels. The y count of 12 is set again in setReader.
		mMsRenderer.setXLabels(8);// 横向刻度数量。
		mMsRenderer.setYLabels(12);

	}

	/**
	 * 设置刻度尺参数
	 */
	private void setReader(XYMultipleSeriesRenderer mMsRenderer) {
		mMsRenderer.setLegendHeight(80);// 下的图片示意区域的高度
		mMsRenderer.setShowGridY(true);
		mMsRenderer.setZoomButtonsVisible(true);
		// In achartengine order: top, left, bottom, right.
		mMsRenderer.setMargins(new int[] { 38, 46, 6, 10 });// 边界宽度。
		mMsRenderer.setChartTitleTextSize(28);
		mMsRenderer.setLabelsTextSize(15);// 横向和纵向的刻度表示的字体大小
		mMsRenderer.setLegendTextSize(15);// 底部示意图底部的文本的大小。
		mMsRenderer.setYLabels(12);// 纵向刻度数量。
		mMsRenderer.setInScroll(false);
	}

	@Override
	public void onBackPressed() {
		// overridePendingTransition runs right after finish, so the exit uses the slide animation.
		// The exit button also comes through here.
		finish();
		overridePendingTransition(R.anim.back_activity_slide_enter,
				R.anim.back_activity_slide_exit);
	}
}
