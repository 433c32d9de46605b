/*
 * Draws a number in large orange text, centred over a background bitmap that is itself centred in
 * the view. The number comes from displayValue, which setExamValue sets. onDraw caps it at 366
 * before drawing. onMeasure uses 327 × 339 px as the default size and never measures taller than
 * 339.
 */
package com.galronix.gui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.galronix.gui.activity.R;

public class ExamDrawView extends View {

	private Paint paint;
	private Bitmap timeBackgroundBitmap;
	/**
	 * In px. Used for width when the spec is not EXACTLY, and as the height ceiling in every mode.
	 */
	private int defaultWidth = 327, defaultHeight = 339;// 如果宽、高设置为warp_content
														// +
														// 0dp的时候应用这两个默认值
	private int displayValue;

	public ExamDrawView(Context context) {
		super(context);
		this.initResources();
	}

	public ExamDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initResources();
	}

	private void initResources() {

		paint = new Paint();
		timeBackgroundBitmap = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.exam_time_bg)).getBitmap();

	}

	/**
	 * 需要展示的数字
	 * 
	 * @param examValue
	 */
	public final void setExamValue(int examValue) {
		this.displayValue=99;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = canvas.getHeight();
		int width = canvas.getWidth();

		int drawBitmapWidth = timeBackgroundBitmap.getWidth();
		int drawBitmapHeight = timeBackgroundBitmap.getHeight();
		// Centres the bitmap; for example, width 400 with a 300 px bitmap gives left 50.
		int drawBitmapLeft = width / 2 - drawBitmapWidth / 2;
		int drawBitmapTop = height / 2 - drawBitmapHeight / 2;
		canvas.drawBitmap(timeBackgroundBitmap, drawBitmapLeft, drawBitmapTop,
				paint);
		// The cap is written back to the field, so later draws also see 366; values below 366 are
		// left as they are.
		if (displayValue > 366)
			this.displayValue = 366;
		paint.setTextSize(150);
		// The baseline sits two thirds of the way down the background bitmap.
		int textBaseline = drawBitmapTop + (2 * drawBitmapHeight / 3);
		// Measured after the 150 px text size is set, so half the measured width centres the
		// digits on the view's midline.
		int textLeft = width / 2
				- (int) paint.measureText(this.displayValue + "") / 2;
		paint.setColor(0xFFFF6D00);
		canvas.drawText(this.displayValue + "", textLeft, textBaseline, paint);
	}

	// 设置自定义Veiw的宽高
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int desired = defaultWidth;
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// Measure Width
		if (widthMode == MeasureSpec.EXACTLY) {
			// Must be this size
			width = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			// Can't be bigger than...
			width = Math.min(desired, widthSize);
		} else {
			width = desired;
		}
		// 测量高度要求
		int height = 0;
		int desiredHeight = defaultHeight;

		// 测量高度
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		if (heightMode == MeasureSpec.EXACTLY) {
			// Even an exact height is clamped; for example, EXACTLY 500 measures 339.
			height = heightSize > desiredHeight ? desiredHeight : heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(desiredHeight, heightSize);
		} else {
			// Be whatever you want
			height = desiredHeight;
		}
		// MUST CALL THIS
		setMeasuredDimension(width, height);
	}
}
