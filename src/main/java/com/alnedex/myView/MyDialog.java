/*
 * Wraps an Android Dialog built from an inflated layout with a title, a message, and confirm and
 * cancel buttons. Callers set the texts, attach listeners to the buttons returned by the getters,
 * then call showDialog and later cancelDialog. The no-argument constructor leaves every field
 * null, so any other method called on such an instance throws NullPointerException.
 */
package com.alnedex.myView;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alnedex.R;

public class MyDialog {

	protected TextView title, message;
	protected Button sureBtn, cancelBtn;
	protected Dialog mDialog;

	public MyDialog() {
	}

	public MyDialog(Context mContext) {
		
		// Inflated with no parent, so the layout's root layout parameters are not applied.
		View DView = LayoutInflater.from( mContext ).inflate( R.layout.quite_dialog_view, null );
		
		sureBtn = (Button) DView.findViewById( R.id.dialog_btn_dialog_yes );
		cancelBtn = (Button) DView.findViewById( R.id.dialog_btn_dialog_no );
		title = (TextView) DView.findViewById( R.id.dialog_btn_dialog_title_tv );
		message = (TextView) DView.findViewById( R.id.dialog_btn_dialog_msg_tv );
		mDialog = new Dialog( mContext, R.style.dialog );
		mDialog.setContentView( DView );

	}

	public void showDialog() {
		
		try {
			
			// Any Throwable from show is printed and swallowed, so the caller never sees a
			// failure.
			mDialog.show();
			
		} catch ( Throwable e ) {
			
			e.printStackTrace();
		}

	}

	public void cancelDialog() {
		
		// Unlike showDialog, this method catches no failures.
		mDialog.dismiss();
		
	}

	public String getTitle() {
		
		return title.getText().toString();
		
	}

	public void setTitle( String title ) {
		
		this.title.setText( title );
		
	}

	public String getMessage() {
		
		return message.getText().toString();
		
	}

	public void setMessage( String message ) {
		
		this.message.setText( message );

	}

	public Button getSureBtn() {
		
		return sureBtn;
		
	}

	public Button getCancelBtn() {
		
		return cancelBtn;
		
	}

}
