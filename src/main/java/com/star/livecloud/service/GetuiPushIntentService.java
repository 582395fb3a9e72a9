/*
 * Receives callbacks from the Getui push SDK and turns each pass-through message into a status-bar
 * notification. onReceiveMessageData converts the payload bytes to text and hands it to
 * processMsg. processMsg parses that text as JSON, shows notify_detail.content in a custom layout,
 * and makes a tap open NotifyActionActivity with the whole raw payload. onReceiveClientId stores
 * the SDK client id in the app's base record when no id is stored yet; the other callbacks do
 * nothing.
 */
package com.star.livecloud.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.star.livecloud.R;
import com.star.livecloud.activity.NotifyActionActivity;
import com.star.livecloud.bean.AppBaseBeanDB;
import com.star.livecloud.utils.APPBaseDBUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义继承 GTIntentService 接收来自gt服务的广播，实现相应的业务逻辑
 */
public class GetuiPushIntentService extends GTIntentService {

    private int FREQUENCY = 1;
    /**
     * 接收透传消息及：个推SDK收到透传消息后回调函数，
     * 应用可以在此方法中对接收到的透传消息数据进行自定义的处理。请关注不要在此方法中做太多逻辑处理
     *
     * @param context 上下文对象(Context)
     * @param msg     透传消息对象
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        /**
         * 获取透传消息
         */
        byte[] payload = msg.getPayload();
        if (payload == null) {
            Log.e(GTIntentService.class.getSimpleName(), "receiver payload = null");
        } else {
            // Decoded with the platform default charset.
            String data = new String(payload);
            processMsg(context, data);
        }
    }

    private void processMsg(Context context, String data) {

        // Empty payloads produce no notification.
        if (data == null || data.isEmpty())
            return;
        /**
         *往通知栏发出通知
         */
        Log.i("--------processMsg",data);
        try {
            // Throws JSONException if the text is not a JSON object, and getJSONObject/getString
            // throw if notify_detail or its content is missing; in either case the catch below
            // only logs and nothing is shown.
            JSONObject o = new JSONObject(data);
            Intent mIntent = new Intent();
            mIntent.setClass(context, NotifyActionActivity.class);
            mIntent.putExtra("getui_passthrough", data);
            // Fixed request code 1234 with FLAG_UPDATE_CURRENT reuses one pending intent and
            // replaces its extras, so a tap always delivers the latest payload.
            PendingIntent mPendingIntent = PendingIntent.getActivity(context, 1234, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE )
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(mPendingIntent)
                    .setAutoCancel(true);
            Notification mNotification = mBuilder.build();
            // The custom layout replaces the builder's standard content view; only its content
            // text view is filled.
            mNotification.contentView = new RemoteViews(context.getPackageName(), R.layout.notification_simple);
            mNotification.contentView.setTextViewText(R.id.notification_text_content_tv,o.getJSONObject("notify_detail").getString("content"));
            NotificationManager mNotificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The fixed id 1234 makes each new push replace the previous notification rather
                // than stack.
                mNotificationManager.notify(1234, mNotification);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 接收 cid 结果事件。
     *
     * @param context 上下文对象
     * @param cid     接收的 cid 的唯一序列号
     */
    @Override
    public void onReceiveClientId(Context context, String cid) {
        Log.e(GTIntentService.class.getSimpleName(), "onReceiveClientId -> clientid = " + cid);
        AppBaseBeanDB db = APPBaseDBUtils.getAPPBaseDB();
        // Only an empty stored id is overwritten, so the first client id received is kept even if
        // the SDK reports another later.
        if (db.getC_id().isEmpty()) {
            db.setC_id(cid);
            APPBaseDBUtils.upData(db);
        }
    }

    /**
     * 接收Cmd命令回复事件及；个推SDK 收到客户端发送命令后的响应结果时回调。
     *
     * @param context   上下文对象(Context)
     * @param cmdMessage 命令消息对象
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

    }

    /**
     * 接收服务器推送通知消息事件。
     *
     * @param context 上下文对象
     * @param msg     推送通知消息对象
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {

    }

    /**
     * 点击通知回调事件。当点击通知时调用该回调方法。
     *
     * @param context 上下文对象
     * @param msg     推送通知消息对象
     */
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {

    }

    @Override
    public void onReceiveServicePid(Context context, int i) {

    }
}
