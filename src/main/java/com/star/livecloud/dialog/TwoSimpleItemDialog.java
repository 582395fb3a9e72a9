package com.star.livecloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.star.livecloud.R;

/**
 * A question with confirm and cancel. Confirm calls the caller's listener (which dismisses the
 * dialog itself); cancel just closes it.
 */
public class TwoSimpleItemDialog extends Dialog {

    public TwoSimpleItemDialog(Context context, View.OnClickListener confirmListener) {
        super(context, R.style.Theme_Transparent);
        setContentView(R.layout.dialog_two_simple_item);
        findViewById(R.id.tv_confirm_twosimple_dialog).setOnClickListener(confirmListener);
        findViewById(R.id.tv_cancle_twosimple_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** Shows the dialog with this question. */
    public void show(String message) {
        ((TextView) findViewById(R.id.tv_content_twosimple_dialog)).setText(message);
        show();
    }
}
