package com.star.livecloud.demo;

import android.os.Bundle;

import com.star.livecloud.R;
import com.star.livecloud.activity.AudienceWebviewActivity;

/**
 * Shows the page in extra {@code url}; with extra {@code from} "logo" (the login logo's site)
 * the bar keeps the app name as its title.
 */
public class SimpleWebviewActivity extends AudienceWebviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("logo".equals(getIntent().getStringExtra("from"))) {
            fixedTitle = true;
            tvTitle.setText(getText(R.string.app_name));
        }
    }
}
