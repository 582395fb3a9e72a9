/*
 * Logout takes two steps. A tap sends the logout request tagged 2 and shows progress; the handler
 * then receives the outcome, hides the progress and calls logout only when the check accepts the
 * state and the type is 2. The thread flag is set before the request and cleared in the handler,
 * so a second tap in between is ignored.
 */
package com.star.livecloud.demo;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.star.livecloud.R;
import com.star.livecloud.utils.UserDBUtils;

import org.selrivo.base.MyBaseActivity;
import org.selrivo.net.CallUtils;
import org.selrivo.net.RetrofitUtils;

/**
 * About page reached from the room main screen: app name and version, and the anchor's logout
 * (server logout, then back to the login screen).
 */
public class SettingAboutActivity extends MyBaseActivity implements View.OnClickListener {

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int state = msg.getData().getInt("state");
            // The flag is cleared whatever the state, so the button works again after a failed
            // request.
            setThread_flag(false);
            hideProgress();
            if (CheckHttpReturn(mContext, state) && msg.getData().getInt("type") == 2) {
                logout();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_about);
        findViewById(R.id.ivMark).setVisibility(View.GONE);
        findViewById(R.id.btnBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvTitle)).setText(getString(R.string.rooms_about));
        // If the package lookup fails, version stays empty and the label is formatted with an
        // empty string.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        ((TextView) findViewById(R.id.tvAboutVersion)).setText(getString(R.string.rooms_version, version));
        findViewById(R.id.btnAboutLogout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        } else if (v.getId() == R.id.btnAboutLogout && !getThread_flag()) {
            setThread_flag(true);
            CallUtils.logout api = RetrofitUtils.createApi(CallUtils.logout.class);
            // The 2 here is the type that the handler checks before logging out.
            RetrofitUtils.Request(mContext, 2, api.getCall(myglobal.PHPSESSID, "logout",
                    "" + UserDBUtils.getUserDB().getUuid(), UserDBUtils.getUserDB().getUserIdx()), handler);
            showProgress();
        }
    }
}
