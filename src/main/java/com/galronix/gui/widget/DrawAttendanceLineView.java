/*
 * Draws a vertical attendance timeline. A line runs down the centre, and each CheckInRecord gets
 * an icon beside it, with its clock time on one side and a direction-status label on the other.
 * Callers hand over the list through setRecords or setRecordsWithStyle. onDraw gives every list
 * entry an equal-height row, and onMeasure grows the height with the list length. The style field
 * picks white or gray for the line. A null or empty list draws one no-data image instead of rows.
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
import com.galronix.model.entity.CheckInRecord;

import java.util.List;

public class DrawAttendanceLineView extends View {
	/**
	 * Decoded once at construction. Left or right variants are picked by record direction, and the
	 * size of normalInRightBitmap sets the layout for every row.
	 */
	private Bitmap normalInLeftBitmap, normalInRightBitmap, noTimeLeftBitmap,
			noTimeRightBitmap, errorRightBitmap, errorLeftBitmap,
			noDataBitmap;
	/**
	 * Untyped list. onDraw casts each entry to CheckInRecord, so any other element type throws
	 * there.
	 */
	private List records;
	private Paint paint;

	/**
	 * 0 selects white paint for the line; any other value selects light gray. Only
	 * setRecordsWithStyle changes it.
	 */
	private int style;

	public DrawAttendanceLineView(Context context) {
		super(context);
		this.loadBitmaps();
	}

	public DrawAttendanceLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.loadBitmaps();
	}

	private void loadBitmaps() {
		paint = new Paint();
		normalInRightBitmap = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.card_norma_inl_right)).getBitmap();

		normalInLeftBitmap = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.card_in_normal_left)).getBitmap();

		noTimeRightBitmap = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.card_notime_right)).getBitmap();
		noTimeLeftBitmap = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.card_notime_left)).getBitmap();

		errorRightBitmap = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.card_error_right)).getBitmap();
		errorLeftBitmap = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.card_error_left)).getBitmap();

		noDataBitmap = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.card_no_data)).getBitmap();

	}

	/**
	 * Draws the icon, the clock time on the left of the line, and the direction-status label
	 * starting 20 px right of rightBound. The shared paint keeps the last color and text size set
	 * here.
	 */
	private void drawRightAlignedRecord(Canvas canvas, Bitmap bitmap,
			float bitmapLeft, int bitmapTop, int textBottom, float rightBound,
			float leftBound, CheckInRecord r) {
		if(style==0) {
			paint.setColor(0xFFFFFFFF);//暂定白色为默认颜色
		}else {
			paint.setColor(0xFFCCCCCC);//灰色
		}
		paint.setTextSize(16);
		canvas.drawBitmap(bitmap, bitmapLeft, bitmapTop, paint);

		// 绘制别的内容
		paint.setColor(0xFF00BE3A);
		float fl = paint.measureText(r.clockTime);
		// The clock time is right-aligned so it ends 20 px left of leftBound.
		canvas.drawText(r.clockTime, leftBound - fl - 20, textBottom, paint);

		paint.setColor(0xFF888888);
		canvas.drawText(r.getDirectionLabel() + "-" + r.getStatusLabel(),
				(float) (rightBound + 20), textBottom, paint);
	}

	/**
	 * Mirror of drawRightAlignedRecord. The clock time starts 20 px right of rightBound, and the
	 * label is measured so it ends 20 px left of leftBound.
	 */
	private void drawLeftAlignedRecord(Canvas canvas, Bitmap bitmap,
			float bitmapLeft, int bitmapTop, int textBottom, float rightBound,
			float leftBound, CheckInRecord r) {
		if(style==0) {
			paint.setColor(0xFFFFFFFF);//暂定白色为默认颜色
		}else {
			paint.setColor(0xFFCCCCCC);//灰色
		}
		paint.setTextSize(16);
		canvas.drawBitmap(bitmap, bitmapLeft, bitmapTop, paint);

		paint.setColor(0xFF00BE3A);
		canvas.drawText(r.clockTime, (float) (rightBound + 20), textBottom, paint);
		paint.setColor(0xFF888888);
		String stateName = r.getDirectionLabel() + "-" + r.getStatusLabel();
		float textWidth = paint.measureText(stateName);
		canvas.drawText(stateName, leftBound - textWidth - 20, textBottom, paint);
	}

	/**
	 * Only stores the list. Nothing here redraws or remeasures, so the caller must trigger
	 * invalidate or requestLayout for the change to show.
	 */
	public final void setRecords(List records) {
		this.records = records;
	}

	public final void setRecordsWithStyle(List records, final int style) {
		this.records = records;
		this.style=style;
	}

	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float height = canvas.getHeight();
		float width = canvas.getWidth();
		// 获取图片
		float imageHeight = normalInRightBitmap.getHeight();
		float imageWidth = normalInRightBitmap.getWidth();
		if(style==0) {
			paint.setColor(0xFFFFFFFF);//暂定白色为默认颜色
		}else {
			paint.setColor(0xFFCCCCCC);//灰色
		}
		paint.setStrokeWidth(5);
		float lineX = width / 2;
		// The line is drawn before the data check, so it appears even when only the no-data image
		// follows. It runs 10 px past the canvas bottom.
		canvas.drawLine(lineX, 0, lineX, height + 10, paint);
		if (this.records != null && !this.records.isEmpty()) {
			for (int i = 0; i < this.records.size(); i++) {
				CheckInRecord r = (CheckInRecord) this.records.get(i);
				// Records with a null or empty clock time are skipped but keep their row, because row
				// positions use the full list size.
				boolean hasData = r.clockTime != null && !"".equals(r.clockTime);
				if (!hasData) {
					continue;
				}
				// 0 09:00 09*60+0-360
				String[] hm = r.clockTime.split(":");
				// clockTime is parsed as "H:MM" into minutes after 06:00, e.g. "09:00" gives 9*60+0-360
				// = 180. A time without ':' or with non-digits throws here.
				int clockLength = Integer.valueOf(hm[0]) * 60 + Integer.valueOf(hm[1]) - 360;
				// Text stays clear of the icon by sitting outside these bounds, 0.6 icon widths
				// from the line. For example, lineX 360 with a 60 px icon gives 324 and 396.
				float rightBound = (float) (lineX + 0.6 * imageWidth);
				float leftBound = (float) (lineX - 0.6 * imageWidth);
				// 每条记录图片的y
				int bitmapTop = (int) (i * height / this.records.size() + 20);
				// 文字高度
				float textHeight = 2 * imageHeight / 3;
				// The text baseline sits two thirds of the way down the icon.
				int textBottom = (int) (bitmapTop + textHeight);
				// For directions 0 and 2 the icon sits 0.4 widths left of the line, with the time
				// on the left and the label on the right. For 1 and 3 the icon starts at leftBound
				// and the sides swap. A status other than 0, 1 or 2 draws nothing for the row.
				if (r.direction == 0 || r.direction == 2) {
					float x = (float) (lineX - 0.4 * imageWidth);
					if (r.status == 1) {
						drawRightAlignedRecord(canvas, normalInRightBitmap, x,
								bitmapTop, textBottom, rightBound, leftBound,
								r);
					} else if (r.status == 0) {
						drawRightAlignedRecord(canvas, noTimeRightBitmap, x,
								bitmapTop, textBottom, rightBound, leftBound,
								r);
					} else if (r.status == 2) {
						drawRightAlignedRecord(canvas, errorRightBitmap, x,
								bitmapTop, textBottom, rightBound, leftBound,
								r);
					}
				} else if (r.direction == 1 || r.direction == 3) {
					if (r.status == 1) {
						drawLeftAlignedRecord(canvas, normalInLeftBitmap,
								leftBound, bitmapTop, textBottom, rightBound,
								leftBound, r);
					} else if (r.status == 0) {
						drawLeftAlignedRecord(canvas, noTimeLeftBitmap,
								leftBound, bitmapTop, textBottom, rightBound,
								leftBound, r);
					} else if (r.status == 2) {
						drawLeftAlignedRecord(canvas, errorLeftBitmap,
								leftBound, bitmapTop, textBottom, rightBound,
								leftBound, r);
					}
				}
			}
		} else {// 无数据时
			// Centred horizontally on the line, with its top one fifth of the way down. A
			// non-empty list whose records are all skipped draws only the line.
			canvas.drawBitmap(noDataBitmap, lineX - noDataBitmap.getWidth()
					/ 2, height / 5, paint);
		}
	}

	// 设置自定义Veiw的宽高
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Unconstrained width defaults to 720 px, and each record asks for 70 px of height.
		int desired = 720;
		int heightDesired = 70;
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		int width;
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min(desired, widthSize);
		} else {
			width = desired;
		}

		float recordsHeight = 0;
		int dataSize = 0;
		if (this.records != null && this.records.size() > 0) {
			dataSize = this.records.size();
			recordsHeight = dataSize * heightDesired;
		}

		// The height spec is ignored; the height is the larger of 300 and records × 70. For
		// example, 3 records give 300 and 6 give 420.
		float h = 300 > recordsHeight ? 300 : recordsHeight;
		int height = (int) h;
		setMeasuredDimension(width, height);

	}

}
