/*
 * A TextView that, on narrow screens, shrinks its text one pixel at a time until it fits the
 * width, switching to end ellipsis at a lower bound. Fitting runs on every text change and on
 * every width change.
 */
package com.jalmebex.ui.backup.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.jalmebex.ui.backup.storagetips.ScreenUtils;

/**
 *  字体按照给定的尺寸进行显示的组件
 */
public class FontFitTextView extends TextView {

	private boolean   autoFit    = true;
	// 画笔
	private TextPaint measurePaint;
	private Context   context    = null;
	// 最小的text显示尺寸
	private float     minTextSize;
	// 是否正在调整字体显示大小
	private boolean   fitting    = false;

	public FontFitTextView(Context context) {
		super(context);

		init(context);
	}

	public FontFitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	private void init(Context context) {
		this.context = context;
		
		measurePaint = new TextPaint();
		measurePaint.set(getPaint());
		
		minTextSize = ScreenUtils.dipToPx(this.context, 10.0F);
		
		DisplayMetrics dm = context.getResources().getDisplayMetrics(); 
		// This holds the display width; dividing by xdpi gives the width in inches, so only
		// screens under 3 inches wide auto-fit and the others get a 200dp max width instead.
		int heightPixels = dm.widthPixels; 
		float xdpi = dm.xdpi; 
		float screenWidth = heightPixels / xdpi;
		
		autoFit = (screenWidth < 3);
		
		if (!autoFit) {
			setMaxWidth(ScreenUtils.dipToPx(this.context, 200.0F));
		}
	}

	private void fitTextToWidth(String text, int width) {
		if (!autoFit || width <= 0 || fitting){ 
			return;
		}
		
		fitting = true;
		
		// The available width leaves out compound padding and drawables.
		int w = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
		
		// 取得原始尺寸
		float textSize = getTextSize();
		measurePaint.setTextSize(textSize);
		super.setEllipsize(null);
		
		// Example: with size 30px and a 20px minimum, it steps to 29, 28 and so on until the
		// measured width drops below w, or at 20px it stops and switches to end ellipsis.
		while (textSize > minTextSize && measurePaint.measureText(text) >= w) {
			
			textSize--;
			
			if (textSize > minTextSize) {				
				measurePaint.setTextSize(textSize);
			}
			else {
				textSize = minTextSize;
				super.setEllipsize(TextUtils.TruncateAt.END);
				break;
			}
		}
		
		// Written to the paint directly instead of through setTextSize; the fitting flag blocks
		// re-entry while this runs.
		getPaint().setTextSize(textSize);
		
		fitting = false;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w != oldw) {
			fitTextToWidth(getText().toString(), w);
		}
	}

	@Override
	protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
		fitTextToWidth(text.toString(), getWidth());
	}

	/**
	 * Takes pixels, since it is compared with getTextSize.
	 */
	public void setMinTextSize(int size) {
		minTextSize = size;
	}

}
