package com.star.livecloud.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.star.livecloud.R;

/**
 * A spinner with a line of text, shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Activity activity) {
        super(activity, R.style.Theme_Transparent);
        setContentView(R.layout.dialog_loading);
        setCancelable(false);
    }

    public void setText(String text) {
        ((TextView) findViewById(R.id.tv_loading_text)).setText(text);
    }
}
