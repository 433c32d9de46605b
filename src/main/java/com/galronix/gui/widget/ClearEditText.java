/*
 * An EditText that shows a clear icon in its right compound-drawable slot while it has focus and
 * holds text, and empties the field when a touch is released over that icon. The constructor picks
 * the icon and registers the view as its own focus and text listener. Those two callbacks switch
 * the icon on and off. onTouchEvent hit-tests only while the icon is showing.
 */
package com.galronix.gui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.galronix.gui.activity.R;

/**
 * 
 * 带清除功能的EditText
 * 
 */
public class ClearEditText extends EditText implements TextWatcher,
		View.OnFocusChangeListener {

	/**
	 * Icon placed in the right slot when visible. Its bounds are set once in the constructor so
	 * setCompoundDrawables can use it as is.
	 */
	private Drawable clearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Index 2 is the right drawable, so a right drawable declared in XML becomes the clear
		// icon; the bundled image is used only when none is set.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(
					R.drawable.emotionstore_progresscancelbtn);
		}
		// setCompoundDrawables draws with the drawable's own bounds, so they must be set before
		// the first show.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
				clearDrawable.getIntrinsicHeight());
		// Starts hidden; the icon appears only once the field has both focus and text.
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable right = visible ? clearDrawable : null;
		// Only the right slot is swapped; the left, top and bottom drawables are passed back
		// unchanged.
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The right slot is non-null only while the icon is shown, so a hidden icon never triggers
		// a clear.
		if (getCompoundDrawables()[2] != null) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// The hit area is a horizontal band one icon wide that ends at the right padding.
				// For example, width 400, padding 10 and icon 40 give 350 < x < 390. The vertical
				// position is not checked.
				boolean isInnerWidth = (event.getX() > (getWidth()
						- getPaddingRight() - clearDrawable
							.getIntrinsicWidth())) && (event.getX() < (getWidth() - getPaddingRight()));
				if (isInnerWidth) {
					setText("");
				}
			}
		}
		// The event still goes to super after a clear, so normal cursor and focus handling keeps
		// working.
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Also fires for setText(""), so clearing the field hides the icon.
		setClearIconVisible(s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
