package com.star.livecloud.demo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.bean.ShareMiniBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.utils.OkUtil;

import java.util.HashMap;

import org.selrivo.base.ConfigInfo;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyUtil;

/**
 * Share sheet for a room or course. In: "sel_idx" (id), "title", "content", "img_url", "QRCode"
 * (the page link that is shared) and "from_preview" (caller wants no result: no QR row). Shares
 * the link as a web page or sel_idx as a mini program, copies the link, or returns RESULT_OK with
 * "showQRCode" = true, "selIdx" and "QRCode" so the caller shows the QR codes. Any other close
 * still returns an intent ("showQRCode" false).
 */
public class ActionFenxiangActivity extends MyBaseActivity implements View.OnClickListener {
    private String selIdx, title, content, imgUrl, qrCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.action_fenxiang);
        selIdx = getIntent().getStringExtra("sel_idx");
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        imgUrl = getIntent().getStringExtra("img_url");
        qrCode = getIntent().getStringExtra("QRCode");
        setResult(RESULT_CANCELED, new Intent());

        int[] ids = {R.id.llFxWechat, R.id.llFxWechatMoment, R.id.llFxMini, R.id.llFxQQ, R.id.llFxQQZone,
                R.id.llFxCopyLink, R.id.llFxQRCode, R.id.tvFxCancel, R.id.llFxBlank};
        for (int id : ids) findViewById(id).setOnClickListener(this);
        if (getIntent().getBooleanExtra("from_preview", false)) {
            findViewById(R.id.llFxQRCode).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llFxWechat:
                share(Wechat.NAME);
                break;
            case R.id.llFxWechatMoment:
                share(WechatMoments.NAME);
                break;
            case R.id.llFxMini:
                shareMini();
                break;
            case R.id.llFxQQ:
                share(QQ.NAME);
                break;
            case R.id.llFxQQZone:
                share(QZone.NAME);
                break;
            case R.id.llFxCopyLink:
                MyUtil.copyToClipboard(mContext, qrCode);
                displayToastShort(getString(R.string.lbl_fuzhilianjie));
                returnResult(false);
                break;
            case R.id.llFxQRCode:
                returnResult(true);
                break;
            default:
                finish();
                break;
        }
    }

    private void returnResult(boolean showQRCode) {
        Intent result = new Intent();
        result.putExtra("showQRCode", showQRCode);
        result.putExtra("selIdx", selIdx);
        result.putExtra("QRCode", qrCode);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * The server's info picks the mini-program share of sel_idx: "config" shares a WeChat mini
     * program (path and user name), "picture" shares its picture; empty fields toast an error.
     */
    private void shareMini() {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.SHARE_MINI);
                params.put("res_id", selIdx);
                params.put("type", ConfigInfo.get_app_type());
            }
        }, new JsonCallback<ShareMiniBean>() {
            @Override
            public void onSuccess(Response<ShareMiniBean> response) {
                String path = MyUtil.getStrFromObj(response.body().getPath());
                String name = MyUtil.getStrFromObj(response.body().getUser_name());
                String pic = MyUtil.getStrFromObj(response.body().getPic_url());
                if ("config".equals(response.body().getInfo())) {
                    if (path.equals("") || name.equals("")) {
                        displayToastShort(getString(R.string.lbl_get_mini_info_error));
                    } else {
                        HashMap<String, Object> info = new HashMap<>();
                        info.put("userName", name);
                        info.put("path", path);
                        ShareSDK.setPlatformDevInfo(Wechat.NAME, info);
                        share(Wechat.NAME, 11, imgUrl); // 11: 微信小程序
                    }
                } else if ("picture".equals(response.body().getInfo())) {
                    if (pic.equals("")) {
                        displayToastShort(getString(R.string.lbl_get_mini_img_error));
                    } else {
                        share(Wechat.NAME, Platform.SHARE_IMAGE, pic);
                    }
                }
            }
        });
    }

    private void share(String platformName) {
        share(platformName, Platform.SHARE_WEBPAGE, imgUrl);
    }

    /** Shares the link as shareType with image; the outcome is toasted after this sheet has closed. */
    private void share(String platformName, int shareType, String image) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(content);
        sp.setShareType(shareType);
        sp.setTitleUrl(qrCode);
        sp.setUrl(qrCode);
        sp.setImageUrl(image);
        Platform plat = ShareSDK.getPlatform(platformName);
        plat.setPlatformActionListener(toastOutcome(this));
        plat.share(sp);
        returnResult(false);
    }

    /** A share's outcome, toasted with the application context so that it shows after the sheet has closed. */
    public static PlatformActionListener toastOutcome(Context context) {
        final Context app = context.getApplicationContext();
        return new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                toast(app, R.string.lbl_share_success);
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                toast(app, R.string.lbl_share_error);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                toast(app, R.string.lbl_share_cancle);
            }
        };
    }

    /** Share callbacks may come on any thread; the toast goes through the main thread. */
    private static void toast(final Context app, final int resId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, app.getString(resId), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
