/*
 * Shows eight menu entries in a three-column grid and opens the chosen entry's page in
 * WebViewActivity. onCreate sets the header title from the launching intent, hides the right
 * header button and makes the left button close the screen with a zoom-back animation.
 * GvItemAdapter draws each cell from the items array. A tap maps the grid position to that entry's
 * id, and startIntent switches on the id to choose the "url" and "title" extras. Taps only open
 * pages when CRMApplication.nick differs from the literal "登陆"; otherwise a toast asks the user to
 * log in first.
 */
package com.alnedex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnedex.CRMApplication;
import com.alnedex.R;
import com.alnedex.base.BaseActivity;

public class MoreMenuActivity extends BaseActivity {
	protected GridView gvMainMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.main_menu);
		Intent mIntent = getIntent();
		// getExtras() returns null when the launching intent has no extras, and that case throws
		// here, so callers must always pass a "title" extra.
		String title = mIntent.getExtras().getString("title");
		TextView tvTitle_main = (TextView) findViewById(R.id.base_tv_activity_title_main);
		Button btnRight = (Button) findViewById(R.id.base_btn_activity_right);
		btnRight.setVisibility(View.GONE);
		tvTitle_main.setText(title);

		Button btnLeft = (Button) findViewById(R.id.base_btn_activity_left);
		btnLeft.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// overridePendingTransition has to follow finish() so the zoom-back animation
				// applies to this close.
				finish();
				MoreMenuActivity.this.overridePendingTransition(
						R.anim.back_activity_zoom_enter,
						R.anim.back_activity_zoom_exit);
			}
		});
		gvMainMenu = (GridView) findViewById(R.id.main_gv_menu);
		// Three columns lay the eight entries out as rows of 3, 3 and 2.
		gvMainMenu.setNumColumns(3);
		gvMainMenu.setScrollContainer(true);
		gvMainMenu.setPadding(10, 10, 10, 10);
		gvMainMenu.setAdapter(new GvItemAdapter(this));
		gvMainMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> av, View v,
							int position, long id) {
						// The comparison ignores case and dereferences nick, so nick must be
						// non-null whenever a cell is tapped.
						if(!CRMApplication.nick.equalsIgnoreCase("登陆")){
							// The adapter serves items in array order, so the position indexes the
							// array directly: tapping the third cell (position 2) gives the
							// "EC_WIND" entry with id 3.
							GvItemView item = items[position];
							startIntent(item.id);
						}else{
							Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Grid order follows this array. Each 1-based id must match a case label in startIntent, and
	 * several entries share one drawable.
	 */
	protected GvItemView[] items = {
			new GvItemView("HOME_PAGE", "首页", R.drawable.menu_item_1, 1),
			new GvItemView("EC_RESEARCH", "电商资讯", R.drawable.menu_item_8, 2),
			new GvItemView("EC_WIND", "网商风云", R.drawable.menu_item_8, 3),
			new GvItemView("EC_DRY", "电商干货", R.drawable.menu_item_9, 4),
			new GvItemView("TAOBAO_SOFTWARE", "淘宝软件", R.drawable.menu_item_3, 5),
			new GvItemView("STORE_THING", "网店那些事", R.drawable.menu_item_8, 6),
			new GvItemView("SELLER_CLUB", "卖家俱乐部", R.drawable.menu_item_7, 7),
			new GvItemView("ONLINE_STORE", "店铺", R.drawable.menu_item_2, 8) };

	/**
	 * One grid entry, holding a code, the label shown in the cell, a drawable resource id and the
	 * action id that startIntent switches on.
	 */
	static class GvItemView {
		final String code;
		String text;
		int icon;
		int id;

		public GvItemView(String code, String text, int icon, int id) {
			this.code = code;
			this.text = text;
			this.icon = icon;
			this.id = id;
		}
	}

	/**
	 * Each case builds a Bundle with "url" and "title" extras, starts WebViewActivity and plays
	 * the zoom-in animation. For id 8 the page title passed on is not the grid label.
	 */
	protected void startIntent(int id) {
		// Ids outside 1..items.length return without action. With eight items, 0 and 9 are
		// rejected. default is reached only by an in-range id that has no case.
		if (id <= 0 || id > items.length) {
			return;
		} else {
			switch (id) {
			case 1: {
				Bundle mBundle = new Bundle();
				mBundle.putString("url", "http://www.portal.example/e/wap/");
				mBundle.putString("title", "首页");
				startActivity(new Intent(MoreMenuActivity.this,
						WebViewActivity.class).putExtras(mBundle));
				MoreMenuActivity.this
						.overridePendingTransition(
								R.anim.start_activity_zoom_enter,
								R.anim.start_activity_zoom_exit);
				break;
			}
			case 2: {
				Bundle mBundle = new Bundle();
				mBundle.putString("url","http://www.portal.example/e/wap/list.php?classid=1&style=0&bclassid=0");
				mBundle.putString("title", "电商资讯");
				startActivity(new Intent(MoreMenuActivity.this,
						WebViewActivity.class).putExtras(mBundle));
				MoreMenuActivity.this
						.overridePendingTransition(
								R.anim.start_activity_zoom_enter,
								R.anim.start_activity_zoom_exit);
				break;
			}
			case 3: {
				Bundle mBundle = new Bundle();
				mBundle.putString("url","http://www.portal.example/e/wap/list.php?classid=2&style=0&bclassid=0");
				mBundle.putString("title", "网商风云");
				startActivity(new Intent(MoreMenuActivity.this,
						WebViewActivity.class).putExtras(mBundle));
				MoreMenuActivity.this
						.overridePendingTransition(
								R.anim.start_activity_zoom_enter,
								R.anim.start_activity_zoom_exit);
				break;
			}
			case 4: {
				Bundle mBundle = new Bundle();
				mBundle.putString("url","http://www.portal.example/e/wap/list.php?classid=3&style=0&bclassid=0");
				mBundle.putString("title", "电商干货");
				startActivity(new Intent(MoreMenuActivity.this,
						WebViewActivity.class).putExtras(mBundle));
				MoreMenuActivity.this
						.overridePendingTransition(
								R.anim.start_activity_zoom_enter,
								R.anim.start_activity_zoom_exit);
				break;
			}
			case 5: {
				Bundle mBundle = new Bundle();
				mBundle.putString("url","http://www.portal.example/e/wap/list.php?classid=8&style=0&bclassid=0");
				mBundle.putString("title", "淘宝软件");
				startActivity(new Intent(MoreMenuActivity.this,
						WebViewActivity.class).putExtras(mBundle));
				MoreMenuActivity.this
						.overridePendingTransition(
								R.anim.start_activity_zoom_enter,
								R.anim.start_activity_zoom_exit);
				break;
			}
			case 6: {
				Bundle mBundle = new Bundle();
				mBundle.putString("url","http://www.portal.example/e/wap/list.php?classid=29&style=0&bclassid=0");
				mBundle.putString("title", "网店那些事");
				startActivity(new Intent(MoreMenuActivity.this,
						WebViewActivity.class).putExtras(mBundle));
				MoreMenuActivity.this
						.overridePendingTransition(
								R.anim.start_activity_zoom_enter,
								R.anim.start_activity_zoom_exit);
				break;
			}
			case 7: {
				Bundle mBundle = new Bundle();
				mBundle.putString("url","http://www.portal.example/club/forum.php");
				mBundle.putString("title", "卖家俱乐部");
				startActivity(new Intent(MoreMenuActivity.this,
						WebViewActivity.class).putExtras(mBundle));
				MoreMenuActivity.this
						.overridePendingTransition(
								R.anim.start_activity_zoom_enter,
								R.anim.start_activity_zoom_exit);
				break;
			}
			case 8: {
				Bundle mBundle = new Bundle();
				mBundle.putString("url","http://store.example/");
				mBundle.putString("title", "400淘宝店铺");
				startActivity(new Intent(MoreMenuActivity.this,
						WebViewActivity.class).putExtras(mBundle));
				MoreMenuActivity.this
						.overridePendingTransition(
								R.anim.start_activity_zoom_enter,
								R.anim.start_activity_zoom_exit);
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Caches the views found in a freshly inflated cell so recycled cells skip findViewById.
	 * getView fills only text and image.
	 */
	static class GvItemViewHolder {
		TextView text;
		TextView count;
		ImageView image;
		ImageView circle;
	}

	/**
	 * 菜单格子 适配
	 */
	class GvItemAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public GvItemAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A null convertView is inflated and gets a new holder stored as its tag. A recycled
			// one reuses the holder from that tag, and either way the cell is rebound to the item
			// at this position.
			GvItemView item = items[position];
			GvItemViewHolder vh;
			if (convertView == null) {
				// Inflating with a null root means the parent does not supply layout params at
				// inflate time.
				convertView = mInflater.inflate(R.layout.main_gridview_item,
						null);
				vh = new GvItemViewHolder();
				vh.text = (TextView) convertView
						.findViewById(R.id.main_tv_menu_text);

				vh.image = (ImageView) convertView
						.findViewById(R.id.main_iv_menu_icon);
				
				convertView.setTag(vh);
			} else {
				vh = (GvItemViewHolder) convertView.getTag();
			}
			vh.text.setText(item.text);
			vh.image.setImageResource(item.icon);
			// Padding is set on every bind, for new and recycled cells alike.
			convertView.setPadding(8, 8, 8, 8);
			return convertView;
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			// The id is the position itself, matching how the click listener indexes items.
			return position;
		}
	}
}
