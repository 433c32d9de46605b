/*
 * Draws a fixed horizontal time axis: a gray line across the middle of the view, with a dot at
 * each end labelled "6:00" on the left and "22:00" on the right. It takes no data. Every position
 * comes from the canvas size plus constant offsets, and onMeasure caps the height at maxHeight.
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

public class DrawGView extends View {
	private Bitmap upGreenBitmap, upRedBitmap, downGreenBitmap, downRedBitmap;
	private int margin = 8;
	// 刻度值的字体大小
	private int textSize = 14;
	/**
	 * Ceiling for the measured height in px, applied whatever the height spec.
	 */
	private int maxHeight = 100;

	private Paint paint;

	public DrawGView(Context context) {
		super(context);
		this.loadBitmaps();
	}

	public DrawGView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.loadBitmaps();
	}

	private void loadBitmaps() {
		upGreenBitmap = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.time_line_up_green)).getBitmap();

		upRedBitmap = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.time_line_up_red)).getBitmap();

		downGreenBitmap = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.time_line_down_green)).getBitmap();
		downRedBitmap = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.time_line_down_red)).getBitmap();

		((BitmapDrawable) getResources().getDrawable(
				R.drawable.attendance_cicle)).getBitmap();

		paint = new Paint();
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = canvas.getHeight();
		int width = canvas.getWidth();
		int viewWidth = this.getWidth();
		// Uses the smaller of the canvas and view widths so the right end stays inside the view.
		width = width <= viewWidth ? width : viewWidth;
		// The line runs from x=30 to 20 px short of the right edge at half height; for example,
		// width 400 gives 30 to 380.
		int x1 = 30;
		float y1 = height / 2;
		int x2 = width - 20;
		float y2 = y1;
		paint.setColor(0xFFCCCCCC);
		paint.setStrokeWidth(5);
		canvas.drawLine(x1, y1, x2, y2, paint);

		// Set after the line is drawn, so anti-aliasing applies to the end dots and labels and
		// stays on for later frames.
		paint.setAntiAlias(true);
		canvas.drawCircle(x1, y1, 12, paint);
		paint.setTextSize(this.textSize);
		// Labels sit 30 px below the line, shifted left so they fall roughly under each dot.
		canvas.drawText("6:00", x1 - 10, y1 + 30, paint);
		canvas.drawCircle(x2, y1, 12, paint);
		canvas.drawText("22:00", x2 - 20, y1 + 30, paint);
	}

	// 设置自定义Veiw的宽高
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int desired = 0;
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
			// desired is 0, so only an EXACTLY width spec gives a non-zero width; AT_MOST and
			// UNSPECIFIED both give 0.
			width = desired;
		}
		// 测量高度要求
		int height = 0;
		int desiredHeight = maxHeight;

		// 测量高度
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		if (heightMode == MeasureSpec.EXACTLY) {
			// Even an exact height is clamped to maxHeight; for example, EXACTLY 150 measures 100.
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
