/*
 * Collects a suggestion and a contact text and submits them through the SuggestEntryInitValue
 * instance, which reports progress to CStat callbacks. A submission is refused when the suggestion
 * is empty or repeats the last accepted text. On success the screen thanks the user and closes.
 */
package com.alnedex.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alnedex.R;
import com.alnedex.api.SuggestEntryInitValue;
import com.alnedex.base.BaseActivity;
import com.alnedex.module.ConnectionStat;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SuggestActivity extends BaseActivity {

	private String messageCha;
	private EditText message_et, contack_et;
	private Button sure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.suggest_main);
		// Keeps the keyboard hidden when the screen opens and resizes the window when it appears.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		init();
	}

	private void init() {
		hideRightBtn();
		setMainitle(R.string.suggest_act_name);
		message_et = (EditText) findViewById(R.id.suggest_advices);
		contack_et = (EditText) findViewById(R.id.suggester_contact);
		sure = (Button) findViewById(R.id.suggest_sure_btn);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitMessage();
			}
		});
		getLeftBtn().setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void submitMessage() {
		String message = message_et.getText().toString();
		String contact = contack_et.getText().toString();
		
		// The UTF-8 encoded form is used only to test for emptiness; the raw message is what gets
		// submitted. An empty field encodes to an empty string and triggers the prompt to fill in
		// a suggestion.
		String encodedMessage = null;
		try {
			encodedMessage = URLEncoder.encode(message, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (encodedMessage == null || encodedMessage.trim().isEmpty()) {
			Toast.makeText(getApplication(), "请填写您的宝贵建议", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		
		// messageCha holds the last text that passed this check. The same text again, ignoring
		// case, is rejected with a toast; for example, "Good app" after "good APP" is refused.
		if(!message.equalsIgnoreCase(messageCha)) {
			messageCha = message;
		}else{
			Toast.makeText(getApplication(), "请不要重复提交相同的内容。", Toast.LENGTH_SHORT).show();
			return;
		}
		SuggestEntryInitValue mSuggestEntryInitValue = SuggestEntryInitValue
				.getInstance(this);
		mSuggestEntryInitValue.setConnectionStat(new CStat());
		mSuggestEntryInitValue.submitMessage(message, contact);
	}

	/**
	 * A fresh instance is attached before each submit. beginConnect shows the progress bar.
	 * Success hides it, thanks the user and closes the screen; failure hides it and shows a
	 * failure toast.
	 */
	class CStat extends ConnectionStat {
		public void beginConnect(String message) {
			viewProgressBar();
		}

		public void endConnect(String message) {
		}

		public void sucessfull(String message) {
			hideProgressBar();
			Toast.makeText(SuggestActivity.this, "提交成功,非常感谢您宝贵的建议.",
					Toast.LENGTH_SHORT).show();
			onBackPressed();
		}

		public void failed(String message) {
			hideProgressBar();
			Toast.makeText(SuggestActivity.this, "提交失败", Toast.LENGTH_SHORT)
			.show();
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.back_activity_zoom_enter, R.anim.back_activity_zoom_exit);
	}
}
