/*
 * Shows the signed-in anchor's profile and account, and routes taps to setting screens or to a
 * logout confirmation. onCreateView fills the picture and name from the stored user at once;
 * getInfo can later post personalcenter and, on a reply with rs, overwrite them through the same
 * showInfo. Every tappable row shares this fragment as its click listener, and onClick picks the
 * target by view id.
 */
package com.star.livecloud.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.activity.LiveRoomSettingActivity;
import com.star.livecloud.activity.WatermarkSettingActivity;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.LanguageSettingActivity;
import com.star.livecloud.demo.RoomListActivity;
import com.star.livecloud.demo.SettingAboutActivity;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import org.selrivo.base.MyBaseDialog;
import org.selrivo.base.MyBaseFragment;
import org.selrivo.imageview.MyGlideUtil;

/**
 * "Me" tab: the anchor's picture and name (from the stored user, refreshed through personalcenter
 * by getInfo), the account, entries into the setting screens, and logout.
 */
public class MyFragment extends MyBaseFragment implements View.OnClickListener {

    /** Reply of personalcenter: the anchor's profile under rs. */
    public static class PersonalBean {
        public int errcode;
        public String msg;
        public Rs rs;

        public static class Rs {
            public String name;
            public String headimgurl;
        }
    }

    private ImageView ivHead;
    private TextView tvName;
    private TextView tvAccount;
    /**
     * Holds the latest logout confirmation so that its own buttons can close it.
     */
    private MyBaseDialog logoutDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        ivHead = (ImageView) view.findViewById(R.id.iv_head_my_fragment);
        tvName = (TextView) view.findViewById(R.id.tv_name_my_fragment);
        tvAccount = (TextView) view.findViewById(R.id.tv_account_my_fragment);
        // Each id listed here needs a case in onClick, or its tap falls to default and does
        // nothing.
        int[] rows = {R.id.tv_room_setting_my_fragment, R.id.tv_watermark_my_fragment, R.id.tv_language_my_fragment,
                R.id.tv_rooms_my_fragment, R.id.tv_about_my_fragment, R.id.tv_logout_my_fragment};
        for (int row : rows) {
            view.findViewById(row).setOnClickListener(this);
        }
        // The stored user gives an immediate picture and name, so the page is filled before any
        // server reply.
        UserBeanDB user = UserDBUtils.getUserDB();
        tvAccount.setText(user.getUserName());
        showInfo(user.getUserIcon(), user.getName());
        return view;
    }

    private void showInfo(String head, String name) {
        // Serves both the stored profile and the fetched one, so both paths draw the picture and
        // the name the same way.
        MyGlideUtil.loadByBurglarproofChain(mContext, head, MyGlideUtil.getHeadOptions(), ivHead);
        tvName.setText(name);
    }

    /** Reloads the profile from the server. */
    public void getInfo() {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.PERSONALCENTER);
                // Both uuid and user_id are read from the stored user when the request is built.
                params.put("uuid", UserDBUtils.getUserDB().getUuid());
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
            }
        }, new JsonCallback<PersonalBean>() {
            @Override
            public void onSuccess(Response<PersonalBean> response) {
                PersonalBean.Rs rs = response.body() == null ? null : response.body().rs;
                // isAdded guards against a reply that arrives after the fragment has left its
                // activity, when its views and context may no longer be usable.
                if (rs != null && isAdded()) {
                    showInfo(rs.headimgurl, rs.name);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_room_setting_my_fragment:
                start(LiveRoomSettingActivity.class);
                break;
            case R.id.tv_watermark_my_fragment:
                start(WatermarkSettingActivity.class);
                break;
            case R.id.tv_language_my_fragment:
                start(LanguageSettingActivity.class);
                break;
            case R.id.tv_rooms_my_fragment:
                start(RoomListActivity.class);
                break;
            case R.id.tv_about_my_fragment:
                start(SettingAboutActivity.class);
                break;
            case R.id.tv_logout_my_fragment:
                // A new dialog is built on every tap and kept in the field so that both anonymous
                // listeners can dismiss it.
                logoutDialog = new MyBaseDialog(mContext, R.style.Theme_Transparent, "dlgConfirm", "",
                        getString(R.string.home_logout_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before logout runs, so it is closed whatever
                        // logout then does to the screen.
                        logoutDialog.dismiss();
                        logout();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logoutDialog.dismiss();
                    }
                });
                logoutDialog.show();
                break;
            default:
                break;
        }
    }
}
