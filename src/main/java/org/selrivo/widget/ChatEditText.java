package org.selrivo.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * The chat input. While processing back is on, a back press that would only close the keyboard
 * goes to the OnBackPressListener first (so the screen can close the chat frame too).
 */
public class ChatEditText extends AppCompatEditText {

    public interface OnBackPressListener {
        /** True when the press was handled. */
        boolean onBackPressed();
    }

    private boolean processingBack;
    private OnBackPressListener onBackPressListener;

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProcessingBack(boolean processingBack) {
        this.processingBack = processingBack;
    }

    public void setOnBackPressListener(OnBackPressListener listener) {
        onBackPressListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (processingBack && onBackPressListener != null && keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP && onBackPressListener.onBackPressed()) {
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
