/*
 * Turns a reminder alarm broadcast into a status-bar notification whose tap opens
 * PreviewCorseActivity for the live; it reads the extras that AlarmTimerUtils.setAlarmTimer puts
 * on the intent.
 */
package com.star.livecloud.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.star.livecloud.R;
import com.star.livecloud.activity.PreviewCorseActivity;
import com.star.livecloud.utils.AlarmTimerUtils;

public class AlarmReceiver extends BroadcastReceiver {
	
	private static final int NOTIFICATION_ID = 1000;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only this action is handled; any other broadcast reaching the receiver does nothing.
		if (intent.getAction().equals("COM.TIME.TO.LIVE")) {
			String app_name = context.getResources().getString(R.string.app_name);
			String live_time = intent.getStringExtra(AlarmTimerUtils.LIVE_TIME);
			String live_title = intent.getStringExtra(AlarmTimerUtils.LIVE_TITLE);
			String live_id = intent.getStringExtra(AlarmTimerUtils.LIVE_ID);
			int live_id_int = intent.getIntExtra(AlarmTimerUtils.LIVE_ID_INT, 0);

			String format = context.getResources().getString(R.string.notice_content);
			// The title is wrapped in curly quotes and passed with the time as the two arguments
			// of the notice_content format.
			String content = String.format(format, "“" +live_title + "”", live_time);
			
			Intent notifyIntent = new Intent(context, PreviewCorseActivity.class);
			notifyIntent.putExtra("id", live_id);
			// Different int ids give separate PendingIntents, so each notification's tap carries
			// its own "id" extra.
			PendingIntent contentIntent = PendingIntent.getActivity(context, live_id_int, notifyIntent, 0);


			NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
			.setSmallIcon(R.mipmap.ic_launcher)
			.setContentTitle(app_name)
			.setContentText(content)
			.setDefaults(Notification.DEFAULT_ALL)
			.setContentIntent(contentIntent)
			.setAutoCancel(true);
			Notification notification =  builder.build();


            NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The fixed id 1000 makes each new reminder replace the one already shown.
			manager.notify(NOTIFICATION_ID, notification);
		}
		
	}

}
