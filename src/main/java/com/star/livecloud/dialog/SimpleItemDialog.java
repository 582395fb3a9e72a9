/*
 * Shows a one-line notice on the transparent theme: the constructor inflates the layout and makes
 * the confirm button dismiss the dialog, and show(String) writes the text before showing, so one
 * dialog can be shown again with new messages.
 */
package com.star.livecloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.star.livecloud.R;

/**
 * A notice with one button that closes it.
 */
public class SimpleItemDialog extends Dialog {

    public SimpleItemDialog(Context context) {
        super(context, R.style.Theme_Transparent);
        setContentView(R.layout.dialog_simple_item);
        findViewById(R.id.tv_confirm_simple_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** Shows the dialog with this text. */
    public void show(String message) {
        ((TextView) findViewById(R.id.tv_content_simple_dialog)).setText(message);
        show();
    }
}
