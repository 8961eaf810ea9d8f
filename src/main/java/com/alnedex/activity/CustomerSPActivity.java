/*
 * Runs a three-tab screen: a ViewPager of three list pages, with a cursor image that slides under
 * the tab headers. The first page's loader starts in onCreate. The second and third pages build
 * their loaders only when the cursor animation to them first ends. All loaders share one
 * ConnectionLis, which counts requests in flight and shows the base progress bar while that count
 * is above zero. Touches, page-scroll state changes and onDestroy all call
 * AdapteCustonmerSP.disPop.
 */
package com.alnedex.activity;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alnedex.R;
import com.alnedex.adapter.AdapteCustonmerSP;
import com.alnedex.adapter.AdapterPageView;
import com.alnedex.base.BaseActivity;
import com.alnedex.module.ConnectionStat;

import java.util.ArrayList;
import java.util.List;

public class CustomerSPActivity extends BaseActivity {
    public static final String CLOSED_ACTIVITY_ACTION = null;

    private ImageView cursor;// 动画图片
    private TextView t1, t2, t3;// 页卡头标
    private ViewPager mPager;// 页卡内容
    private List<View> listViews;// Tab页面列表
    private ListView lv1, lv2, lv3;
    private int offset = 0;// 动画图片偏移量
    private int currIndex = 0;// 当前页卡编号
    private int bmpW;// 动画图片宽度
    private Resources res;
    private View v1, v2, v3;
    private ConnectionLis conLis;
    /**
     * Counts this screen's requests still in flight across all pages.
     */
    int reqestCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.custom_sp_view_page_main);
        // Starts the in-flight count at zero for the ConnectionLis shared by every page loader.
        reqestCount = 0;
        res = getResources();
        conLis = new ConnectionLis();
        setMainitle("客服绩效");
        super.hideRightBtn();
        super.getLeftBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Routes the title bar's left button through onBackPressed so it gets the same
                // exit animation.
                onBackPressed();
            }
        });

        // InitImageView must run before InitViewPager, because MyOnPageChangeListener reads offset
        // and bmpW in its field initializers when it is built at the end of InitViewPager.
        InitImageView();
        InitTextView();
        InitViewPager();
    }

    @Override
    protected void onDestroy() {
        AdapteCustonmerSP.disPop();
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch dismisses the popup before normal dispatch goes on.
        AdapteCustonmerSP.disPop();
        return super.dispatchTouchEvent(ev);
    }

    private void InitTextView() {
        t1 = (TextView) findViewById(R.id.custom_sp_tab1_tv);
        t2 = (TextView) findViewById(R.id.custom_sp_tab2_tv);
        t3 = (TextView) findViewById(R.id.custom_sp_tab3_tv);

        t1.setOnClickListener(new MyOnClickListener(0));
        t2.setOnClickListener(new MyOnClickListener(1));
        t3.setOnClickListener(new MyOnClickListener(2));
    }

    private void InitViewPager() {
        mPager = (ViewPager) findViewById(R.id.custom_sp_vPager);
        listViews = new ArrayList<>();
        LayoutInflater mInflater = getLayoutInflater();
        v1 = mInflater.inflate(R.layout.customer_sp_main, null);
        LinearLayout ClvllView = (LinearLayout) v1.findViewById(R.id.custom_sp_Cl);
        // Lets the page's header block take only the height its content needs.
        ClvllView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lv1 = (ListView) v1.findViewById(R.id.custom_sp_listView);
        // The first page loads at once. UiInit supplies the request object and placeholder row,
        // and the listener must be set before AsyncDataLoad because that method calls
        // beginConnect.
        CustomerSPActivityYesterday yesD = new CustomerSPActivityYesterday(lv1, this);
        yesD.UiInit();
        yesD.setConnectionStateListen(conLis);
        yesD.AsyncDataLoad();
        listViews.add(v1);
        v2 = mInflater.inflate(R.layout.customer_sp_main, null);
        // The second and third pages are inflated now, but their loaders wait until those tabs are
        // first shown.
        listViews.add(v2);
        v3 = mInflater.inflate(R.layout.customer_sp_main, null);
        listViews.add(v3);
        mPager.setAdapter(new AdapterPageView(listViews));
        mPager.setCurrentItem(0);
        // The listener is attached after setCurrentItem(0), so the starting page runs no animation
        // and no load.
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    private void InitImageView() {
        cursor = (ImageView) findViewById(R.id.custom_sp_cursor);
        bmpW = BitmapFactory
                .decodeResource(getResources(), R.drawable.activity_tab_h).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Centers the cursor in the first third of the screen. For example, screenW 1080 and bmpW
        // 120 give (360 - 120) / 2 = 120.
        offset = (screenW / 3 - bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置

    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * The distance from one tab's cursor position to the next. With offset 120 and bmpW 120,
         * one is 360 and two is 720.
         */
        int one = offset * 2 + bmpW;
        int two = one * 2;

        @Override
        public void onPageScrollStateChanged(int state) {
            AdapteCustonmerSP.disPop();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Each case builds a slide from the cursor position of currIndex to that of the new
            // page, then stores the new index straight away.
            Animation animation = null;
            switch (position) {
                case 0:
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(one, 0, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(two, 0, 0, 0);
                    }
                    currIndex = position;
                    animation.setFillAfter(true);
                    animation.setDuration(200);
                    cursor.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }

                        @Override
                        public void onAnimationStart(Animation arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            // The selected tab's header turns black and the other two turn white.
                            t1.setTextColor(res.getColor(R.color.black));
                            t2.setTextColor(res.getColor(R.color.white));
                            t3.setTextColor(res.getColor(R.color.white));
                            v1.findViewById(R.id.custom_sp_Cl).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        }
                    });
                    break;
                case 1:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(0, one, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(two, one, 0, 0);
                    }
                    currIndex = position;
                    animation.setFillAfter(true);
                    animation.setDuration(200);
                    cursor.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }

                        @Override
                        public void onAnimationStart(Animation arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            // The null check runs the week loader only the first time this tab's
                            // animation ends, and later visits only recolor the headers.
                            if (lv2 == null) {
                                lv2 = (ListView) v2.findViewById(R.id.custom_sp_listView);
                                CustomerSPActivity1Week weekAct = new CustomerSPActivity1Week(lv2, CustomerSPActivity.this);
                                weekAct.UiInit();
                                weekAct.setConnectionStateListen(conLis);
                                weekAct.AsyncDataLoad();
                                v2.findViewById(R.id.custom_sp_Cl).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            }
                            t1.setTextColor(res.getColor(R.color.white));
                            t2.setTextColor(res.getColor(R.color.black));
                            t3.setTextColor(res.getColor(R.color.white));
                        }
                    });
                    break;
                case 2:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(0, two, 0, 0);
                    } else if (currIndex == 1) {
                        animation = new TranslateAnimation(one, two, 0, 0);
                    }
                    currIndex = position;
                    animation.setFillAfter(true);
                    animation.setDuration(200);
                    cursor.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }

                        @Override
                        public void onAnimationStart(Animation arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            // Like the second tab, the month loader is built and started once, the
                            // first time this tab is reached.
                            if (lv3 == null) {
                                lv3 = (ListView) v3.findViewById(R.id.custom_sp_listView);
                                CustomerSPActivity1Month monthAct = new CustomerSPActivity1Month(lv3, CustomerSPActivity.this);
                                monthAct.UiInit();
                                monthAct.setConnectionStateListen(conLis);
                                monthAct.AsyncDataLoad();
                                v3.findViewById(R.id.custom_sp_Cl).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            }
                            t1.setTextColor(res.getColor(R.color.white));
                            t2.setTextColor(res.getColor(R.color.white));
                            t3.setTextColor(res.getColor(R.color.black));
                        }
                    });
                    break;
            }
        }
    }

    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int position) {
            index = position;
        }

        @Override
        public void onClick(View v) {
            // Only moves the pager. The animation, recoloring and lazy loading happen in
            // MyOnPageChangeListener.onPageSelected.
            mPager.setCurrentItem(index);
        }
    }

    /**
     * Tracks overlapping requests from all pages. If the week and month loads are both running,
     * the count is 2, and the bar hides only when the second one ends and the count reaches 0.
     */
    class ConnectionLis extends ConnectionStat {

        @Override
        public void beginConnect(String msg) {
            reqestCount++;
            viewProgressBar();
        }

        @Override
        public void endConnect(String msg) {
            reqestCount--;
            if (reqestCount == 0)
                hideProgressBar();
        }

        @Override
        public void sucessfull(String msg) {
        }

        @Override
        public void failed(String msg) {
        }

    }

    @Override
    public void onBackPressed() {
        // The custom exit transition is applied right after finish, so this screen zooms out when
        // it leaves.
        finish();
        overridePendingTransition(R.anim.back_activity_zoom_enter, R.anim.back_activity_zoom_exit);
    }
}
