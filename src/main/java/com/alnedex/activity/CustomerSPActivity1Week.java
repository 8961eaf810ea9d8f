/*
 * Loads one week of customer performance data (period "W") off the UI thread into a ListView.
 * UiInit must run first to obtain the request object and show one placeholder row.
 * setConnectionStateListen comes next, since AsyncDataLoad calls beginConnect. The worker stores
 * the new rows in list and posts an empty message, and MyHandler then reads list, updates the
 * adapter and ends the request.
 */
package com.alnedex.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.alnedex.adapter.AdapteCustonmerSP;
import com.alnedex.api.CustomerSPEntryInitValue;
import com.alnedex.module.CustomSPItem;
import com.alnedex.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomerSPActivity1Week {
    private Context mContext;
    private ListView listview;
    private ArrayList<HashMap<String, Object>> list;
    private CustomerSPEntryInitValue valueRequest;
    private AdapteCustonmerSP mAdapter;
    private CustomerSPActivity.ConnectionLis mConnectionLis;
    private MyHandler mHandler;
    private static final int REFRESH_LISTVIEW = 1;

    public CustomerSPActivity1Week(ListView listview, Context context) {
        this.listview = listview;
        this.mContext = context;
    }

    /**
     * With no network, nothing is started and the listener is not called. The handler is created
     * once, on the calling thread.
     */
    public void AsyncDataLoad() {
        if (Tools.isNetworkAvailable(mContext)) {
            if (mHandler == null)
                mHandler = new MyHandler();

            mConnectionLis.beginConnect("开始请求一周的客户绩效数据");
            new Thread(new Runnable() {

                @Override
                public void run() {
                    RefreshData();
                }
            }).start();
        }
    }

    private void RefreshData() {
        ArrayList<CustomSPItem> newData = valueRequest.RefreshListView("W");
        // The message carries no data, so MyHandler depends on this field having been written
        // before sendMessage.
        list = valueRequest.SetData(newData);
        Message mMsg = Message.obtain();
        mMsg.arg1 = REFRESH_LISTVIEW;
        mHandler.sendMessage(mMsg);
    }

    public void UiInit() {
        ArrayList<CustomSPItem> defData = new ArrayList<CustomSPItem>();
        defData.add(new CustomSPItem());
        valueRequest = CustomerSPEntryInitValue.getInstance(mContext);
        ArrayList<HashMap<String, Object>> list = valueRequest.SetData(defData);
        SetAdapteData(list);
    }

    /**
     * Unlike a null list, an empty one is still passed to the adapter and clears the rows.
     */
    private void SetAdapteData(ArrayList<HashMap<String, Object>> list) {
        if (list != null) {
            if (mAdapter == null) {
                mAdapter = new AdapteCustonmerSP(mContext, list,listview);
                listview.setAdapter(mAdapter);
            } else {
                mAdapter.changeData(list);
            }
        }
    }

    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case REFRESH_LISTVIEW:
                    listview.requestLayout();
                    SetAdapteData(list);
                    mAdapter.notifyDataSetChanged();
                    // Lowers the activity's shared request count, which hides the progress bar
                    // once every page has finished.
                    mConnectionLis.endConnect("一周的客户绩效数据请求完毕");
                    break;
            }
        }
    }

    public void setConnectionStateListen(CustomerSPActivity.ConnectionLis conLis) {
        mConnectionLis = conLis;
    }
}
