package com.star.livecloud.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.star.livecloud.activity.MainActivity;
import com.star.livecloud.bean.AnchorLoginBean;
import com.star.livecloud.bean.RsBean;
import com.star.livecloud.bean.UserBeanDB;

/**
 * What every sign-in screen does on success: stores the user from the reply as zLoginActivity
 * does, closes the login screens (broadcast CloseDengluActivity) and opens the home screen.
 */
public class LoginUtils {

    /** loginType stored for audience users; 2 is an anchor. */
    public static final int LOGIN_TYPE_AUDIENCE = 1;
    public static final int LOGIN_TYPE_ANCHOR = 2;

    public static void signIn(Activity activity, AnchorLoginBean reply, String userName, String password, int loginType) {
        RsBean rs = JSON.parseObject(JSON.toJSONString(reply.getRs()), RsBean.class);
        if (rs == null) return;
        UserDBUtils.upData(new UserBeanDB(rs.getUuid(), rs.getUser_id(), rs.getLogin_name(), password,
                rs.getPayPwd(), rs.getHeadimgurl(), rs.getOauthToken(), rs.getPhone(), false, rs.getRealMoney(),
                rs.getStatus(), rs.getLive_type(), rs.getM_type(), null, reply.getS_id(), userName, reply.getS_id(),
                loginType, null, null, rs.getWs_name(), rs.getIs_set_watermark(), rs.getVertical_cover_url(), rs.getName()));
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.star.alivc.action.CloseDengluActivity"));
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
