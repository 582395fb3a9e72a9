/*
 * Shows a focus marker where the user touches, for example over a camera preview. A touch down
 * records the point, resets alpha and radius and posts message 0 to the handler. Message 0 steps
 * the radius up to maxRadius, then message 1 fades the paint alpha, hides the marker and lets the
 * next touch start a new run. onDraw draws the focus-frame drawable only while a run is showing
 * and setShow(true) has been called. Separately, the whole view scales from 0.5 to 1.5 to 1.0
 * once, when it is constructed.
 */
package com.star.livecloud.myview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.star.livecloud.R;

public class FocusView extends View{

    private Context mContext;
    private Paint mPaint;

    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:{
                    // Grow phase: with the defaults 20 and 100, radius goes 25, 30 ... 95, each
                    // step redrawing and waiting 200/radius ms truncated, e.g. 200/25 = 8 ms. At
                    // 100 the step is undone back to 95 and the fade starts one second later.
                    radius = radius + 5;
                    if(radius>=maxRadius) {
                        radius = radius - 5;
                        mHandler.sendEmptyMessageDelayed(1, 1000);
                    } else{
                        mHandler.sendEmptyMessageDelayed(0, (long) (200 / radius));
                        invalidate();
                    }
                }break;

                case 1:{
                    // Fade phase: alpha drops by 20 every 15 ms, 255, 235 ... 15, then reaches -5,
                    // which hides the marker and clears isStart so a new touch is accepted.
                    paintAlpha = paintAlpha - 20;
                    if(paintAlpha<=0){
                        isNeedDismiss = true;
                        invalidate();
                        isStart = false;
                    }else{
                        mPaint.setAlpha(paintAlpha);
                        invalidate();
                        mHandler.sendEmptyMessageDelayed(1, 15);
                    }
                }break;
            }
        }
    };

    private float centerX;
    private float centerY;
    private float radius = 20;
    private float maxRadius = 100;
    private int paintAlpha = 255;
    private int paintColor = Color.WHITE;
    private boolean isShow = false;

    /**
     * isNeedDismiss hides the marker in onDraw; isStart blocks new touches while a grow or fade
     * message is pending.
     */
    private boolean isNeedDismiss = true;
    private boolean isStart = false;

    public FocusView(Context context) {
        super(context);
        init(context,null);
    }

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    private void init(Context context,AttributeSet attrs) {
        // getIndexCount returns only the attributes actually set, so unset ones keep the field
        // defaults.
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.FocusView);
        int N = a.getIndexCount();
        for (int i = 0; i < N; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.FocusView_fv_color:
                    paintColor = a.getColor(attr, Color.WHITE);
                    break;
                case R.styleable.FocusView_fv_radius:
                    radius = a.getFloat(attr, 20);
                    break;
                case R.styleable.FocusView_fv_radius_max:
                    maxRadius = a.getFloat(attr, 100);
                    break;
            }
        }
        a.recycle();

        this.mContext = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
        mPaint.setColor(paintColor);

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleXset = ObjectAnimator.ofFloat(this, "scaleX", new float[]{0.5f, 1.5f, 1.0f});
        ObjectAnimator scaleYset = ObjectAnimator.ofFloat(this, "scaleY", new float[]{0.5f, 1.5f, 1.0f});
        animatorSet.setDuration(1500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scaleXset).with(scaleYset);
        animatorSet.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:{
                // Touches during a run are ignored, so only one chain of handler messages runs at
                // a time.
                if(!isStart){
                    centerX = event.getX();
                    centerY = event.getY();
                    isStart = true;
                    isNeedDismiss = false;
                    paintAlpha=255;
                    mPaint.setAlpha(paintAlpha);
                    radius = 20;
                    invalidate();
                    mHandler.obtainMessage(0).sendToTarget();
                }
            }break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setFocusCircleRadius(float radius) {
        // The next accepted touch resets the radius to 20, so this only affects a run already in
        // progress.
        this.radius = radius;
    }

    public void setFocusCircleMaxRadius(float maxRadius) {
        this.maxRadius = maxRadius;
    }

    public void setFocusCircleColor(int color){
        paintColor = color;
        mPaint.setColor(paintColor);
    }

    public void setShow(boolean show){
        isShow = show;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(!isNeedDismiss && isShow) {
            Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_focus_frame);
            // The paint's alpha, lowered during the fade, applies to the bitmap; the drawable's
            // top-left sits 130 pixels left of and above the touch point.
            canvas.drawBitmap(bmp, centerX - 130, centerY - 130, mPaint);
        }
    }
}
