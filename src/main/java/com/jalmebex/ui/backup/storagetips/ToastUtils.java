/*
 * Shows a custom toast through one shared instance guarded by a lock and reuses it for later
 * messages. Empty text shows nothing, and text is parsed as HTML.
 */
package com.jalmebex.ui.backup.storagetips;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;
import android.widget.Toast;

import info.gallery.app.R;

public class ToastUtils {

	private static Toast toast;
	private static Object lock = new Object();

	public static void showToast(Context context, String text) {
		showToastInternal(context, text, true, true, 0, 0);
	}

	private static void showToastInternal(Context context, String toastTxt, boolean withIcon, boolean isTop, int offsetDp, int textSize) {
		if (TextUtils.isEmpty(toastTxt)){
			return;
		}

		synchronized (lock) {
			// Reuse only swaps the text, so the icon visibility, gravity, offset and text size
			// from the first call stay for all later toasts.
			if (toast != null) {
				// Below API 14 the old toast is cancelled before it is shown again.
				if (Build.VERSION.SDK_INT < 14) {
					toast.cancel();
				}

				View view = toast.getView();
				if (view != null) {
					TextView textView = (TextView) view.findViewById(R.id.content);
					textView.setText(Html.fromHtml(toastTxt));
				}
				toast.setDuration(Toast.LENGTH_SHORT);
			} else {
				View view = View.inflate(context, R.layout.toast_show, null);
				if (!withIcon) {
					View icon = view.findViewById(R.id.image);
					if (icon != null) {
						icon.setVisibility(View.GONE);
					}
				}
				TextView textView = (TextView) view.findViewById(R.id.content);
				textView.setText(Html.fromHtml(toastTxt));
				if (textSize > 0)
				    textView.setTextSize(textSize);

				view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				// For example, a 1920px display, 283dp at 849px and a 100px view give (1071/2 -
				// 100)/2 = 217, plus offsetDp.
				int offsetY = (ScreenUtils.getDisplayHeight(context) - ScreenUtils.dipToPx(context, 283))/ 2 - view.getMeasuredHeight();
				offsetY = offsetY / 2 + offsetDp;
				toast = new Toast(context);
				toast.setView(view);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setGravity(isTop ? Gravity.TOP : (Gravity.BOTTOM), 0 , offsetY);
			}

			toast.show();

		}
	}

	/**
	 * Bottom-anchored and without the icon, but only if no toast exists yet.
	 */
	public static void showToastNoIcon(Context context, String text) {
	    showToastInternal(context, text, false, false, 0, 0);
	}

}
