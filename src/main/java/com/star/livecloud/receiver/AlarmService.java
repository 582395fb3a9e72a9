package com.star.livecloud.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.star.livecloud.R;
import com.star.livecloud.activity.PreviewCorseActivity;
import com.star.livecloud.utils.AlarmTimerUtils;

/**
 * 直播提醒
 */
public class AlarmService extends Service {

	// Notification通知id名
	private static final int NOTIFICATION_ID = 1000;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Service被启动时调用
	 */
	@Override
	public int onStartCommand(Intent intent, int flag, int startId) {
		// Used as the notification id, so each live gets its own notification. It is 0 when the
		// extra is absent.
		int notfication_Id = intent.getIntExtra(AlarmTimerUtils.LIVE_ID_INT, 0);
		// 标题
		String app_name = getResources().getString(R.string.app_name);
		// 直播时间
		String live_time = intent.getStringExtra(AlarmTimerUtils.LIVE_TIME);
		// 直播名
		String live_title = intent.getStringExtra(AlarmTimerUtils.LIVE_TITLE);
		// Handed to PreviewCorseActivity as the "id" extra.
		String live_id = intent.getStringExtra(AlarmTimerUtils.LIVE_ID);
		// 通知内容
		String format = getResources().getString(R.string.notice_content);
		String content = String.format(format, "“" +live_title + "”", live_time);
		
		Intent notifyIntent = new Intent(this, PreviewCorseActivity.class);
		notifyIntent.putExtra("id", live_id);
		// The live's int id is the request code, so each reminder opens its own live.
		PendingIntent contentIntent = PendingIntent.getActivity(getApplication(), notfication_Id, notifyIntent, 0);

		//使用兼容版本
		NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplication())
		// 设置通知图标
		.setSmallIcon(R.mipmap.ic_launcher)
		// 设置通知标题
		.setContentTitle(app_name)
		// 设置通知内容
		.setContentText(content)
		// 设置呼吸灯和声音 加震动
		.setDefaults(Notification.DEFAULT_ALL)
		// 设置当前通知内容点击后跳转
		.setContentIntent(contentIntent)
		// 设置自动点击后 消失
		.setAutoCancel(true);
		Notification notification =  builder.build();

        //获取NotificationManager实例
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		//发送Notification通知
		manager.notify(notfication_Id, notification);
		// Done once the notification is out; not restarted (with a null intent) if the process dies.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

}
