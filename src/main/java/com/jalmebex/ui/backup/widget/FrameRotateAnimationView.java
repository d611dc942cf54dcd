/*
 * Draws a loading image turned a further 45 degrees on every draw, driven by a java.util.Timer
 * that fires every 150 ms while started. start and stop pair up through the running flag, and
 * detaching from the window stops the timer.
 */
package com.jalmebex.ui.backup.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalmebex.PicFolder.ImageGridAttrs;

import com.jalmebex.PicFolder.R;

import java.util.Timer;
import java.util.TimerTask;

public class FrameRotateAnimationView extends ImageView {
	
	RotateHandler animationHandler = new RotateHandler(this);
	
	boolean 	running = false;
	int 		currentAngle = 0;
	int 		angleStep = 45;
	Bitmap 		frameBitmap = null;
	int			frameResId;
	Matrix 		rotateMatrix = new Matrix(); 
	Timer 		timer = null;
	TimerTask	timerTask = null;
	
	
	public FrameRotateAnimationView(Context context) {
		super(context);
		frameResId = R.drawable.photostrim_tag_loading_icon_cycle;
	}
	
	public FrameRotateAnimationView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		
	}

	public FrameRotateAnimationView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
		TypedArray array = context.obtainStyledAttributes(attrs, ImageGridAttrs.FrameRotateAnimationView, defStyle, 0);
		
		frameResId = array.getResourceId(0,  R.drawable.photostrim_tag_loading_icon_cycle);
		
		array.recycle();
	}

	public void start() {
		if (!running) {
			running = true;
			timer = new Timer();
			timerTask = new RotateTimerTask(this);
			// First run after 150 ms, then every 150 ms on the timer's own thread; RotateTimerTask
			// and RotateHandler both hold this view.
			timer.schedule(timerTask, 150L, 150L);
		}
	}
	
	
	public void stop() {
		
		if (null != timer) {
			timer.cancel();
			timer = null;
		}
		
		if (null != timerTask) {
			timerTask.cancel();
			timerTask = null;
		}
		
		// Reset so that a later start creates a new Timer, since a cancelled Timer cannot schedule
		// again.
		running = false;
	}
	
	
	@Override
	protected void onDetachedFromWindow() {
		stop();
		super.onDetachedFromWindow();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
	
		canvas.save();
		
		if (null == frameBitmap) {
			// Decoded once on the first draw and reused after that.
			frameBitmap = BitmapFactory.decodeResource(getResources(), frameResId);
		}
		
		// The angle advances per draw, not per timer tick, so any other redraw also advances the
		// spin; the sequence runs 45, 90 and on to 360, then 405 exceeds 360 and resets to 45.
		currentAngle += angleStep; 
		
		if (currentAngle > 360) {
			currentAngle = angleStep;
		}
		
		rotateMatrix.setRotate(currentAngle, frameBitmap.getWidth()/2, frameBitmap.getHeight()/2);
		
		// super.onDraw is not called, so the ImageView's own drawable is not painted; the bitmap
		// is drawn at the view's top-left, turned about its own centre.
		canvas.drawBitmap(frameBitmap, rotateMatrix, null);
		canvas.restore();
	}
}
