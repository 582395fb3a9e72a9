/*
 * Shows gift messages from a static queue as rows in one container, at most MAX_SHOWN at a time.
 * addAnimalMessage queues a message and calls showNext, which inflates and fills a row, slides it
 * in from the left and posts its removal on the main-looper handler after STAY_MS. Each removal
 * calls showNext again, so waiting messages come out in order as slots free up. init must come
 * before addGiftContainer, and release drops pending removals, queued messages and visible rows.
 */
package com.star.livecloud.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.star.livecloud.R;

import java.util.LinkedList;

import org.selrivo.imageview.MyGlideUtil;

/**
 * Gift animations of a live screen: queued gifts slide into the gift container, at most two at a
 * time, each staying a few seconds. init and addGiftContainer when the screen opens, release when
 * it closes.
 */
public class LPAnimationManager {

    private static final int MAX_SHOWN = 2;
    private static final long STAY_MS = 3000;
    private static final LinkedList<AnimMessage> queue = new LinkedList<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Context context;
    private static LinearLayout container;

    public static void init(Context ctx) {
        // init calls release first, which nulls the container, so addGiftContainer must be called
        // after init or nothing shows.
        release();
        context = ctx;
    }

    public static void addGiftContainer(LinearLayout giftContainer) {
        container = giftContainer;
    }

    public static void addAnimalMessage(AnimMessage message) {
        // The message stays queued when there is no context, no container or no free slot, until a
        // later showNext takes it.
        queue.add(message);
        showNext();
    }

    public static void release() {
        // A null token removes every pending removal, so no timer left from an earlier screen
        // fires into a released or new container.
        handler.removeCallbacksAndMessages(null);
        queue.clear();
        if (container != null) container.removeAllViews();
        container = null;
        context = null;
    }

    private static void showNext() {
        // Example: two rows are visible and a third message arrives, so it waits. When the first
        // row's timer removes that row, the count drops to one and showNext shows the waiting
        // message.
        if (context == null || container == null || queue.isEmpty() || container.getChildCount() >= MAX_SHOWN) {
            return;
        }
        AnimMessage m = queue.poll();
        final View v = LayoutInflater.from(context).inflate(R.layout.radio_gift_anim_item, container, false);
        ((TextView) v.findViewById(R.id.tv_user_gift_anim)).setText(m.getUserName());
        ((TextView) v.findViewById(R.id.tv_meaning_gift_anim)).setText(m.getMeaning());
        ((TextView) v.findViewById(R.id.tv_num_gift_anim)).setText(context.getString(R.string.radio_gift_multiple, m.getGiftNum()));
        MyGlideUtil.loadByBurglarproofChain(context, m.getHeadUrl(), MyGlideUtil.getHeadOptions(), v.findViewById(R.id.iv_head_gift_anim));
        MyGlideUtil.loadByBurglarproofChain(context, m.getGiftImgUrl(), MyGlideUtil.getDefaulOptions(), v.findViewById(R.id.iv_gift_gift_anim));
        container.addView(v);
        // The row starts one parent width to the left (-1), just off screen, and slides to its
        // place (0) over 300 ms. Y stays at 0.
        TranslateAnimation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
        slideIn.setDuration(300);
        v.startAnimation(slideIn);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each row removes itself after STAY_MS and then pulls the next queued message.
                if (container != null) container.removeView(v);
                showNext();
            }
        }, STAY_MS);
    }
}
