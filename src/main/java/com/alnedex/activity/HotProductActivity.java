/*
 * Shows five swipeable pages of hot-product sales, each with a chart and a list, under five tab
 * headers with a cursor image that slides to the selected tab. onCreate sets up the title-bar
 * buttons, measures the cursor, wires the headers, then builds the pager and loads page 1; pages 2
 * to 5 look up their views and load only the first time the cursor animation to them ends. With a
 * network, a load runs on a worker thread and its result returns through mHandler to setData on
 * the UI thread; without one, setData runs at once on the current mData and productName.
 * reqestCount tracks loads in flight so the progress bar hides when the last one returns, and the
 * config screen's result can reload pages already built.
 */
package com.alnedex.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alnedex.R;
import com.alnedex.adapter.AdapterHotProduct;
import com.alnedex.adapter.AdapterPageView;
import com.alnedex.api.HotProductEntryInitValue;
import com.alnedex.base.BaseActivity;
import com.alnedex.module.HotProductDaySales;
import com.alnedex.module.HotProductWeekSales;
import com.alnedex.myView.LinesChartView;
import com.alnedex.util.Tools;
import com.alnedex.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.GraphicalView;

public class HotProductActivity extends BaseActivity {
	private ViewPager mPager;
	private List<View> listViews; // Tab页面列表

	private ImageView cursor;// 动画图片
	private TextView t1, t2, t3, t4, t5;// 页卡头标
	private View v1, v2, v3, v4, v5;
	/**
	 * Left margin that centres the cursor inside one fifth of the screen; set by InitImageView and
	 * read when the page listener is built.
	 */
	private int offset = 0;// 动画图片偏移量
	private int bmpW;// 动画图片宽度
	/**
	 * Page the cursor currently sits under; onPageSelected reads it as the animation's start
	 * position, then overwrites it with the new page.
	 */
	private int currIndex = 0;// 当前页卡编号

	private Resources mResources;
	private Context mContext;
	/**
	 * Per-page slots indexed by sort minus 1. A null list view means that page's views were never
	 * looked up, which onPageSelected and onActivityResult use as the "not built yet" test.
	 */
	private ListView[] listViewlList = new ListView[5];
	private LinearLayout[] chartLinearLayout = new LinearLayout[5];
	private TextView[] tvProductName = new TextView[5];
	private GraphicalView[] mChartView = new GraphicalView[5];
	private AdapterHotProduct[] adapter = new AdapterHotProduct[5];

	/**
	 * Result of the most recent load, shared by every page: setData reads these rather than taking
	 * them as parameters, so the no-network path shows whatever the last load left here.
	 */
	private List<HotProductDaySales> mData = new ArrayList<HotProductDaySales>();
	private String productName = "";
	/**
	 * Number of background loads started but not yet handled; the progress bar stays visible while
	 * it is above zero.
	 */
	int reqestCount;

	/**
	 * Sort of the page filled most recently by setData; it becomes the chart view's id, which the
	 * chart click forwards as tabClickPos.
	 */
	private static int tabPos = 0;// 点击状态
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.hot_product_view_page_main);
		mContext = this;
				
		// Order matters: init sets mResources for the tab colour changes, and InitImageView must
		// set offset and bmpW before InitViewPager builds MyOnPageChangeListener, whose step
		// distances are computed once from them.
		init();
		InitImageView();
		InitTextView();
		InitViewPager();

	}

	private void init() {
		reqestCount = 0;
		mResources = getResources();
		setMainitle(R.string.hot_p_act_name);

		Button configB = getRightBtn();
		configB.setBackgroundResource(R.drawable.hop_product_config_btn);
		configB.setText("配置");
		configB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HotProductActivity.this,
						HotProductConfigActivity.class);
				// onActivityResult does not check this request code; it only reads the "refresh"
				// extra from whatever data comes back.
				startActivityForResult(intent, 66);
				overridePendingTransition(R.anim.start_activity_slide_enter,
						R.anim.start_activity_slide_exit);

			}
		});

		Button backB = getLeftBtn();
		backB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.hot_product_vPager);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		/** 先初始化第一個頁面 **/
		v1 = mInflater.inflate(R.layout.hotproduct_main, null);
		{
			// Only page 1 has its views looked up and loaded here; the other four are inflated but
			// stay empty until first selected.
			listViewlList[0] = (ListView) v1
					.findViewById(R.id.hotproduct_lv_centerview_data);
			chartLinearLayout[0] = (LinearLayout) v1
					.findViewById(R.id.hotproduct_ll_centerview_chart);
			tvProductName[0] = (TextView) v1
					.findViewById(R.id.hotproduct_tv_product_name);
		}
		// Runs before the pager adapter is set; without a network setData fills v1 right away,
		// which works because v1's views were just looked up.
		AsyncDataLoad(1, true);
		listViews.add(v1);
		v2 = mInflater.inflate(R.layout.hotproduct_main, null);
		listViews.add(v2);
		v3 = mInflater.inflate(R.layout.hotproduct_main, null);
		listViews.add(v3);
		v4 = mInflater.inflate(R.layout.hotproduct_main, null);
		listViews.add(v4);
		v5 = mInflater.inflate(R.layout.hotproduct_main, null);
		listViews.add(v5);

		mPager.setAdapter(new AdapterPageView(listViews));
		mPager.setCurrentItem(0);
		// Created after InitImageView, so the listener's distance fields see the real offset and
		// bmpW.
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 初始化头标
	 */
	private void InitTextView() {
		t1 = (TextView) findViewById(R.id.hot_product_tab1_tv);
		t2 = (TextView) findViewById(R.id.hot_product_tab2_tv);
		t3 = (TextView) findViewById(R.id.hot_product_tab3_tv);
		t4 = (TextView) findViewById(R.id.hot_product_tab4_tv);
		t5 = (TextView) findViewById(R.id.hot_product_tab5_tv);

		t1.setOnClickListener(new MyOnClickListener(0));
		t2.setOnClickListener(new MyOnClickListener(1));
		t3.setOnClickListener(new MyOnClickListener(2));
		t4.setOnClickListener(new MyOnClickListener(3));
		t5.setOnClickListener(new MyOnClickListener(4));
	}

	/**
	 * 
	 * Tab点击监听
	 * 
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View arg0) {
			// Changing the current item fires onPageSelected, which moves the cursor and recolours
			// the headers, so a tap and a swipe take the same path.
			mPager.setCurrentItem(index);
		}
	}

	/**
	 * 
	 * 页卡切换监听
	 * 
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Distance between two neighbouring tab cursor positions, about a fifth of the screen:
		 * with offset 58 and bmpW 100 it is 58*2+100 = 216. Page n's cursor sits n times this to
		 * the right of its start.
		 */
		int one = offset * 2 + bmpW;
		int two = one * 2;
		int three = one * 3;
		int fore = one * 4;
		int five = one * 5;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			Animation animation = null;
			// Each case translates the cursor from the X of the old page (currIndex times one) to
			// the X of the new page (arg0 times one), for example page 1 to page 3 moves from 216
			// to 648.
			switch (arg0) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, 0, 0, 0);
				} else if (currIndex == 4) {
					animation = new TranslateAnimation(fore, 0, 0, 0);
				} else if (currIndex ==5) {
					animation = new TranslateAnimation(five, 0, 0, 0);
				}
				// Updated before the animation runs, so a second swipe during the 200 ms starts
				// from the new page's position.
				currIndex = arg0;
				// A TranslateAnimation does not move the view itself, so fill-after is what keeps
				// the cursor under the selected tab.
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(200);
				cursor.startAnimation(animation);

				animation.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The selected header turns black and the other four white; this happens
						// only when the slide ends.
						t1.setTextColor(mResources.getColor(R.color.black));
						t2.setTextColor(mResources.getColor(R.color.white));
						t3.setTextColor(mResources.getColor(R.color.white));
						t4.setTextColor(mResources.getColor(R.color.white));
						t5.setTextColor(mResources.getColor(R.color.white));
					}
				});
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, one, 0, 0);
				} else if (currIndex == 4) {
					animation = new TranslateAnimation(fore, one, 0, 0);
				} else if (currIndex == 5) {
					animation = new TranslateAnimation(five, one, 0, 0);
				}
				currIndex = arg0;
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(200);
				cursor.startAnimation(animation);
				animation.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// 初始化第二個頁面
						if (listViewlList[1] == null) {
							// First visit to page 2: its views are looked up once, and because the
							// slot is no longer null later visits skip both the lookup and the
							// load.
							listViewlList[1] = (ListView) v2
									.findViewById(R.id.hotproduct_lv_centerview_data);
							chartLinearLayout[1] = (LinearLayout) v2
									.findViewById(R.id.hotproduct_ll_centerview_chart);
							tvProductName[1] = (TextView) v2
									.findViewById(R.id.hotproduct_tv_product_name);
							View layout = v2
									.findViewById(R.id.hotproduct_ClvLL);
							ViewGroup.LayoutParams layoutParams = layout
									.getLayoutParams();
							// Sets the stored height of the page's hotproduct_ClvLL container to
							// WRAP_CONTENT so it follows its content instead of the layout's
							// value.
							layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
							AsyncDataLoad(2, true);
						}

						t1.setTextColor(mResources.getColor(R.color.white));
						t2.setTextColor(mResources.getColor(R.color.black));
						t3.setTextColor(mResources.getColor(R.color.white));
						t4.setTextColor(mResources.getColor(R.color.white));
						t5.setTextColor(mResources.getColor(R.color.white));
					}
				});
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, two, 0, 0);
				} else if (currIndex == 4) {
					animation = new TranslateAnimation(fore, two, 0, 0);
				} else if (currIndex ==5) {
					animation = new TranslateAnimation(five, two, 0, 0);
				}
				currIndex = arg0;
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(200);
				cursor.startAnimation(animation);
				animation.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// 初始化第三個頁面
						if (listViewlList[2] == null) {
							listViewlList[2] = (ListView) v3
									.findViewById(R.id.hotproduct_lv_centerview_data);
							chartLinearLayout[2] = (LinearLayout) v3
									.findViewById(R.id.hotproduct_ll_centerview_chart);
							tvProductName[2] = (TextView) v3
									.findViewById(R.id.hotproduct_tv_product_name);
							View layout = v3
									.findViewById(R.id.hotproduct_ClvLL);
							ViewGroup.LayoutParams layoutParams = layout
									.getLayoutParams();
							layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
							AsyncDataLoad(3, true);
						}

						t1.setTextColor(mResources.getColor(R.color.white));
						t2.setTextColor(mResources.getColor(R.color.white));
						t3.setTextColor(mResources.getColor(R.color.black));
						t4.setTextColor(mResources.getColor(R.color.white));
						t5.setTextColor(mResources.getColor(R.color.white));

					}
				});
				break;
			case 3:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, three, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, three, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, three, 0, 0);
				} else if (currIndex == 4) {
					animation = new TranslateAnimation(fore, three, 0, 0);
				} else if (currIndex == 5) {
					animation = new TranslateAnimation(five, three, 0, 0);
				}
				currIndex = arg0;
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(200);
				cursor.startAnimation(animation);

				animation.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// 初始化第四個頁面
						if (listViewlList[3] == null) {
							listViewlList[3] = (ListView) v4
									.findViewById(R.id.hotproduct_lv_centerview_data);
							chartLinearLayout[3] = (LinearLayout) v4
									.findViewById(R.id.hotproduct_ll_centerview_chart);
							tvProductName[3] = (TextView) v4
									.findViewById(R.id.hotproduct_tv_product_name);
							View layout = v4
									.findViewById(R.id.hotproduct_ClvLL);
							ViewGroup.LayoutParams layoutParams = layout
									.getLayoutParams();
							layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
							AsyncDataLoad(4, true);
						}

						t1.setTextColor(mResources.getColor(R.color.white));
						t2.setTextColor(mResources.getColor(R.color.white));
						t3.setTextColor(mResources.getColor(R.color.white));
						t4.setTextColor(mResources.getColor(R.color.black));
						t5.setTextColor(mResources.getColor(R.color.white));

					}
				});
				break;
			case 4:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, fore, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, fore, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, fore, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, fore, 0, 0);
				} else if (currIndex == 5) {
					animation = new TranslateAnimation(five, fore, 0, 0);
				}
				currIndex = arg0;
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(200);
				cursor.startAnimation(animation);

				animation.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// 初始化第五個頁面
						if (listViewlList[4] == null) {
							listViewlList[4] = (ListView) v5
									.findViewById(R.id.hotproduct_lv_centerview_data);
							chartLinearLayout[4] = (LinearLayout) v5
									.findViewById(R.id.hotproduct_ll_centerview_chart);
							tvProductName[4] = (TextView) v5
									.findViewById(R.id.hotproduct_tv_product_name);
							
							// Unlike pages 2 to 4, page 5 starts its load before the height
							// change; with no network setData runs here synchronously, before that
							// change.
							AsyncDataLoad(5, true);
							View layout = v5
									.findViewById(R.id.hotproduct_ClvLL);
							ViewGroup.LayoutParams layoutParams = layout
									.getLayoutParams();
							layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
						}

						t1.setTextColor(mResources.getColor(R.color.white));
						t2.setTextColor(mResources.getColor(R.color.white));
						t3.setTextColor(mResources.getColor(R.color.white));
						t4.setTextColor(mResources.getColor(R.color.white));
						t5.setTextColor(mResources.getColor(R.color.black));

					}
				});
				break;
			default:
				break;
			}

		}

	}

	/**
	 * 初始化动画图片
	 */
	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.hot_product_cursor);
		// Width of the tab cursor bitmap in pixels, used both for the centring offset and for the
		// step between tabs.
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.activity_tab_s).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
	    int screenW = dm.widthPixels;
		// Centres the cursor in the first fifth: on a 1080-pixel screen with a 100-pixel bitmap,
		// (216 - 100) / 2 = 58.
		offset = (screenW / 5 - bmpW) / 2;
		Matrix matrix = new Matrix();
		// Places the cursor under tab 1; the page animations move it relative to this position.
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
	}
	
	/**
	 * 异步加载数据
	 * @param sort
	 */
	private void AsyncDataLoad(int sort,boolean asyn) {
		// With a network it shows the progress bar, counts the request and loads on a new thread;
		// otherwise it fills the page at once from the shared mData and productName.
		if(Tools.isNetworkAvailable(mContext)){
			viewProgressBar();
			++reqestCount;
			new Thread(new UpdateUiThread(sort,asyn)).start();
		} else {
			setData(sort);
		}
	}
	
	/**
	 * sort is 1-based and maps to slot sort minus 1, so it must be 1 to 5, and that page's views
	 * must already be looked up or the setText call fails.
	 */
	private void setData(int sort){
		HotProductActivity.tabPos = sort;
		int i = sort-1;
		tvProductName[i].setText(productName);
		LinesChartView averageObject = new LinesChartView();
		mChartView[i] = averageObject.getChartGraphicalView(mContext, mData);
		// A reload replaces the chart drawn before. If no chart view is returned, the chart area
		// is left empty, but the list is still filled.
		chartLinearLayout[i].removeAllViews();
		if (mChartView[i] != null) {
			// The id carries the page's sort, so the click handler can tell ChartFullActivity
			// which page's chart was tapped.
			mChartView[i].setId(tabPos);
			mChartView[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(HotProductActivity.this,ChartFullActivity.class);
					mIntent.putExtra("tabClickPos", v.getId());
					startActivity(mIntent);
					overridePendingTransition(R.anim.start_activity_slide_enter,
							R.anim.start_activity_slide_exit);
				}
			});

			chartLinearLayout[i].addView(mChartView[i], new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		
		// A new adapter is built on each load over the current mData, replacing the one from any
		// earlier load of this page.
		adapter[i] = new AdapterHotProduct(mContext,mData);
		listViewlList[i].setAdapter(adapter[i]);
		adapter[i].notifyDataSetChanged();
		// Called after the adapter is set, so it measures against the newly loaded rows.
		Utility.setListViewHeightBasedOnChildren(listViewlList[i]);
	}

	@Override
	public void onBackPressed() {
		// Finishing first and then overriding the transition swaps the default exit animation for
		// the zoom animation.
		finish();
		overridePendingTransition(R.anim.back_activity_zoom_enter,
				R.anim.back_activity_zoom_exit);
	}

	/**
	 * 处理加载完成的消息
	 */
	private Handler mHandler = new Handler() {

		// Runs on the thread that created the Handler, the UI thread here, so the views can be
		// touched; it copies the result into the shared fields before setData reads them.
		public void handleMessage(Message msg) {
			// msg.what carries the 1-based sort, and it picks the page slot that is filled. msg.obj
			// carries that load's own result, so loads that run at once don't mix their data.
			HotProductWeekSales hpws = (HotProductWeekSales) msg.obj;
			mData = hpws.getProductDayList();
			productName = hpws.getProductName();
			setData(msg.what);
			// Decrements after filling the page, so the bar hides only after the last outstanding
			// load, for example after the third of three loads started together.
			reqestCount--;
			if (reqestCount == 0)
				hideProgressBar();
		}
	};

	private void sendMessage(int sort, HotProductWeekSales hpws) {
		// obtain takes a Message from the shared pool instead of allocating a new one for every
		// load.
		Message message = Message.obtain();
		message.what = sort;
		message.obj = hpws;
		mHandler.sendMessage(message);
	}

	/**
	 * 加载数据
	 * 
	 */
	class UpdateUiThread implements Runnable {
		int sort;
		/**
		 * Passed on unchanged to HotProductEntryInitValue: true for the first load of a page,
		 * false for reloads requested by the config screen.
		 */
		boolean asyn;
		UpdateUiThread(int sort,boolean asyn) {
			this.sort = sort;
			this.asyn = asyn;
		}

		public void run() {
			
			HotProductEntryInitValue hotProductEntryInitValue = new HotProductEntryInitValue(
					mContext, "Q", sort, mHandler,asyn);
			
			// The fetch runs on this worker thread; only the finished result crosses to the UI
			// thread through sendMessage.
			HotProductWeekSales hpws = hotProductEntryInitValue.getHotProductWeekSales();
			// Each load has its own day list, empty when there is no data, so the page shows no
			// rows instead of a previous page's data.
			sendMessage(sort, hpws);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request and result codes are ignored, and a null data intent or a missing "refresh"
		// array does nothing.
		if (data != null) {
			int[] needToRefushIdes = data.getIntArrayExtra("refresh");
			if (needToRefushIdes != null) {
				// Element i is paired with page slot i and holds the sort to reload. For {1, 0,
				// 3}, page 1 reloads, slot 1 is skipped because of the 0, and slot 2 reloads with
				// sort 3 only if page 3 was already visited.
				for(int i = 0;i<needToRefushIdes.length;i++){
					if (listViewlList[i] != null&&needToRefushIdes[i]>0)
						AsyncDataLoad(needToRefushIdes[i],false);
				}
			}
		}
	}
	
}
