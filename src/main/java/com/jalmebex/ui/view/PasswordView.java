package com.jalmebex.ui.view;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Takes a password either as a pattern on a LockPatternView or as a PIN on a keypad, and gives
 * it to the listener: the pattern when it is drawn, the PIN when the confirm key is pressed.
 */
public class PasswordView extends LinearLayout {
    /**
     * The keypad: digits, then backspace ('\u2190'), 0 and confirm ('\u2713').
     */
    static final char[] KEYS = new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '\u2190', '0', '\u2713'};

    OnPasswordSelectListener listener;
    final TextView passwordText;
    final LockPatternView patternView;
    final GridView keypad;
    private boolean patternMode;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        float density = context.getResources().getDisplayMetrics().density;
        passwordText = new TextView(context);
        passwordText.setGravity(Gravity.CENTER);
        passwordText.setTextSize(24);
        passwordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        addView(passwordText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        keypad = new GridView(context);
        keypad.setNumColumns(3);
        keypad.setAdapter(new PasswordPadAdapter(this, new KeypadClickListener(this)));
        // Four rows of keys.
        addView(keypad, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (4 * 56 * density)));
        patternView = new LockPatternView(context);
        patternView.setPatternListener(new PasswordPatternListener(this));
        int size = (int) (280 * density);
        addView(patternView, new LayoutParams(size, size));
        setPatternMode(false);
    }

    public void setInputListener(OnPasswordSelectListener listener) {
        this.listener = listener;
    }

    public boolean isPatternMode() {
        return patternMode;
    }

    /**
     * Shows the pattern grid, or the PIN text and keypad.
     */
    public void setPatternMode(boolean patternMode) {
        this.patternMode = patternMode;
        patternView.setVisibility(patternMode ? View.VISIBLE : View.GONE);
        passwordText.setVisibility(patternMode ? View.GONE : View.VISIBLE);
        keypad.setVisibility(patternMode ? View.GONE : View.VISIBLE);
    }

    /**
     * Empties the PIN and the pattern.
     */
    public void clear() {
        passwordText.setText("");
        patternView.clearPattern();
    }
}
