/*
 * Schedules live-reminder alarms with AlarmManager: one-shot alarms aimed at AlarmReceiver or
 * AlarmService that carry the live's time, title and ids as extras, a repeating receiver alarm
 * without extras, and cancellation of receiver alarms. PendingIntents are matched by target,
 * action and request code, not by extras, so the request code is what tells alarms apart.
 */
package com.star.livecloud.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.star.livecloud.receiver.AlarmReceiver;
import com.star.livecloud.receiver.AlarmService;

public class AlarmTimerUtils {
	
	/**
	 * Extra keys shared with AlarmReceiver and AlarmService, which read the values back under the
	 * same names.
	 */
	public static final String LIVE_TITLE = "LIVE_TITLE";
	
	public static final String LIVE_TIME = "LIVE_TIME";
	
	public static final String LIVE_ID = "LIVE_ID";
	public static final String LIVE_ID_INT = "LIVE_ID_INT";

	/**
	 * alarmType is the AlarmManager type, for example RTC_WAKEUP. fistTriggerTime is measured in
	 * that type's clock, and interval is the repeat interval in ms.
	 */
	public static void setRepeatingAlarmTimer(Context context, long fistTriggerTime, long interval, String action, int alarmType) {
		Intent mIntent =new Intent(context, AlarmReceiver.class);
		mIntent.setAction(action);
		// Request code 0 and no extras: every repeating alarm with the same action shares this one
		// PendingIntent, so a second call replaces the first.
		PendingIntent pendingIntent =PendingIntent.getBroadcast(context, 0, mIntent, 0);
		AlarmManager am=(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(alarmType, fistTriggerTime,interval, pendingIntent);
	}

	public static void setAlarmTimer(Context context, long triggerAtTime, String action, int alarmType, String live_time, String live_titel, String live_id, int notice_id_int) {
		Intent mIntent =new Intent(context, AlarmReceiver.class);
		mIntent.setAction(action);
		mIntent.putExtra(LIVE_TIME, live_time);
		mIntent.putExtra(LIVE_TITLE, live_titel);
		mIntent.putExtra(LIVE_ID, live_id);
		mIntent.putExtra(LIVE_ID_INT, notice_id_int);
		// The int id as request code gives each live its own alarm; for example ids 7 and 8
		// schedule two alarms, while a second call with 7 reuses the same PendingIntent and resets
		// its time.
		PendingIntent pendingIntent =PendingIntent.getBroadcast(context, notice_id_int, mIntent, 0);
		AlarmManager am=(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(alarmType, triggerAtTime, pendingIntent);
	}

	public static void setAlarmTimerService(Context context, long triggerAtTime, String action, int alarmType, String live_time, String live_titel, String live_id, int notice_id_int) {
		Intent mIntent =new Intent(context, AlarmService.class);
		mIntent.setAction(action);
		mIntent.putExtra(LIVE_TIME, live_time);
		mIntent.putExtra(LIVE_TITLE, live_titel);
		mIntent.putExtra(LIVE_ID, live_id);
		mIntent.putExtra(LIVE_ID_INT, notice_id_int);
		// Same scheme as setAlarmTimer but delivered through getService, so cancelAlarmTimer,
		// which builds a receiver intent, does not match these alarms.
		PendingIntent pendingIntent =PendingIntent.getService(context, notice_id_int, mIntent, 0);
		AlarmManager am=(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(alarmType, triggerAtTime, pendingIntent);
	}
	
	/**
	 * Cancels the AlarmReceiver alarm set with this action and request code: notice_id_int of
	 * setAlarmTimer, or 0 for setRepeatingAlarmTimer.
	 */
	public static void cancelAlarmTimer(Context context,String action,int notice_id_int){
		Intent mIntent =new Intent(context, AlarmReceiver.class);
		mIntent.setAction(action);
		PendingIntent pendingIntent =PendingIntent.getBroadcast(context, notice_id_int, mIntent, 0);
		AlarmManager am=(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent);
		pendingIntent.cancel(); // so that the next setAlarmTimer for this id carries its own extras
	}
}
