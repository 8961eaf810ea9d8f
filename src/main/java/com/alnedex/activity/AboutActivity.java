/*
 * An about screen with three tappable entries. Contact-us opens SuggestActivity with a zoom
 * transition. The share entry sends a fixed text message through the system chooser. Check-version
 * runs Tools.update with a ConnectionLis, whose callbacks show and hide the BaseActivity progress
 * bar and toast the success message. onCreate must run init before regListener, because the
 * listeners are attached to the views that init looks up.
 */
package com.alnedex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alnedex.R;
import com.alnedex.base.BaseActivity;
import com.alnedex.module.ConnectionStat;
import com.alnedex.util.Tools;

public class AboutActivity extends BaseActivity {
	private TextView tvAttentionUs;
	private TextView tvCheckVersion;
	private TextView suggest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init calls findViewById, or the lookups return null and
		// regListener fails.
		setContentLayout(R.layout.about_main);
		init();
		regListener();
	}

	private void init() {
		hideRightBtn();
		setMainitle(R.string.about_us_act_name);

		suggest = (TextView) findViewById(R.id.about_tv_contact_us);
		tvAttentionUs = (TextView) findViewById(R.id.about_tv_attention_us);
		tvCheckVersion = (TextView) findViewById(R.id.about_tv_check_version);
	}

	private void regListener() {
		getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
		suggest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(AboutActivity.this,
						SuggestActivity.class));
				// Called right after startActivity, so the zoom animation replaces the default one
				// for this transition.
				overridePendingTransition(R.anim.start_activity_zoom_enter,
						R.anim.start_activity_zoom_exit);
			}
		});
		tvAttentionUs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
				intent.putExtra(
						Intent.EXTRA_TEXT,
						"我正在使用数据宝数据分析专家分析店铺数据http://update.shopdata.example/，这个很好用，推荐你也试试...");
				// createChooser shows a picker on every tap, titled with this activity's title.
				startActivity(Intent.createChooser(intent, getTitle()));
			}

		});
		tvCheckVersion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tools.update(AboutActivity.this, new ConnectionLis());
			}
		});
	}

	/**
	 * Receives the update check's progress. The end, success and failure callbacks each hide the
	 * progress bar. Success also toasts the returned string.
	 */
	class ConnectionLis extends ConnectionStat{
		@Override
		public void beginConnect(String reqString) {
			viewProgressBar();
		}

		@Override
		public void endConnect(String reqString) {
			hideProgressBar();
		}

		@Override
		public void sucessfull(String reqString) {
			Toast.makeText(AboutActivity.this, reqString, Toast.LENGTH_SHORT).show();
			hideProgressBar();
		}

		@Override
		public void failed(String reqString) {
			hideProgressBar();
		}
	}
}
