/*
 * Builds a three-tab screen: tab labels, a sliding cursor image and a ViewPager holding three
 * pages inflated from the same layout, each with a list and a pie-chart container. The first page
 * is filled as soon as the screen is created, by a CustomDistributionActivity1Month helper. The
 * second and third are filled only when the cursor animation toward them first ends, by 3Month and
 * HalfYear helpers. Every helper reports the start and end of its request to the one shared
 * ConnectionLis, which keeps the progress bar visible until all open requests have finished.
 * InitImageView must run before InitViewPager, because the page-change listener reads offset and
 * bmpW when it is built.
 */
package com.alnedex.activity;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alnedex.R;
import com.alnedex.adapter.AdapterPageView;
import com.alnedex.base.BaseActivity;
import com.alnedex.module.ConnectionStat;

import java.util.ArrayList;
import java.util.List;

public class CustomDistributionActivity extends BaseActivity {
	private ViewPager mPager;
	private List<View> listViews;
	private ImageView cursor;

	private TextView t1, t2, t3;

	/**
	 * Index of the page the cursor currently sits under; onPageSelected reads it to pick where the
	 * slide starts, then overwrites it.
	 */
	private int currIndex = 0;

	/**
	 * Pixel width of the tab highlight bitmap, measured in InitImageView.
	 */
	private int bmpW;

	/**
	 * Left margin in pixels that centers the cursor inside the first third of the screen width.
	 */
	private int offset = 0;

	private View v1, v2, v3;

	private ListView lv2, lv3, lv1;
	/**
	 * A single instance handed to every page helper, so that reqestCount covers the requests of
	 * all three pages together.
	 */
	private ConnectionLis conLis;
	
	private Resources mResources;
	/**
	 * Counts this screen's requests still open across all pages.
	 */
	int reqestCount;

	public static final String CLOSED_ACTIVITY_ACTION = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentLayout(R.layout.custom_distribution_view_page_main);
		reqestCount = 0;
		mResources = this.getResources();
		conLis = new ConnectionLis();
		setMainitle("客户分布");
		super.hideRightBtn();
		super.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Order matters: InitImageView sets offset and bmpW, and InitViewPager then builds
		// MyOnPageChangeListener, whose field initializers copy those values once.
		InitImageView();
		InitTextView();
		InitViewPager();
	}

	private void InitTextView() {
		t1 = (TextView) findViewById(R.id.custom_distribution_tab1_tv);
		t2 = (TextView) findViewById(R.id.custom_distribution_tab2_tv);
		t3 = (TextView) findViewById(R.id.custom_distribution_tab3_tv);

		// Each tab's index equals the position of its page in listViews.
		t1.setOnClickListener(new MyOnClickListener(0));
		t2.setOnClickListener(new MyOnClickListener(1));
		t3.setOnClickListener(new MyOnClickListener(2));
	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int tabIndex) {
			index = tabIndex;
		}

		@Override
		public void onClick(View view) {
			// Changing the page fires onPageSelected, so a tap on a tab moves the cursor and
			// recolors the tabs just as a swipe does.
			mPager.setCurrentItem(index);
		}
	}

	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.custom_distribution_vPager);
		listViews = new ArrayList<View>();

		LayoutInflater mInflater = getLayoutInflater();
		v1 = mInflater.inflate(R.layout.custom_distribution_main, null);
		lv1 = (ListView) v1.findViewById(R.id.custom_distribution_listView);
		LinearLayout chartLayout = (LinearLayout) v1
				.findViewById(R.id.custom_distribution_chart);
		// UiInit must come before ChartInit, which takes its renderer from the request object that
		// UiInit fetches. The listener must be set before AsyncDataLoad, which calls beginConnect
		// on it right away.
		CustomDistributionActivity1Month custom_Dis_1Month = new CustomDistributionActivity1Month(
				lv1, chartLayout, this);
		custom_Dis_1Month.UiInit();
		custom_Dis_1Month.ChartInit();
		custom_Dis_1Month.setConnectionStateListen(conLis);
		custom_Dis_1Month.AsyncDataLoad();
		custom_Dis_1Month.paintChart();

		listViews.add(v1);

		// Pages two and three start empty; their helpers are created later, in onPageSelected.
		v2 = mInflater.inflate(R.layout.custom_distribution_main, null);
		listViews.add(v2);
		
		v3 = mInflater.inflate(R.layout.custom_distribution_main, null);
		listViews.add(v3);

		// The adapter serves listViews in order, so page i is the view built for tab i.
		mPager.setAdapter(new AdapterPageView(listViews));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Distance in pixels between two neighbouring cursor positions. Example: a screen 1080
		 * wide and a bitmap 120 wide give offset (360 - 120) / 2 = 120, so one = 120 * 2 + 120 =
		 * 360 and two = 720, which are the cursor's shifts under tabs 2 and 3.
		 */
		int one = offset * 2 + bmpW;
		int two = one * 2;

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			switch (position) {
			case 0:
				if (currIndex == 1) {
					// The X values are shifts from the cursor's laid-out position: 0 is tab 1, one
					// is tab 2, two is tab 3.
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				currIndex = position;
				// Keeps the cursor at its destination after the slide; without this it would jump
				// back to its starting tab.
				animation.setFillAfter(true);
				animation.setDuration(200);
				cursor.startAnimation(animation);
				
				animation.setAnimationListener(new Animation.AnimationListener(){
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						t1.setTextColor(mResources.getColor(R.color.black));
						t2.setTextColor(mResources.getColor(R.color.white));
						t3.setTextColor(mResources.getColor(R.color.white));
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
				animation.setAnimationListener(new Animation.AnimationListener(){

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// lv2 stays null until the first visit, so this page's helper and its
						// request are created only once; later visits only recolor the tabs.
						if(lv2==null){
							lv2=(ListView)v2.findViewById(R.id.custom_distribution_listView);
							LinearLayout chartLayout = (LinearLayout) v2
									.findViewById(R.id.custom_distribution_chart);
							CustomDistributionActivity3Month custom_Dis_week = new CustomDistributionActivity3Month(lv2, chartLayout, CustomDistributionActivity.this);
							custom_Dis_week.UiInit();
							custom_Dis_week.ChartInit();
							custom_Dis_week.setConnectionStateListen(conLis);
							custom_Dis_week.AsyncDataLoad();
							custom_Dis_week.paintChart();
						}
						t1.setTextColor(mResources.getColor(R.color.white));
						t2.setTextColor(mResources.getColor(R.color.black));
						t3.setTextColor(mResources.getColor(R.color.white));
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
				
				animation.setAnimationListener(new Animation.AnimationListener(){

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Same lazy one-time setup as for page two, using the half-year helper.
						if(lv3==null){
							lv3=(ListView)v3.findViewById(R.id.custom_distribution_listView);
							LinearLayout chartLayout = (LinearLayout) v3
									.findViewById(R.id.custom_distribution_chart);
							CustomDistributionActivityHalfYear custom_Dis_year = new CustomDistributionActivityHalfYear(lv3, chartLayout, CustomDistributionActivity.this);
							custom_Dis_year.UiInit();
							custom_Dis_year.ChartInit();
							custom_Dis_year.setConnectionStateListen(conLis);
							custom_Dis_year.AsyncDataLoad();
							custom_Dis_year.paintChart();
						}
						t1.setTextColor(mResources.getColor(R.color.white));
						t2.setTextColor(mResources.getColor(R.color.white));
						t3.setTextColor(mResources.getColor(R.color.black));
					}
				});
				break;
			}
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}

	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.custom_distribution_cursor);
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.activity_tab_h).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Splits the screen into three equal tab slots and centers the bitmap in the first one.
		// Example: 1080 / 3 = 360 and (360 - 120) / 2 = 120.
		offset = (screenW / 3 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
	}

	@Override
	public void onBackPressed() {
		// The transition is overridden right after finish so that the zoom animations replace the
		// default exit animation.
		finish();
		overridePendingTransition(R.anim.back_activity_zoom_enter,R.anim.back_activity_zoom_exit);
	}
	
	/**
	 * Counts the requests that are currently open and shows the progress bar while any are
	 * pending. Example: pages one and two loading push the count to 2; the first endConnect brings
	 * it to 1 and the bar stays; the second brings it to 0 and hides the bar.
	 */
	class ConnectionLis extends ConnectionStat{

		@Override
		public void sucessfull(String message) {
		}

		@Override
		public void failed(String msseage) {
		}

		@Override
		public void beginConnect(String msseage) {
			reqestCount++;
			viewProgressBar();
		}

		@Override
		public void endConnect(String msseage) {
			// If a helper called endConnect without a matching beginConnect, the count would pass
			// 0 without ever equaling it, and the bar would never hide.
			reqestCount--;
			if(reqestCount==0)
				hideProgressBar();
		}
		
	}
}
