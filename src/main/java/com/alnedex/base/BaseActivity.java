/*
 * Gives subclasses a shared screen frame. onCreate hides the system title, installs
 * base_activity_layout and looks up the content area and the title-bar views: title text, progress
 * bar, and left and right buttons. Subclasses then put their own view into the content area with
 * setContentLayout, and change the bar with the setters and hide methods. Subclasses must call
 * super.onCreate before any helper, because the view fields stay null until then. Most helpers
 * check for null and then do nothing, but setMainitle(int) uses the title view directly.
 */
package com.alnedex.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnedex.R;

public abstract class BaseActivity extends Activity {
    /**
     * Set only by setContentLayout(int), to the most recently inflated view; it stays null when
     * content is added through the View overload.
     */
    protected View        contentView;
    private RelativeLayout lyContent;     // 内容总布局
    private View           titleView; 	  // 标题布局
  
    private TextView       tvTitle_main;  // 标题
    private ProgressBar    pbLoading;     // 进度条
    private Button         btnLeft;       // 左侧按钮
    private Button         btnRight;      // 右侧按钮

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView below, because Android rejects window feature requests
        // once content has been added; the base layout supplies its own title bar instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // ADJUST_PAN shifts the window so the focused field stays above the soft keyboard, instead
        // of resizing the layout.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // 初始化布局
        setContentView(R.layout.base_activity_layout);
        // 初始化类对象
        lyContent = (RelativeLayout) findViewById(R.id.base_ly_activity_content);
        titleView = findViewById(R.id.base_rl_activity_title);
        tvTitle_main = (TextView) findViewById(R.id.base_tv_activity_title_main); 
        pbLoading = (ProgressBar) findViewById(R.id.base_pb_activity_loading);

        btnLeft = (Button) findViewById(R.id.base_btn_activity_left);
        btnRight = (Button) findViewById(R.id.base_btn_activity_right);
    }

    /**
     * 设置内容布局
     * 
     * @param layoutResID
     */
    protected void setContentLayout(int layoutResID) {
        // Inflating with a null parent gives the view no layout params, so the next step sets
        // fill-parent width and height by hand. Calling this twice adds both views to the content
        // area, and contentView then refers to the second.
        contentView = ((LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                layoutResID, null);
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        contentView.setLayoutParams(params);

        // Before onCreate has run, lyContent is null, so the view is still inflated and kept in
        // contentView but is not shown.
        if (lyContent != null) {
            lyContent.addView(contentView);
        }
    }

    /**
     * 内容布局
     * 
     * @param contenView
     */
    protected void setContentLayout(View contenView) {
        // Adds the caller's view as it is, keeping its own layout params, and leaves contentView
        // unchanged.
        if (lyContent != null) {
            lyContent.addView(contenView);
        }
    }
    
    /**
     * 返回左侧点击按钮
     */
    protected Button getLeftBtn(){
    	return btnLeft;
    }
    
    /**
     * 返回右侧点击按钮
     */
    protected Button getRightBtn(){
    	return btnRight;
    }
    
    /**
     * 返回进度条
     */
    protected ProgressBar getPbLoading(){
    	return pbLoading;
    }

    /**
     * 设置主标题
     */
    protected void setMainitle(String tvSetText_main) {
        if (tvTitle_main != null) {
            tvTitle_main.setText(tvSetText_main);
        }
    }
    
    /**
	 * 设置主标题
	 * @param resid
	 */
	protected void setMainitle(int resid){
		tvTitle_main.setText(getString(resid));
	}

    /**
     * 设置左侧按钮图标
     * 
     * @param imgsource
     */
    protected void setLeftBtnRes(int imgsource) {
        if( btnLeft != null ) {
            btnLeft.setBackgroundResource(imgsource);
        }        
    }
    /**
     * Same as the resource-id form but takes a ready Drawable; both replace the whole button
     * background.
     */
    protected void setLeftBtnRes(Drawable background) {
        if( btnLeft != null ) {
            btnLeft.setBackgroundDrawable(background);
        }        	
	}
    
    /**
     * 设置右侧按钮图标
     * 
     * @param imgsource
     */
    protected void setRightBtnRes(int imgsource) {
        if( btnRight != null ) {
            btnRight.setBackgroundResource(imgsource);
        }        
    }
    protected void setRightBtnRes(Drawable background) {
        if( btnRight != null ) {
            btnRight.setBackgroundDrawable(background);
        }        	
	}
    
    
    /**
     * The label is drawn on top of whatever background setLeftBtnRes set.
     */
    protected void setLeftBtnLabel(String label) {
    	if ( btnLeft != null )
    	{
    		btnLeft.setText(label);
    	}
    }
    
    protected void setRightBtnLabel(String label) {
    	if ( btnRight != null )
    	{
    		btnRight.setText(label);
    	}
    }

    /**
     * 隐藏标题栏
     * 
     */
    protected void hideTitleView() {
        // Uses GONE rather than INVISIBLE, so the bar no longer takes up space in the layout.
        if( titleView != null ) {
          titleView.setVisibility(View.GONE);
        }        
    }
    
    /**
     * 隐藏左侧按钮
     * 
     */
    protected void hideLeftBtn() {
    	if ( btnLeft != null )
    	{
    		btnLeft.setVisibility(View.GONE);
    	}
    }

    /**
     * 隐藏右侧按钮
     * 
     */
    protected void hideRightBtn() {
        if ( btnRight != null )
        {
        	btnRight.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏进度条
     * 
     */
    protected void hideProgressBar() {
        if (pbLoading != null) {
            pbLoading.setVisibility(View.GONE);
        }
    }

    /**
     * 显示进度条
     * 
     */
    protected void viewProgressBar() {
        if (pbLoading != null) {
            pbLoading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 跳转界面
     * 
     * @param cls
     */
    public void gotoActivity(Class<?> cls) {
        // Starts cls with a plain explicit Intent that has no extras or flags; this activity stays
        // on the back stack.
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    };
}
