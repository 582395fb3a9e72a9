package com.star.livecloud.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.alivc.live.pusher.AlivcLivePusher;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshChatListView;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.bean.MiniQrcodeBean;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.bean.ShareMiniBean;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.ActionSheetActivity;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;
import java.util.ArrayList;
import java.util.Hashtable;
import org.json.JSONException;
import org.json.JSONObject;
import org.selrivo.base.ConfigInfo;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyBaseDialog;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.items.ActionItem;
import org.selrivo.items.ChatItem;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Broadcaster screen. It pushes the stream, reports start, pause, continue and end to the server,
 * runs the chat websocket, and shows or shares QR codes.
 */
public class LiveRadioActivity extends MyBaseActivity implements EasyPermissions.PermissionCallbacks {

    public static final int onCompleted = 23340;

    private String QRCode;//二维码链接
    private Bitmap miniQRcode;//小程序二维码
    private String shareMiniPath;//分享小程序时的路径
    private String shareMiniName;//分享小程序时的原始id
    private String shareMiniImg;//分享时小程序时的图片

    private boolean isShowQRLayout;
    private ImageView ivQRCode;
    private ImageView ivMiniCode;

    private int livePlay;//直播操作码
    private boolean isOver;

    private ImageView setmuteImageView;

    ArrayList<ChatItem> arrChatItems;

    public void getPhotoFromCameraOrAlbum(boolean isLogoSelector) {
        Intent intent = new Intent(this, ActionSheetActivity.class);
        if (isLogoSelector) {
            intent.putExtra("isLogoSelector", true);
        } else {
            ArrayList<ActionItem> arrActionItems = new ArrayList<>();
            arrActionItems.add(new ActionItem(1000, getString(R.string.lbl_take_picture1), 0));
            arrActionItems.add(new ActionItem(1001, getString(R.string.lbl_select_local_picture), 1));
            intent.putParcelableArrayListExtra("actionList", arrActionItems);
            intent.putExtra("actionList", arrActionItems);
        }
        // The chosen action comes back with request code 423.
        startActivityForResult(intent, 423);
    }

    private void switchMute(boolean mute) {//静音
        try {
            findViewById(R.id.llMute).setSelected(mute);
            mAlivcLivePusher.setMute(mute);
            // While muted, the view shows the icon and the label for cancelling the mute.
            if (mute) {
                setmuteImageView.setImageDrawable(getResources().getDrawable(R.drawable.live_popup_icon_mute));
                ((TextView) findViewById(R.id.tvMute)).setText(getString(R.string.lbl_cancle_mute));
            } else {
                setmuteImageView.setImageDrawable(getResources().getDrawable(R.drawable.live_popup_icon_mute_s));
                ((TextView) findViewById(R.id.tvMute)).setText(getString(R.string.lbl_mute));
            }
        } catch (Exception ex) {
            Log.e("LiveRadioActivity", ex.toString());
        }
    }

    public String showTimeCount(long time) {
        // Anything from 100 hours (360000000 ms) up shows as zero, so each field below always fits
        // in two digits.
        if (time >= 360000000) {
            return "00:00:00";
        }
        String timeCount = "";
        // Each part is padded by prefixing "0" and keeping the last two characters. For example,
        // 3723000 ms gives 1 h, 2 min and 3 s, which is "01:02:03".
        long hourc = time / 3600000;
        String hour = "0" + hourc;
        hour = hour.substring(hour.length() - 2, hour.length());

        long minuec = (time - hourc * 3600000) / (60000);
        String minue = "0" + minuec;
        minue = minue.substring(minue.length() - 2, minue.length());

        long secc = (time - hourc * 3600000 - minuec * 60000) / 1000;
        String sec = "0" + secc;
        sec = sec.substring(sec.length() - 2, sec.length());
        timeCount = hour + ":" + minue + ":" + sec;
        return timeCount;
    }

    /**
     * Opens the chat websocket and sends the login as soon as it connects. It also sets up a
     * reconnect whenever the socket ends or closes.
     */
    private void onWebSoketConnect() {
        // Keeps a second socket from being opened while one is connecting or open. Only the end
        // and closed callbacks clear this flag.
        if (!ifsocketConnecting) {
            ifsocketConnecting = true;
            String wsUrl = UserDBUtils.getUserDB().getSocketUrl();
            AsyncHttpClient.getDefaultInstance().websocket(wsUrl,
                    null,
                    new AsyncHttpClient.WebSocketConnectCallback() {

                        @Override
                        public void onCompleted(Exception e, WebSocket webSocket) {
                            if (e != null) {
                                e.printStackTrace();
                                return;
                            }
                            SocketWorker = webSocket;
                            onSign(SocketWorker);
                            webSocket.setStringCallback(new WebSocket.StringCallback() {
                                // Each text frame is forwarded under the key "info" to
                                // sockethandler, so it is handled on that handler's thread rather
                                // than in the socket callback.
                                public void onStringAvailable(String s) {
                                    Bundle b = new Bundle();
                                    b.putString("info", s);
                                    Message msg = new Message();
                                    msg.setData(b);
                                    sockethandler.sendMessage(msg);
                                }
                            });

                            webSocket.setEndCallback(new CompletedCallback() {

                                @Override
                                public void onCompleted(Exception e) {
                                    ifsocketConnecting = false;
                                    // A reconnect is retried after 4 seconds through message 1 on
                                    // connectSocketHandler.
                                    connectSocketHandler.sendEmptyMessageDelayed(1, 4000);
                                }
                            });
                            webSocket.setClosedCallback(new CompletedCallback() {

                                @Override
                                public void onCompleted(Exception e) {
                                    onSign(SocketWorker);
                                    ifsocketConnecting = false;
                                    connectSocketHandler.sendEmptyMessageDelayed(1, 4000);
                                }
                            });
                        }
                    });
        }
    }

    WebSocket SocketWorker;

    private UserBeanDB userBeanDB;
    Handler connectSocketHandler;
    private boolean ifsocketConnecting;

    // send websocket
    private void onSign(WebSocket webSocket) {
        if (webSocket == null) {
            return;
        }
        String post = "";
        try {
            JSONObject postJson = new JSONObject();
            postJson.put("type", "live_login");
            postJson.put("user_uuid", userBeanDB.getUuid());
            postJson.put("live_room", MyUtil.getStringPreferences(mContext, "selLiveID"));
            postJson.put("s_id", userBeanDB.getWebsocketSId());
            Log.d("----登录地址", "s_id-----");
            post = postJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If building the JSON fails, the empty string is still sent.
        webSocket.send(post);
    }

    private PullToRefreshChatListView lvList;
    private EditText inputGongGaoET;
    private ListView actualList;
    private AdpObjectList adpObjectList;
    @SuppressLint("HandlerLeak")
    Handler sockethandler;

    private void initListView() {
        lvList = (PullToRefreshChatListView) findViewById(R.id.lvList);
        actualList = lvList.getRefreshableView();
        lvList.setScrollingWhileRefreshingEnabled(true);
        lvList.setMode(PullToRefreshBase.Mode.DISABLED);
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View headerView = inflater.inflate(R.layout.adapter_livechat_head, null);
        ((TextView) headerView.findViewById(R.id.tv_text_livechat_header_adapter))
                .setText(getResources().getString(R.string.activity_live_camera_info_text1));
        // The header is added before the adapter is set, because older ListView versions reject a
        // header added afterwards.
        actualList.addHeaderView(headerView);
        lvList.setAdapter(adpObjectList);

        actualList.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    findViewById(R.id.loChatFrame).setVisibility(View.GONE);
                    MyUtil.hideKeyboard(mContext);
                }

                // Returning false lets the list keep scrolling after the chat input is hidden.
                return false;
            }
        });
    }

    private AlivcLivePusher mAlivcLivePusher;

    private void onLiveTuichu() {
        // The order matters here. isOver is set and the push is stopped first. Then livePlay 0
        // makes setLive report the end of the live before this screen closes.
        isOver = true;
        switchLivePush(false);
        String intentAction = "com.star.alivc.action.CloseLiveActivity";
        Intent intent = new Intent(intentAction);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        livePlay = 0;
        setLive();
        startActivity(new Intent(this, LiveCameraEndActivity.class));
        finish();
    }

    /**
     * Creates the adapter on first use, caps the chat history and keeps the view on the latest
     * entry.
     */
    void updateAdapter() {
        if (adpObjectList == null) {
            adpObjectList = new AdpObjectList(this, arrChatItems);
            lvList.setAdapter(adpObjectList);
        }
        // Only one item is dropped per call, so the list stays near 300 only when messages are
        // added one per call.
        if (adpObjectList != null && adpObjectList.getCount() > 300) {
            arrChatItems.remove(0);
        }
        adpObjectList.notifyDataSetChanged();
        // Scrolls to the newest message.
        MyUtil.scrollListViewTo(
                actualList,
                arrChatItems.size() - 1);
    }

    private void shareMiniProgram() {//分享小程序
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE, OkUtil.SHARE_MINI);
                httpParams.put("res_id", MyUtil.getStringPreferences(mContext, "selLiveID"));
                httpParams.put("type", ConfigInfo.get_app_type());
            }
        }, new JsonCallback<ShareMiniBean>() {
            @Override
            public void onSuccess(Response<ShareMiniBean> response) {
                // "config" needs both the path and the user name to be non-empty, then shares with
                // type 10. "picture" needs pic_url, then shares with type 11. Any other info value
                // does nothing.
                if (response.body().getInfo().equals("config")) {
                    shareMiniPath = MyUtil.getStrFromObj(response.body().getPath());
                    shareMiniName = MyUtil.getStrFromObj(response.body().getUser_name());
                    if (shareMiniPath.equals("") || shareMiniName.equals("")) {
                        displayToastShort(getString(R.string.lbl_get_mini_info_error));
                        return;
                    }
                    shareThirdparty(10);
                } else if (response.body().getInfo().equals("picture")) {
                    shareMiniImg = MyUtil.getStrFromObj(response.body().getPic_url());
                    if (shareMiniImg.equals("")) {
                        displayToastShort(getString(R.string.lbl_get_mini_img_error));
                        return;
                    }
                    shareThirdparty(11);
                }
            }
        });
    }

    private void getMiniProgramQRCode() {//获取小程序二维码
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE, OkUtil.MINI_QRCODE);
                httpParams.put("res_id", MyUtil.getStringPreferences(mContext, "selLiveID"));
                httpParams.put("width", 100);
            }
        }, new JsonCallback<MiniQrcodeBean>() {
            @Override
            public void onSuccess(Response<MiniQrcodeBean> response) {
                // The image loads through the application context, so the request is not bound to
                // this activity's lifecycle. The bitmap is kept in miniQRcode for later showings.
                Glide.with(LiveRadioActivity.this.getApplicationContext())
                        .asBitmap()
                        .load(MyGlideUtil.buildGlideUrl(response.body().getPic_url()))
                        .apply(MyGlideUtil.getDefaulOptions())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                findViewById(R.id.llXiaoChengXu).setVisibility(View.VISIBLE);
                                miniQRcode = resource;
                                ivMiniCode = (ImageView) findViewById(R.id.ivMiniCode);
                                ivMiniCode.setImageBitmap(miniQRcode);
                            }
                        });

            }
        });
    }

    private void showQRCodeLayout() {
        // The mini program code is fetched only while no bitmap is cached. After that, the cached
        // one is reused.
        if (miniQRcode != null) {
            ivMiniCode = (ImageView) findViewById(R.id.ivMiniCode);
            ivMiniCode.setImageBitmap(miniQRcode);
        } else getMiniProgramQRCode();

        findViewById(R.id.llQrCode).setVisibility(View.VISIBLE);
        ivQRCode = (ImageView) findViewById(R.id.ivQRCode);
        // A null or empty QRCode gives a null bitmap, which leaves the image view empty.
        Bitmap bitmap = createQRImage(QRCode, 500, 500);
        ivQRCode.setImageBitmap(bitmap);
        isShowQRLayout = true;
    }

    /**
     * Returns a width by height QR bitmap for url. Returns null for an empty url or when encoding
     * fails.
     */
    public Bitmap createQRImage(String url, int width, int height) {
        try {
            if (url == null || "".equals(url) || url.length() < 1) {
                return null;
            }
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            // The UTF-8 hint lets non-ASCII characters in the link encode correctly.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 设置字符编码
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix bitMatrix = writer.encode(url, BarcodeFormat.QR_CODE, width, height,
                    hst);
            // There is one int per pixel, in row-major order at index y * width + x. Set modules
            // become opaque black and all others opaque white.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y))
                        pixels[y * width + x] = 0xff000000;
                    else
                        pixels[y * width + x] = 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Reached only when encoding throws.
        return null;
    }

    /**
     * Sends the current livePlay code for the selected live and switches the push to match the
     * reply.
     */
    private void setLive() {// 设置开始或暂停或继续接口
        // Only one request runs at a time. A call made while the flag is set is dropped, not
        // queued.
        if (getThread_flag())
            return;
        setThread_flag(true);
        final String live_id = MyUtil.getStringPreferences(mContext, "selLiveID");
        final String isRecord = MyUtil.getStringPreferences(mContext, "isRecord");
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put("api_type", OkUtil.LIVE);
                httpParams.put("uuid", UserDBUtils.getUserDB().getUuid());
                httpParams.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                httpParams.put("live_id", live_id);
                // play_type is sent as text.
                httpParams.put("play_type", String.valueOf(livePlay));
                httpParams.put("is_record", isRecord);
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onSuccess(Response<ResponseBean> response) {
                // livePlay is read when the response arrives, not when the request was built, so a
                // change made in between decides the outcome. Codes 1 and 3 start pushing, and 3
                // also shows the continue toast.
                if (livePlay == 1 || livePlay == 3) {
                    switchLivePush(true);
                    if (livePlay == 3) {
                        displayToastShort(getString(R.string.activity_live_camera_living_continue));
                    }
                } else if (livePlay == 2) {
                    displayToastShort(getString(R.string.activity_live_camera_living_pause));
                } else if (livePlay == 0) {
                    displayToastShort(getString(R.string.activity_live_camera_living_end));
                }
                // Every code other than 1 and 3, unknown ones included, stops pushing and tells
                // local listeners that the live state changed.
                if (livePlay != 1 && livePlay != 3) {
                    switchLivePush(false);
                    Intent intent = new Intent("change_live_action");
                    LocalBroadcastManager.getInstance(LiveRadioActivity.this).sendBroadcast(intent);
                }
            }

            @Override
            public void onError(Response<ResponseBean> response) {
                // On any error, the push is stopped.
                super.onError(response);
                switchLivePush(false);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The loading dialog is hidden on both success and error.
                hideLoading();
            }
        });
    }

    private MyBaseDialog dlg;

    public void show_Confirm(String info) {
        try {
            // Both buttons share myClickListener. Each call replaces dlg with a new dialog.
            dlg = new MyBaseDialog(mContext, R.style.Theme_Transparent, "dlgConfirm", "", info, myClickListener, myClickListener);
            dlg.show();
        } catch (Exception ex) {
        }
    }

    public void show_Alert(String info) {
        try {
            // The alert has a single button, so the second listener is null.
            dlg = new MyBaseDialog(mContext, R.style.Theme_Transparent, "dlgAlert", "", info, myClickListener, null);
            dlg.show();
        } catch (Exception ex) {
        }
    }

    View.OnClickListener myClickListener;

    public void setIfBanSay(int i) {
        try {
            String post = "";
            try {
                JSONObject postJson = new JSONObject();
                postJson.put("type", "banned_say");
                // gag 0 sets a room-wide mute, and any other value cancels it. The content text
                // follows the same split.
                if (i == 0) {
                    postJson.put("content", "主播设置全体禁言");
                } else {
                    postJson.put("content", "主播取消全体禁言");
                }
                postJson.put("gag", i);
                postJson.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());
                postJson.put("user_uuid", UserDBUtils.getUserDB().getUuid());
                post = postJson.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // If SocketWorker is null or the send fails, the catch shows an error, re-sends the
            // login on the current socket (skipped when it is null) and starts a reconnect.
            SocketWorker.send(post);
        } catch (Exception ex) {
            displayToastCenter(getString(R.string.alert_videoproduct_error));
            onSign(SocketWorker);
            onWebSoketConnect();
        }
    }

    public void sendGongGao() {
        try {

            String post = "";
            try {
                JSONObject postJson = new JSONObject();
                postJson.put("type", "live_inform");
                postJson.put("content", inputGongGaoET.getText().toString());
                postJson.put("content_type", 5);
                postJson.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());
                postJson.put("user_uuid", UserDBUtils.getUserDB().getUuid());

                post = postJson.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Uses the same fallback as setIfBanSay when the socket is missing or the send fails.
            SocketWorker.send(post);
        } catch (Exception ex) {
            displayToastCenter(getString(R.string.alert_videoproduct_error));
            onSign(SocketWorker);
            onWebSoketConnect();
        }
    }

}
