/*
 * Measures upload throughput from the device-wide count of transmitted bytes and posts a formatted
 * speed string to a Handler about once a second. startShowNetSpeed records a byte and time
 * baseline and schedules a Timer task. Each run computes the rate since the previous run, moves
 * the baseline forward and sends a message whose what is UPDATE_NET_SPEED. stopShowNetSpeed only
 * sets a flag, which the next run notices before cancelling the task. Runs happen on the Timer's
 * thread, and the result reaches the handler's own thread through its queue.
 */
package org.selrivo.net;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 网络流量管理器
 *
 */
public class NetWorkSpeedUtils {
    private Context context;
    private Handler mHandler;
    /**
     * Volatile because the caller's thread writes it and the Timer thread reads it.
     */
    private volatile boolean isStop = false;

    public static final int UPDATE_NET_SPEED = 100123;

    public NetWorkSpeedUtils(Context context, Handler mHandler) {
        this.context = context;
        this.mHandler = mHandler;
    }

    /**
     * 每秒把网速通过mHandler发送出去
     */
    public void startShowNetSpeed() {
        isStop = false;
        lastTotalTxBytes = getTotalTxBytes();
        lastTimeStamp = System.currentTimeMillis();
        // The first run is after 1 s, then every 1 s on the Timer's thread. A TimerTask can be
        // scheduled only once, so each call ends the earlier task and schedules a new one.
        if (task != null) task.cancel();
        task = new TimerTask() {
            @Override
            public void run() {
                showNetSpeed();
            }
        };
        new Timer().schedule(task, 1000, 1000);
    }

    public void stopShowNetSpeed() {
        try {
            isStop = true;
        } catch (Exception e) {
        }
    }

    /**
     * 获取总的发送字节数，包含Mobile和WiFi等
     */
    private long getTotalTxBytes() {
        return TrafficStats.getTotalTxBytes();
    }

    /**
     * Keeps runs from overlapping: a run that finds the flag set returns without measuring. The
     * read and the set are separate locked steps.
     */
    private boolean thread_flag = false;
    private final Object lock_thread_flag = new Object();//定义一个全局对象

    public void setThread_flag(boolean flag) {
        synchronized (lock_thread_flag) {
            thread_flag = flag;
        }
    }

    public boolean getThread_flag() {
        synchronized (lock_thread_flag) {
            return thread_flag;
        }
    }

    private long lastTotalTxBytes = 0;
    private long lastTimeStamp = 0;

    private void showNetSpeed() {
        if (getThread_flag()) {
            return;
        }
        setThread_flag(true);
        // Cancelling stops later runs, but this run still measures and sends one last message.
        if(isStop){
            task.cancel();
        }
        try {
            String netSpeed = "";
            long nowTotalTxBytes = getTotalTxBytes();
            long nowTimeStamp = System.currentTimeMillis();
            double speed = 0;

            // kb per second: 1536 bytes over 1000 ms gives 1.5.
            speed = (nowTotalTxBytes - lastTotalTxBytes) / (1024.0) / ((nowTimeStamp - lastTimeStamp) / 1000.0);// 毫秒转换
            // Below 1024 kb/s the value is rounded to two places, and the suffix after '|' is 1
            // only above 3. For example, 2.004 gives "2.0 kb/s|0", while 1500 kb/s becomes
            // 1500/1024 = 1.4648, which gives "1.46 m/s|1". A NaN speed, from zero bytes over zero
            // elapsed time, matches neither branch, so an empty string is sent.
            if (speed < 1024) {
                BigDecimal bd = new BigDecimal(speed);
                bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                if (bd.floatValue() > 3) {
                    netSpeed = String.valueOf(bd.floatValue()) + " kb/s|1";
                } else {
                    netSpeed = String.valueOf(bd.floatValue()) + " kb/s|0";
                }
            } else if (speed >= 1024) {
                speed = speed / (1024);
                BigDecimal bd = new BigDecimal(speed);
                bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                netSpeed = String.valueOf(bd.floatValue()) + " m/s|1";
            }
            // The baseline moves only after formatting succeeds. If an exception skips this step,
            // the next run measures across the longer span.
            lastTimeStamp = nowTimeStamp;
            lastTotalTxBytes = nowTotalTxBytes;

            Message message = mHandler.obtainMessage();
            message.what = UPDATE_NET_SPEED;
            message.obj = netSpeed;
            mHandler.sendMessage(message);
        } catch (Exception e) {
        }
        // Cleared after the catch so that a failed run does not block every later run.
        setThread_flag(false);
    }

    TimerTask task;
}
