/*
 * Draws a horizontal bar comparing arrived and absent counts, taken from counts[0] and counts[1]
 * after setCounts. onDraw stretches the full-width bitmaps to the canvas width and centres a
 * background bar vertically. If only one count is non-zero, it draws a single full bar with that
 * number. If both are, it draws a split bar: left cap, arrived segment, divider, absent segment
 * and right cap. Nothing is drawn while counts is null.
 */
package com.galronix.gui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.galronix.gui.activity.R;

public class DrawViewForTeacher extends View {
	/**
	 * The full-width bitmaps are swapped for scaled copies in onDraw; the segment and cap bitmaps
	 * keep their resource sizes or are stretched only at draw time.
	 */
	private Bitmap leftCardBitmap, rightNoCardBitmap, intervalBitmap,
			hasCardBitmap, noCardBitmap, fullHasCardBitmap, fullNoCardBitmap,
			fullCardBgBitmap;
	private Paint paint;

	/**
	 * Must hold at least two entries: arrived first, then absent.
	 */
	private int[] counts;

	private int maxHeight = 100;

	public DrawViewForTeacher(Context context) {
		super(context);
		this.loadBitmaps();
	}

	public DrawViewForTeacher(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.loadBitmaps();
	}

	private void loadBitmaps() {
		fullHasCardBitmap = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.full_has_card)).getBitmap();

		fullNoCardBitmap = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.full_no_card)).getBitmap();

		fullCardBgBitmap = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.full_card_bg)).getBitmap();

		leftCardBitmap = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.left_card)).getBitmap();
		rightNoCardBitmap = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.right_no_card)).getBitmap();
		intervalBitmap = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.card_interval)).getBitmap();
		hasCardBitmap = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.has_card)).getBitmap();
		noCardBitmap = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.no_card)).getBitmap();
		paint = new Paint();
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		int winHeight = wm.getDefaultDisplay().getHeight();
		// Screens shorter than 900 px get a 50 px height ceiling instead of 100.
		if (winHeight < 900) {
			maxHeight = 50;
		}
	}

	public final void setCounts(int[] counts) {
		this.counts = counts;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.counts != null) {
			int arrivedCount = counts[0];// 已到
			int absentCount = counts[1];// 未到
			// 本Veiw的高度
			int height = canvas.getHeight();
			int width = canvas.getWidth();
			// Rescaled only when the canvas width differs from the current full-width bitmap,
			// using fullHasCardBitmap as the check. Heights are kept.
			if (this.fullHasCardBitmap.getWidth() != width) {
				this.fullHasCardBitmap = Bitmap.createScaledBitmap(
						this.fullHasCardBitmap, width,
						this.fullHasCardBitmap.getHeight(), true);
				this.fullNoCardBitmap = Bitmap.createScaledBitmap(
						this.fullNoCardBitmap, width,
						this.fullNoCardBitmap.getHeight(), true);
				this.fullCardBgBitmap = Bitmap.createScaledBitmap(
						this.fullCardBgBitmap, width,
						this.fullCardBgBitmap.getHeight(), true);
			}

			int fullCardBgHeight = fullCardBgBitmap.getHeight();
			int fullCardBgWidth = fullCardBgBitmap.getWidth();
			// Centred vertically; for example, view height 100 with a 40 px bar gives top 30 and
			// bottom 70.
			int fullCardBgBottom = height / 2 + fullCardBgHeight / 2;
			int fullCardBgTop = height / 2 - fullCardBgHeight / 2;
			canvas.drawBitmap(fullCardBgBitmap, 0, fullCardBgTop,
					paint);
			// When both counts are 0, only the background bar is shown.
			if (arrivedCount != 0 || absentCount != 0) {
				if (arrivedCount > 0 && absentCount == 0) {
					canvas.drawBitmap(this.fullHasCardBitmap, 0,
							fullCardBgTop, paint);
					// 设置到Title的颜色和大小
					paint.setColor(0xFFFFFFFF);
					paint.setTextSize(24);
					canvas.drawText(arrivedCount + "", 5 + fullCardBgWidth / 3,
							fullCardBgTop + 2 * fullCardBgHeight / 3,
							paint);
				} else if (arrivedCount == 0 && absentCount > 0) {
					canvas.drawBitmap(this.fullNoCardBitmap, 0,
							fullCardBgTop, paint);
					// 设置到Title的颜色和大小
					paint.setColor(0xFFFFFFFF);
					paint.setTextSize(24);
					canvas.drawText(absentCount + "", 5 + fullCardBgWidth / 3,
							fullCardBgTop + 2 * fullCardBgHeight / 3,
							paint);
				} else {
					// Each count is raised to at least 10 for sizing only, so a small side still
					// gets room; the labels read the real values from counts. For example, 3
					// arrived and 30 absent become 10 and 30 (total 40), so a 400 px bar splits
					// 100 / 300.
					if (arrivedCount < 10) {
						arrivedCount = 10;
					}
					if (absentCount < 10) {
						absentCount = 10;
					}
					int totalCount = arrivedCount + absentCount;
					// 已到图片的宽度
					int hasCardBitmapWidth = (arrivedCount * fullCardBgWidth) / totalCount;
					// 未到图片的宽度
					int noCardBitmapWidth = (absentCount * fullCardBgWidth) / totalCount;
					// 背景已到图片的布置
					canvas.drawBitmap(leftCardBitmap, 0, fullCardBgTop,
							paint);
					int leftCardBitmapWidth = leftCardBitmap.getWidth();
					// 已到图片的布置
					Rect hasCardDst = new Rect(leftCardBitmapWidth,
							fullCardBgTop, hasCardBitmapWidth
									- leftCardBitmapWidth, fullCardBgBottom);
					canvas.drawBitmap(hasCardBitmap, null, hasCardDst, paint);
					// 设置到Title的颜色和大小
					paint.setColor(0xFFFFFFFF);
					paint.setTextSize(24);
					canvas.drawText(this.counts[0] + "",
							5 + hasCardBitmapWidth / 3, fullCardBgTop + 2
									* fullCardBgHeight / 3, paint);

					// 插入间隔的布置
					canvas.drawBitmap(intervalBitmap, hasCardBitmapWidth
							- leftCardBitmapWidth, fullCardBgTop, paint);
					// The absent segment begins just after the divider, which is drawn where the
					// arrived segment ends.
					int intervalLeft = hasCardBitmapWidth
							+ intervalBitmap.getWidth() - leftCardBitmapWidth;
					// 未到图片的布置
					int rightNoCardBitmapWidth = rightNoCardBitmap.getWidth();
					// Ends where the right cap begins, so the cap drawn last closes the bar.
					Rect noCardDst = new Rect(intervalLeft, fullCardBgTop,
							fullCardBgWidth - rightNoCardBitmapWidth,
							fullCardBgBottom);
					canvas.drawBitmap(noCardBitmap, null, noCardDst, paint);
					// 设置到Title的大小
					paint.setTextSize(24);
					canvas.drawText(this.counts[1] + "", intervalLeft + 5
							+ noCardBitmapWidth / 3, fullCardBgTop + 2
							* fullCardBgHeight / 3, paint);

					// 背景未到
					canvas.drawBitmap(rightNoCardBitmap, fullCardBgWidth
							- rightNoCardBitmap.getWidth(),
							fullCardBgTop, paint);
				}
			}
		}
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
			// desired is 0, so only an EXACTLY width spec gives a non-zero width.
			width = desired;
		}
		// 测量高度要求
		int height = 0;
		int desiredHeight = maxHeight;

		// 测量高度
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		if (heightMode == MeasureSpec.EXACTLY) {
			// Even an exact height is clamped to maxHeight.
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
