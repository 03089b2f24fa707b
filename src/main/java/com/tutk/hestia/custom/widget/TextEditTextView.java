/*
 * EditText that tells a listener when Back is released while it has focus, before the input method
 * handles the key, which is when a user typically hides the soft keyboard.
 */
package com.tutk.hestia.custom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

public class TextEditTextView extends EditText {
    OnKeyBoardHideListener onKeyBoardHideListener = null;

    public TextEditTextView(Context context) {
        super(context);
    }

    public TextEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Action 1 is KeyEvent.ACTION_UP, so only the release of Back triggers the listener,
            // once per press.
            if (event.getAction() == 1) {
                // Default handling still runs first and its result is ignored. Returning false
                // lets the key go on to the input method and window.
                super.onKeyPreIme(keyCode, event);
                if (onKeyBoardHideListener != null) {
                    onKeyBoardHideListener.onKeyHide(this, keyCode, event);
                }
                return false;
            }
        }
        // Other keys, and Back key-down events, get only the default handling.
        return super.onKeyPreIme(keyCode, event);
    }

    public interface OnKeyBoardHideListener {
        void onKeyHide(TextView view, int keyCode, KeyEvent event);
    }

    public void setOnKeyBoardHideListener(OnKeyBoardHideListener keyBoardHideListener) {
        this.onKeyBoardHideListener = keyBoardHideListener;
    }
}
