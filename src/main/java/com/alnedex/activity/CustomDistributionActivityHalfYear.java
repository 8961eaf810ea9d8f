/*
 * Loads half-year customer distribution data off the UI thread and shows it both as list rows and
 * as a pie chart. The required call order is: constructor, UiInit, ChartInit,
 * setConnectionStateListen, then AsyncDataLoad and paintChart. UiInit obtains valueRequest, which
 * ChartInit and the worker both need, and AsyncDataLoad calls the listener at once. AsyncDataLoad
 * starts a worker that runs RefreshData, which fetches data and posts a message to MyHandler. The
 * handler updates the adapter, rewrites the shared series and renderer that the chart view draws,
 * and reports the end of the request.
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

public class CustomDistributionActivityHalfYear {
    private Context mContext;
    private ListView listview;
    /**
     * Row maps built by the worker in RefreshData and read by MyHandler on the handler's thread
     * once the message arrives.
     */
    private ArrayList<HashMap<String, Object>> list;
    private CustomDistributionEntryInitValue valueRequest;
    private AdapteCustomDistribution mAdapter;
    private CustomDistributionActivity.ConnectionLis mConnectionLis;
    private MyHandler mHandler;
    private static final int RESUME_DATA = 1;
    private LinearLayout chartLayout;
    private DefaultRenderer mDefaultRenderer;
    private CategorySeries mCategorySeries;
    /**
     * Stays null until paintChart first runs, which is why the handler checks it before
     * repainting.
     */
    private GraphicalView mChartView;
    /**
     * Filled by ChartInit with seven colors, and read cyclically by ChartDataWrite.
     */
    private int[] ColorArray;

    public CustomDistributionActivityHalfYear(ListView listview, LinearLayout chartLayout, Context mContext) {
        this.listview = listview;
        this.mContext = mContext;
        this.chartLayout = chartLayout;
    }

    /**
     * With no network it does nothing, so neither beginConnect nor endConnect fires and the
     * listener's count stays balanced. The handler is made once, on the thread that calls this
     * method, so it delivers on that thread's Looper.
     */
    public void AsyncDataLoad() {
        if (Tools.isNetworkAvailable(mContext)) {
            if (mHandler == null)
                mHandler = new MyHandler();

            // Called before the worker starts, so the count rises before the matching endConnect
            // in MyHandler can lower it.
            mConnectionLis.beginConnect("开始请求3个月的客户分布数据");
            new Thread(new Runnable() {

                @Override
                public void run() {
                    RefreshData();
                }
            }).start();
        }
    }

    /**
     * This runs on the worker thread. The handler reads list only after the message below is sent,
     * and writes the items that the message carries to the chart.
     */
    private void RefreshData() {
        // A blocking fetch for period "Y", run on the worker thread.
        ArrayList<CustomDistributionItem> newData = valueRequest.RefreshListView("Y");
        list = valueRequest.Items2List(newData);
        Message mMsg = Message.obtain();
        mMsg.arg1 = RESUME_DATA;
        mMsg.obj = newData;
        mHandler.sendMessage(mMsg);
    }

    /**
     * A null or empty list is ignored and the current rows stay. The first non-empty list creates
     * and attaches the adapter, and later lists are swapped into it.
     */
    private void SetAdapteData(ArrayList<HashMap<String, Object>> list) {
        if (list != null && list.size() > 0) {
            if (mAdapter == null) {
                mAdapter = new AdapteCustomDistribution(mContext, list);
                listview.setAdapter(mAdapter);
            } else {
                mAdapter.changeData(list);
            }
        }
    }

    /**
     * Replaces the series and renderer's slices with at most 8. Colors cycle through the 7
     * entries of ColorArray, so with 8 or more items the eighth slice reuses ColorArray[0].
     */
    private void ChartDataWrite(ArrayList<CustomDistributionItem> items) {
        if (items != null) {
            mCategorySeries.clear();
            mDefaultRenderer.removeAllRenderers();
            int nowColor = 0;
            int size = items.size();

            // Only the first 8 items become slices, and the rest are dropped from the chart.
            if (size > 8) {
                int ColorSize = ColorArray.length;
                for (int i = 0; i < 8; i++) {
                    CustomDistributionItem item = items.get(i);
                    mCategorySeries.add(item.getLocation(), item.getPeopleCount().doubleValue());
                    SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
                    renderer.setColor(ColorArray[nowColor]);
                    nowColor++;
                    // Wraps the index back to 0 after the last color, so slice 8 gets
                    // ColorArray[0].
                    if (nowColor > ColorSize - 1) nowColor = 0;
                    mDefaultRenderer.addSeriesRenderer(renderer);
                }
            } else {
                for (CustomDistributionItem item : items) {
                    mCategorySeries.add(item.getLocation(), item.getPeopleCount().doubleValue());
                    SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
                    renderer.setColor(ColorArray[nowColor]);
                    nowColor++;
                    if (nowColor > ColorArray.length - 1) nowColor = 0;
                    mDefaultRenderer.addSeriesRenderer(renderer);
                }
            }

        }
    }

    class MyHandler extends Handler {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case RESUME_DATA:
                    listview.requestLayout();
                    SetAdapteData(list);
                    mAdapter.notifyDataSetChanged();
                    // The cast matches what RefreshData put in obj, the same fetched items that
                    // were turned into list.
                    ChartDataWrite((ArrayList<CustomDistributionItem>) msg.obj);
                    // If paintChart has not run yet, the chart is skipped here and shows the new
                    // slices when paintChart creates it from the same series.
                    if (mChartView != null)
                        mChartView.repaint();
                    mConnectionLis.endConnect("3个月的客户分布数据请求完毕");
                    break;
            }
        }
    }

    /**
     * The first call builds a pie view on mCategorySeries and mDefaultRenderer and fills
     * chartLayout with it. Later calls only repaint, because ChartDataWrite changes those same
     * objects. ChartInit must have run first.
     */
    public void paintChart() {
        if (mChartView == null) {
            mChartView = ChartFactory.getPieChartView(mContext, mCategorySeries, mDefaultRenderer);
            chartLayout.addView(mChartView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT)
            );
        } else {
            mChartView.repaint();
        }
    }

    /**
     * Shows one default item so the list has a row before real data arrives, and obtains the
     * shared request object that ChartInit and RefreshData use.
     */
    public void UiInit() {
        ArrayList<CustomDistributionItem> defData = new ArrayList<CustomDistributionItem>();
        defData.add(new CustomDistributionItem());
        valueRequest = CustomDistributionEntryInitValue.getInstance(mContext);
        ArrayList<HashMap<String, Object>> list = valueRequest.Items2List(defData);
        SetAdapteData(list);
    }

    /**
     * The first color comes from a resource and the other six are platform constants. The renderer
     * comes from valueRequest, so UiInit must run first.
     */
    public void ChartInit() {
        ColorArray = new int[]{
                mContext.getResources().getColor(R.color.fense),
                Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN,
                Color.RED, Color.GRAY
        };
        mCategorySeries = new CategorySeries("客户分布");
        mDefaultRenderer = valueRequest.getDefRenderer();
    }

    public void setConnectionStateListen(CustomDistributionActivity.ConnectionLis conLis) {
        mConnectionLis = conLis;
    }

}
