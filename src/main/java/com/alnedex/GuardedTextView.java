/*
 * A TextView that reports itself focused at all times and ignores focus changes. Each of its three
 * constructors ends the whole process when the package name or CRMApplication.TAG differs from the
 * expected value.
 */
package com.alnedex;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 防止软件被非法使用，对textview作了特殊处理，如果包名或TAG改变，程序退出
 * 默认构造函数必须要有，因为Android会在inflate时将content对象参数传入构造函数，
 * 然后用反射机制进行实例化<p>
 */
public class GuardedTextView extends TextView {
	public GuardedTextView(Context context) {
		super(context);
		check(context);
	}

	public GuardedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		check(context);
	}

	public GuardedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		check(context);
	}

	@Override
	public boolean isFocused() {
		return true;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
								  Rect previouslyFocusedRect) {

	}

	protected void check(Context context) {
		String pkName = context.getApplicationContext().getPackageName();

		// Both comparisons ignore case, so a TAG of "SENTINEL" still passes.
		if (!pkName.equalsIgnoreCase("com.alnedex") || !CRMApplication.TAG.equalsIgnoreCase("sentinel")) {
			// System.exit ends the whole process, not just this activity.
			System.exit(-1);
		}
	}
}
