/*
 * Turns touches on an ImageView into drag and pinch-zoom by editing a Matrix and applying it to
 * the view after each event. touchMode goes from 0 to 1 on the first finger down, and to 2 when a
 * second finger lands far enough away. Any finger lifting returns it to 0. Each move rebuilds
 * currentMatrix from startMatrix plus the total change since that phase began, so small steps do
 * not accumulate.
 */
package com.galronix.gui.activity.chart;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

final class ImageMatrixTouchListener implements View.OnTouchListener {
	//保持当前的Matrix
	private Matrix currentMatrix = new Matrix();
	//保持初始导入Matrix
	private Matrix startMatrix = new Matrix();
	//定义几种状态
	private int touchMode = 0;//0是初始状态，1移动，2放大

	//定义拖动和触点
	private PointF startPoint = new PointF();
	private PointF midPoint = new PointF();

	//两指间初始距离
	private float oldSpacing = 1f;
	
	/**
	 * The activity argument is not kept.
	 */
	ImageMatrixTouchListener(ImageDragScale activity){
	}
	
	/**
	 * 取两指间的距离
	 * @param event
	 * @return
	 */
	private static float spacing(MotionEvent event){
		float x = event.getX(0)-event.getX(1);
		float y = event.getY(0)-event.getY(1);
		return FloatMath.sqrt(x*x+y*y);
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		ImageView imageView = (ImageView) view;
		//事件记录
		StringBuilder eventLog = new StringBuilder();  
		String[] actionNames = new String[] {  
			    "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",  
			    "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"  
			  };  
		//按下事件  
		int action = event.getAction();   
		int actionCode = action & MotionEvent.ACTION_MASK;
		eventLog.append("event ACTION_").append(actionNames[actionCode]);
		//多点按下或松开时记录触点id
		if (actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP) {  
			eventLog.append("(pid ").append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);  
			eventLog.append(")");
		}   
       eventLog.append("[");    
       for (int i = 0; i < event.getPointerCount(); i++) {    
       		eventLog.append("#").append(i);   
        	eventLog.append("(pid ").append(event.getPointerId(i));   
        	eventLog.append(")=").append((int) event.getX(i));  
        	eventLog.append(",").append((int) event.getY(i));   
        	if (i + 1 < event.getPointerCount()) {  
          		  eventLog.append(";");    
        	}   
       }    
       eventLog.append("]");     
       //分析事件 
       switch(event.getAction() & MotionEvent.ACTION_MASK){
       	//按下
       		case MotionEvent.ACTION_DOWN:
       			//最开始的时候保存好初始导入的Matrix
       			currentMatrix.set(imageView.getImageMatrix());
       			startMatrix.set(currentMatrix);
       			startPoint.set(event.getX(), event.getY());
       			touchMode = 1;
       			break;
       		//双点按下
       		case MotionEvent.ACTION_POINTER_DOWN:
       			oldSpacing = spacing(event);
       			// Zoom starts only when the fingers are over 10 px apart, which keeps oldSpacing,
       			// the later divisor, away from zero. startMatrix takes the current matrix, so the
       			// zoom builds on any drag done so far.
       			if(oldSpacing>10f){
       				startMatrix.set(currentMatrix);
       				midPoint.set((event.getX(0)+event.getX(1))/2, 
       						(event.getY(0)+event.getY(1))/2);
       				touchMode = 2;
       			}
       			break;
       		//松开
       		case MotionEvent.ACTION_UP:
       		//双点松开
       		case MotionEvent.ACTION_POINTER_UP:
       			// Lifting any finger ends both drag and zoom. A finger left down does not restart
       			// dragging until a fresh first-finger down.
       			touchMode = 0;
       			break;
       		case MotionEvent.ACTION_MOVE:
       			if(touchMode == 1){
       				currentMatrix.set(startMatrix);
       				// The translation is the total offset from the down point: down at (100,100)
       				// and now at (130,90) moves by (30,-10).
       				currentMatrix.postTranslate(event.getX()-startPoint.x, 
       						event.getY()-startPoint.y);
       			}else if(touchMode == 2){
       				float newSpacing = spacing(event);
       				if(newSpacing>10f){
       					currentMatrix.set(startMatrix);
       					// The scale is the ratio to the starting spacing, applied around the
       					// midpoint fixed at pointer down. Fingers going from 200 to 300 px apart
       					// scale by 1.5.
       					float scale = (newSpacing/oldSpacing);
       					currentMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
       				}
       			}
       			break;
       }
       imageView.setImageMatrix(currentMatrix);
       // Returning true claims the gesture, so the view keeps getting the later move and up
       // events.
       return true;
	}
}
