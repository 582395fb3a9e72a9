/*
 * Requests base information. On success or error it goes on to next, which continues only when
 * stored base information exists.
 */
package com.star.livecloud.activity;

import android.content.Intent;
import android.os.Bundle;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.bean.AppBaseBeanDB;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.zLoginActivity;
import com.star.livecloud.utils.APPBaseDBUtils;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import org.selrivo.base.MyBaseActivity;

/**
 * The launcher: fetches the app's base information (app_get_baseinfo), stores it, and opens the
 * home screen when a user is signed in, else the anchor login screen.
 */
public class SplashActivity extends MyBaseActivity {

    /** The reply of app_get_baseinfo. */
    static class BaseInfoReply {
        int errcode;
        AppBaseBeanDB rs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.APP_GET_BASEINFO);
            }
        }, new JsonCallback<BaseInfoReply>() {
            @Override
            public void onSuccess(Response<BaseInfoReply> response) {
                // A reply without rs leaves any earlier stored copy in place, so next can still go
                // on with it.
                if (response.body().rs != null) {
                    APPBaseDBUtils.upData(response.body().rs);
                }
                next();
            }

            @Override
            public void onError(Response<BaseInfoReply> response) {
                next();
            }
        });
    }

    private void next() {
        // With no base information stored at all, the splash shows a toast and stays, with no
        // retry.
        if (APPBaseDBUtils.getAPPBaseDB() == null) {
            displayToastShort(getString(R.string.alert_internet_error));
            return;
        }
        // A stored user counts as signed in only when it has a uuid.
        boolean signedIn = UserDBUtils.getUserDB() != null && UserDBUtils.getUserDB().getUuid() != null;
        startActivity(new Intent(this, signedIn ? MainActivity.class : zLoginActivity.class));
        // Finishing means back from the next screen does not return to the splash.
        finish();
    }
}
