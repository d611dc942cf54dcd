/*
 * Shows a tips line, a retry icon and a retry button in one FrameLayout. Each constructor inflates
 * the layout into this view and wires the button, and a press is forwarded to the one
 * ActionListener set by the caller.
 */
package com.jalmebex.ui.backup.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalmebex.PicFolder.R;

/**
 * This view used to display a tips text, an icon and a retry button.<br>
 *
 */
public class RetryView extends FrameLayout implements View.OnClickListener {

	private View rootView;
	private Button retryButton;
	private TextView tipsText;

	/** Layout of the retry icon */
	private View retryIconLayout;
	private ActionListener retryClickListener;

	public RetryView(Context context) {
		super(context);
		init();
	}

	public RetryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RetryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Inflating with this as the root attaches the layout, so the children found below belong
		// to this view.
		rootView = LayoutInflater.from(getContext()).inflate(
				R.layout.photostrim_tag_retry_view_layout, this);
		retryIconLayout = rootView.findViewById(R.id.layout_retry_icon);
		tipsText = (TextView) rootView.findViewById(R.id.tv_retry_tips);
		retryButton = (Button) rootView.findViewById(R.id.btn_retry);
		retryButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the retry button triggers the listener; with no listener set the tap is ignored.
		switch (v.getId()) {
		case R.id.btn_retry:
			if (retryClickListener != null) {
				retryClickListener.onTriggered();
			}
			break;
		default:
			break;
		}
	}

	public void setOnRetryButtonClickListener(ActionListener listener) {
		retryClickListener = listener;
	}

	/**
	 * Takes a string resource id; the String overload below sets literal text instead.
	 */
	public void setTipsText(int resId) {
		tipsText.setText(resId);
	}

	public void setTipsText(String tips) {
		tipsText.setText(tips);
	}

}
