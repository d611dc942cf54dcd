/*
 * Confirmation popup built from a layout with a left and a right button. The right button calls
 * the registered OnConfirmListener, then dismisses; the left button only dismisses. The popup
 * fills the parent width, wraps its content height and dims the background behind it.
 */
package com.jalmebex.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalmebex.PicFolder.R;

public class DeleteConfirmPopup extends BasePopup implements View.OnClickListener{
    OnConfirmListener confirmListener;

    public DeleteConfirmPopup(Context context){
    	super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    @Override
    protected void initPopup() {

    }

    @Override
    public void setAnchorView(View anchorView) {
        if(isShowing()){
        	dismiss();
        	show(anchorView);
        }
    }

    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }
    
	@Override
	protected View createContentView() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Both buttons share this popup as their listener, and onClick tells them apart by view
		// id.
		View contentView =  inflater.inflate(R.layout.delete_confirm_popupwindow, null);
		contentView.findViewById(R.id.tv_left_btn).setOnClickListener(this);
		contentView.findViewById(R.id.tv_right_btn).setOnClickListener(this);
        return contentView;
	}
	@Override
	protected int getPopupType() {
		return 2;
	}
	@Override
	protected boolean shouldDimBackground() {
		return true;
	}

	@Override
	protected int getBackgroundColor() {
		return Color.parseColor("#feffffff");
	}

	@Override
	public void onClick(View v) {
		// Ids not matching either button fall to the default case and leave the popup open.
		if(v!=null){
			int id=v.getId();
			switch (id) {
			case R.id.tv_left_btn:
				dismiss();
				break;
			case R.id.tv_right_btn:
				// The listener is optional; without one the right button just closes the popup.
				if(confirmListener!=null){
					confirmListener.onConfirm();
				}
				dismiss();
				break;
			default:
				break;
			}
		}
	}
}
