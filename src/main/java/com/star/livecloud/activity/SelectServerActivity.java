/*
 * Shows the server names from the login_result extra. On a tap, it points the network layer at
 * that server and repeats the anchor login with the account and password it was given. A thread
 * flag ignores further taps until the request finishes. On errcode 1 the server URL is saved in
 * preferences and LoginUtils.signIn completes the sign-in.
 */
package com.star.livecloud.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.bean.AnchorLoginBean;
import com.star.livecloud.bean.SrBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.utils.APPBaseDBUtils;
import com.star.livecloud.utils.LoginUtils;
import com.star.livecloud.utils.OkUtil;

import java.util.ArrayList;

import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyUtil;
import org.selrivo.net.NetConfiguration;
import org.selrivo.net.RetrofitUtils;

/**
 * Lists the servers an anchor account may use (login reply errcode 10108). Choosing one points
 * the app at it and signs in again there, as zLoginActivity does; after that sign-in the server
 * is kept for the next starts (NetConfiguration.init) until sign-out (UserDBUtils.Cancellation).
 * Extras: login_result (ArrayList of SrBean), account, password, isShowBackBtn.
 */
public class SelectServerActivity extends MyBaseActivity {

    private ArrayList<SrBean> servers;
    private String account;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_server);
        // A missing extra gives an empty list, so the screen shows no servers instead of failing.
        servers = (ArrayList<SrBean>) getIntent().getSerializableExtra("login_result");
        if (servers == null)
            servers = new ArrayList<>();
        account = getIntent().getStringExtra("account");
        password = getIntent().getStringExtra("password");

        ((TextView) findViewById(R.id.tvTitle)).setText(getText(R.string.login_select_server));
        View back = findViewById(R.id.btnBack);
        // INVISIBLE rather than GONE keeps the title bar's layout the same whether or not back is
        // offered.
        back.setVisibility(getIntent().getBooleanExtra("isShowBackBtn", false) ? View.VISIBLE : View.INVISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ArrayList<String> names = new ArrayList<>();
        for (SrBean sr : servers) {
            names.add(sr.server_name);
        }
        ListView lvServer = findViewById(R.id.lvServer);
        lvServer.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        lvServer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                login(servers.get(position));
            }
        });
    }

    private void login(final SrBean server) {
        // Drops taps while a login is in flight. onFinish clears the flag.
        if (getThread_flag())
            return;
        setThread_flag(true);
        // A server with an empty URL keeps the current server. Otherwise the singleton is reset so
        // later requests are built against the new address.
        if (!TextUtils.isEmpty(server.server_url)) {
            NetConfiguration.setServer(server.server_url);
            RetrofitUtils.resetSingleton();
        }
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put("api_type", OkUtil.LOGIN);
                params.put("account", account);
                params.put("password", password);
                params.put("server_id", server.server_id);
                params.put("system", 2);
                // cid is sent only when base information has been stored.
                if (APPBaseDBUtils.getAPPBaseDB() != null)
                    params.put("cid", APPBaseDBUtils.getAPPBaseDB().getC_id());
            }
        }, new JsonCallback<AnchorLoginBean>() {
            @Override
            public void onSuccess(Response<AnchorLoginBean> response) {
                // The server's msg is shown for both success and failure.
                if (!TextUtils.isEmpty(response.body().msg))
                    displayToastShort(response.body().msg);
                if (response.body().errcode == 1) {
                    // Stores the server_url preference before signIn runs.
                    MyUtil.putStringPreferences(SelectServerActivity.this, "server_url", server.server_url);
                    LoginUtils.signIn(SelectServerActivity.this, response.body(), account, password, LoginUtils.LOGIN_TYPE_ANCHOR);
                }
            }

            @Override
            public void onError(Response<AnchorLoginBean> response) {
                displayToastShort(getString(R.string.alert_internet_error));
            }

            @Override
            public void onFinish() {
                // Clearing the flag lets the user try the same or another server after a failure.
                setThread_flag(false);
                hideLoading();
            }
        });
    }
}
