/*
 * Dialog whose layout and key handling are delegated to a MyAlertController made in the
 * constructor. onCreate installs the controller's views, and key events reach the controller
 * before the default handling. show does nothing when the owning activity is finishing, and after
 * showing it asks the controller to adjust the dialog height.
 */
package com.jalmebex.ui.backup.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

/*******************************************************************************
 * 自定义AlertDialog类
 *******************************************************************************/
public class MyAlertDialog extends Dialog implements DialogInterface {

    MyAlertController controller;
    private Context context;

    protected MyAlertDialog(Context context, int theme) {
        super(context, theme);
        controller = new MyAlertController(context, this, getWindow());
        this.context = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller.install();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return controller.onKeyDown(keyCode, event) ? true : super.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The controller may consume the key first. Otherwise, a Back release while the activity
        // is finishing returns false instead of getting the default handling.
        return controller.onKeyUp(keyCode, event) ? true : (keyCode == KeyEvent.KEYCODE_BACK && context != null
                && (context instanceof Activity) && ((Activity) context).isFinishing()) ? false : super.onKeyUp(
                keyCode, event);
    }

    public void setTitle(CharSequence text) {
        super.setTitle(text);
        controller.setTitle(text);
    }

    public void show() {
        if (context != null && (context instanceof Activity) && ((Activity) context).isFinishing()) {
            return;
        }
        super.show();
        // Called only after super.show, so the controller adjusts a dialog that is already
        // showing.
        controller.adjustDialogHeight();
    }
}
