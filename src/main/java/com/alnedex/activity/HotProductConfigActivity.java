/*
 * Lets the user edit up to five hot-product IDs kept in five fixed slots, and saves the edited
 * list back. onCreate binds the views, starts loading on a background thread, then registers the
 * listeners. The loader replaces mDatas and posts a message. Its handler fills each slot from the
 * item's sort value, then snapshots the slot texts into oldIdList. Three tabs switch the slots
 * between editing, per-slot clearing and swapping with a neighbour. Save uploads one entry per
 * non-empty slot off the main thread, and leaving reports which slots differ from the snapshot.
 */
package com.alnedex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnedex.CRMApplication;
import com.alnedex.R;
import com.alnedex.api.HotProductEntryInitValue;
import com.alnedex.base.BaseActivity;
import com.alnedex.module.HotProductId;
import com.alnedex.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class HotProductConfigActivity extends BaseActivity {
	private Button btnSave;
	private Button btnCancel;
	private TextView tvModify;
	private TextView tvDelete;
	private TextView tvSort;

	/**
	 * Starts empty and is replaced by five views in init. The three view arrays share one index,
	 * so slot i is etIds[i], ivSorts[i] and btnDels[i], and it shows the item whose sort is i + 1.
	 */
	private ImageView[] ivSorts = new ImageView[0];
	private Button[] btnDels = new Button[0];
	private EditText[] etIds;

	private Context mContext;
	/**
	 * Replaced as a whole by the loader thread and read on the main thread only after its message
	 * arrives.
	 */
	private List<HotProductId> mDatas = new ArrayList<HotProductId>();
	private List<HotProductId> mNewDatas = new ArrayList<HotProductId>();

	/**
	 * Filled only by setData, so if no load finished it stays empty and onBackPressed marks no
	 * slot as changed.
	 */
	private List<String> oldIdList = new ArrayList<String>();

	/**
	 * A save counts as successful only when the reply equals this string exactly, including the
	 * trailing newline.
	 */
	private final String SUCESS = "3\n";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.hotproduct_config_view);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mContext = this;
		// init must run before regListener, because the listeners attach to the views that init
		// looks up.
		init();
		AsyncDataLoad();
		regListener();

	}

	private void init() {
		hideRightBtn();
		setMainitle(R.string.hot_p_config_act_name);
		tvModify = (TextView) findViewById(R.id.hotproduct_tv_dialog_modify);
		tvDelete = (TextView) findViewById(R.id.hotproduct_tv_dialog_del);
		tvSort = (TextView) findViewById(R.id.hotproduct_tv_dialog_sort);
		btnSave = (Button) findViewById(R.id.hotproduct_btn_dialog_save);
		btnCancel = (Button) findViewById(R.id.hotproduct_btn_dialog_cancel);
		etIds = new EditText[] {
				(EditText) findViewById(R.id.hotproduct_et_dialog_item_id1),
				(EditText) findViewById(R.id.hotproduct_et_dialog_item_id2),
				(EditText) findViewById(R.id.hotproduct_et_dialog_item_id3),
				(EditText) findViewById(R.id.hotproduct_et_dialog_item_id4),
				(EditText) findViewById(R.id.hotproduct_et_dialog_item_id5) };
		ivSorts = new ImageView[] {
				(ImageView) findViewById(R.id.hotproduct_iv_dialog_item_sort1),
				(ImageView) findViewById(R.id.hotproduct_iv_dialog_item_sort2),
				(ImageView) findViewById(R.id.hotproduct_iv_dialog_item_sort3),
				(ImageView) findViewById(R.id.hotproduct_iv_dialog_item_sort4),
				(ImageView) findViewById(R.id.hotproduct_iv_dialog_item_sort5) };
		btnDels = new Button[] {
				(Button) findViewById(R.id.hotproduct_btn_dialog_item_del1),
				(Button) findViewById(R.id.hotproduct_btn_dialog_item_del2),
				(Button) findViewById(R.id.hotproduct_btn_dialog_item_del3),
				(Button) findViewById(R.id.hotproduct_btn_dialog_item_del4),
				(Button) findViewById(R.id.hotproduct_btn_dialog_item_del5) };

		tvModify.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.hot_p_config_tab_edit_btn_selected));
	}

	private void AsyncDataLoad() {
		// With no network, nothing loads and no progress is shown, so the slots keep their layout
		// text.
		if (Tools.isNetworkAvailable(mContext)) {

			viewProgressBar();
			new Thread(new UpdateUiThread()).start();
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// What 1 is sent only by UpdateUiThread once mDatas is replaced.
			if (msg.what == 1) {
				setData();
				hideProgressBar();
			}
			super.handleMessage(msg);
		}
	};

	class UpdateUiThread implements Runnable {
		public void run() {
			HotProductEntryInitValue hotProductEntryInitValue = new HotProductEntryInitValue(
					mContext);
			mDatas = hotProductEntryInitValue.getHotProductIdList();
			Message message = Message.obtain();
			message.what = 1;
			mHandler.sendMessage(message);
		}
	};

	private void setData() {
		oldIdList.clear();
		for (int i = 0, len = mDatas.size(); i < len; i++) {
			// Sorts outside 1 to 5 are dropped, and an item repeating a sort overwrites the
			// earlier one. For example, items with sorts 2 and 5 fill etIds[1] and etIds[4] and
			// leave the other slots as they were.
			switch (mDatas.get(i).getSort()) {
			case 1:
				etIds[0].setText(mDatas.get(i).getId());
				break;
			case 2:
				etIds[1].setText(mDatas.get(i).getId());
				break;
			case 3:
				etIds[2].setText(mDatas.get(i).getId());
				break;
			case 4:
				etIds[3].setText(mDatas.get(i).getId());
				break;
			case 5:
				etIds[4].setText(mDatas.get(i).getId());
				break;
			default:
				break;
			}
		}
		// The snapshot is taken after filling, so it holds the trimmed text of all five slots as
		// loaded.
		for (int i = 0; i < etIds.length; i++) {
			oldIdList.add(etIds[i].getText().toString().trim());
		}
	}

	private void regListener() {
		getLeftBtn().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		tvModify.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tvModify.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.hot_p_config_tab_edit_btn_selected));
				tvDelete.setBackgroundColor(0);
				tvSort.setBackgroundColor(0);
				for (int i = 0; i < 5; i++) {
					ivSorts[i].setVisibility(View.GONE);
					btnDels[i].setVisibility(View.GONE);
					etIds[i].setFocusable(true);
					etIds[i].setFocusableInTouchMode(true);
					etIds[i].setEnabled(true);
					etIds[i].setCursorVisible(true);
					etIds[i].setClickable(true);
				}
			}
		});
		tvDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tvDelete.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.hot_p_config_tab_delet_btn_selected));
				tvModify.setBackgroundColor(0);
				tvSort.setBackgroundColor(0);
				for (int i = 0; i < 5; i++) {
					ivSorts[i].setVisibility(View.GONE);
					btnDels[i].setVisibility(View.VISIBLE);
					etIds[i].setEnabled(false);
					etIds[i].setFocusable(false);
					etIds[i].setCursorVisible(false);
					etIds[i].setClickable(false);

					// In delete mode a slot's clear button shows only if the slot holds text.
					if (etIds[i].length() <= 0) {
						btnDels[i].setVisibility(View.GONE);
					}
				}
			}
		});
		tvSort.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tvSort.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.hot_p_config_tab_paixu_btn_selected));
				tvDelete.setBackgroundColor(0);
				tvModify.setBackgroundColor(0);
				for (int i = 0; i < 5; i++) {
					ivSorts[i].setVisibility(View.VISIBLE);
					btnDels[i].setVisibility(View.GONE);
					etIds[i].setFocusable(false);
					etIds[i].setEnabled(false);
					etIds[i].setCursorVisible(false);
					etIds[i].setClickable(false);

				}
			}
		});

		for (int i = 0; i < btnDels.length; i++) {
			final int clickPos = i;
			btnDels[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clearing hides the button, so an emptied slot offers no further clear.
					if (etIds[clickPos].getText().length() > 0) {
						etIds[clickPos].setText("");
						btnDels[clickPos].setVisibility(View.GONE);
					}
				}
			});
		}

		for (int i = 0; i < ivSorts.length; i++) {
			final int clickPos = i;
			// This runs while onCreate is still on the main thread. The loader's message can't be
			// handled yet, so this check sees only the layout's initial text.
			if (etIds[clickPos].getText().length() > 0) {
				ivSorts[i].setVisibility(View.GONE);
			}
			ivSorts[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Slot 0 swaps with the slot below it, and every other slot swaps with the one
					// above. For example, tapping slot 3 exchanges the texts of etIds[2] and
					// etIds[3], and tapping it again restores them.
					if (clickPos == 0) {
						String temp = etIds[clickPos + 1].getText().toString();
						etIds[clickPos + 1].setText(etIds[clickPos].getText());
						etIds[clickPos].setText(temp);
					} else {
						String temp = etIds[clickPos - 1].getText().toString();
						etIds[clickPos - 1].setText(etIds[clickPos].getText());
						etIds[clickPos].setText(temp);

					}
				}
			});
		}

		btnSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				mNewDatas.clear();
				// Empty slots are skipped, but the sort stays tied to the slot index. With only
				// slots 1 and 3 filled, the entries get sorts 2 and 4, not 1 and 2.
				for (int j = 0, len = etIds.length; j < len; j++) {
					if (etIds[j].length() > 0 && etIds[j].getText() != null
							&& etIds[j].getText().length() > 0) {
						HotProductId hpi = new HotProductId(j + 1,
								etIds[j].getText().toString());
						mNewDatas.add(hpi);
					}
				}
				// When every slot is empty, nothing is uploaded and a toast asks for an ID
				// instead.
				if ((mNewDatas != null) & (mNewDatas.size() > 0)) {
					// The upload gets its own copy, which another tap on save can't refill.
					final List<HotProductId> savedDatas = new ArrayList<HotProductId>(mNewDatas);
					viewProgressBar();
					new Thread(new Runnable() {

						@Override
						public void run() {
							HotProductEntryInitValue hpeiv = new HotProductEntryInitValue();
							String result = hpeiv.saveProductIdPost(mContext,
									CRMApplication.nick, "W", savedDatas);
							// The reply is checked on the worker thread, and every UI change goes
							// back to the main thread through v.post.
							if (result != null && SUCESS.equals(result)) {
								// Cached replies hold the products of before the save.
								CRMApplication.mRequestCache.clean();
								v.post(new Runnable() {

									@Override
									public void run() {
										hideProgressBar();
										Toast.makeText(mContext, "成功修改爆款配置!",
												Toast.LENGTH_SHORT).show();
										// After a successful save this leads through
										// onBackPressed, so the caller still gets the per-slot
										// change array.
										onBackPressed();
									}
								});
							} else {
								v.post(new Runnable() {

									@Override
									public void run() {
										hideProgressBar();
										Toast.makeText(mContext, "修改爆款配置失败!",
												Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
					}).start();
				} else {
					Toast.makeText(mContext, "爆款产品ID不能为空",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		// Entry i holds i + 1 when slot i's trimmed text differs, ignoring case, from its
		// snapshot, and 0 otherwise. For example, if only slot 2 changed, the result is [0, 0, 3,
		// 0, 0].
		int[] needToRefushSortes = new int[etIds.length];
		for (int i = 0; i < oldIdList.size(); i++) {
			if (!etIds[i].getText().toString().trim()
					.equalsIgnoreCase(oldIdList.get(i).trim())) {
				needToRefushSortes[i] = i + 1;
			}
		}

		data.putExtra("refresh", needToRefushSortes);
		// Back, Cancel and a successful Save all end here with result code 88 and the "refresh"
		// array.
		setResult(88, data);
		finish();
		overridePendingTransition(R.anim.back_activity_slide_enter,
				R.anim.back_activity_slide_exit);
	}
}
