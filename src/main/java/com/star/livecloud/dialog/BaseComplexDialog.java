package com.star.livecloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.star.livecloud.R;

/**
 * A message with one or two buttons: the left (tv_cancle_twosimple_dialog) only when its text is
 * given, and the right (tv_confirm_twosimple_dialog). Both clicks go to the listener, which tells
 * them apart by id and dismisses the dialog itself. Same layout as TwoSimpleItemDialog.
 */
public class BaseComplexDialog extends Dialog {

    private final TextView tvContent;

    public BaseComplexDialog(Context context, View.OnClickListener listener, String leftText, String rightText) {
        super(context, R.style.Theme_Transparent);
        setContentView(R.layout.dialog_two_simple_item);
        tvContent = (TextView) findViewById(R.id.tv_content_twosimple_dialog);
        TextView cancel = (TextView) findViewById(R.id.tv_cancle_twosimple_dialog);
        TextView confirm = (TextView) findViewById(R.id.tv_confirm_twosimple_dialog);
        cancel.setVisibility(leftText == null ? View.GONE : View.VISIBLE);
        cancel.setText(leftText);
        confirm.setText(rightText);
        cancel.setOnClickListener(listener);
        confirm.setOnClickListener(listener);
    }

    public void show(String message) {
        tvContent.setText(message);
        show();
    }
}
