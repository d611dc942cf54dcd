/*
 * Bottom popup asking the user to confirm a delete. It inflates a two-button layout, dims the
 * activity window while shown, and passes each button tap to a DeleteConfirmListener before
 * dismissing itself.
 */
package com.jalmebex.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import info.photo.gallery.R;

public class DeleteConfirmPopup extends PopupBase implements View.OnClickListener {
	
	/**
	 * PopupBase's constructor calls createView before this body runs, so the view fields are set
	 * there. They keep those values because they have no initializers, and the listener is stored
	 * only afterwards.
	 */
	public DeleteConfirmPopup(Context context, DeleteConfirmListener listener) {
		super(context, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		this.confirmListener = listener;
	}
	
	private DeleteConfirmListener confirmListener;
	private TextView titleView;
	private TextView messageView;
	private TextView cancelButton;
	private TextView confirmButton;
	
	@Override
	protected View createView() {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.delete_confirm_popupwindow, null);

		titleView = (TextView)contentView.findViewById(R.id.tv_title);
		messageView = (TextView)contentView.findViewById(R.id.tv_content);
		cancelButton = (TextView)contentView.findViewById(R.id.tv_left_btn);
		confirmButton = (TextView)contentView.findViewById(R.id.tv_right_btn);

		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		return contentView;
	}
	
	@Override
	protected boolean isDimBackground() {
		return true;
	}
	
	@Override
	protected int getBackgroundColor() {
		return Color.parseColor("#feffffff");
	}
	
	@Override
	public void onClick(View v) {
		if (v==null){
		    return;
        }
		// tv_left_btn reports onConfirm and tv_right_btn reports onCancel, and both then dismiss.
		// A null listener only skips the callback, not the dismiss.
		switch(v.getId()) {
		case R.id.tv_left_btn:
			if (confirmListener!=null) {
                confirmListener.onConfirm();
            }
            dismissPopup();
			break;
		case R.id.tv_right_btn:
			if (confirmListener!=null) {
                confirmListener.onCancel();
            }
			dismissPopup();
			break;
		}
	}
}
