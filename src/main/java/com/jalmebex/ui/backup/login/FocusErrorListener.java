/*
 * Focus listener for the login email input: gaining focus closes an already shown tip when the
 * activity's tipState is 1.
 */
package com.jalmebex.ui.backup.login;

import android.view.View;

class FocusErrorListener implements View.OnFocusChangeListener {

    final UserLoginActivity activity;

    FocusErrorListener(UserLoginActivity activity) {
        this.activity = activity;
    }


    /**
     * 获取焦点的时候
     * 失去焦点的时候
     * 进行相关操作
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the focus-gained branch acts; other tip states are left as they are.
        if (hasFocus) {
            //获取到焦点，如果先前已经显示了错误提示就关闭
            if (activity.tipState == 1) {
                activity.dismissTip();
            }
        } else if (activity.emailInput.length() <= 0) {
        }
    }
}
