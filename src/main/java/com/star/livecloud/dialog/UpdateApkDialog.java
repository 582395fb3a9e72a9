/*
 * Builds the new-version notice in its constructor: it fills the version line through a format
 * string and the description, gives the update button to the caller's listener and makes the later
 * button close the dialog; nothing appears until the caller calls show().
 */
package com.star.livecloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.star.livecloud.R;

/**
 * Tells of a new app version with what it changes. "Update" runs the given listener; "Later"
 * closes the dialog.
 */
public class UpdateApkDialog extends Dialog {

    public UpdateApkDialog(Context context, String versionName, String description, View.OnClickListener onUpdate) {
        super(context, R.style.Theme_Transparent);
        setContentView(R.layout.dialog_update_apk);
        ((TextView) findViewById(R.id.tv_version_update_dialog)).setText(context.getString(R.string.home_update_version, versionName));
        ((TextView) findViewById(R.id.tv_des_update_dialog)).setText(description);
        // The listener is the caller's own, so after an update tap the dialog stays open unless
        // that listener dismisses it.
        findViewById(R.id.btn_update_update_dialog).setOnClickListener(onUpdate);
        findViewById(R.id.btn_later_update_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
