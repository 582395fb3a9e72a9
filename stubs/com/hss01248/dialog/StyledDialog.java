// Small replacement for the hss01248 DialogUtil library (StyledDialog), written for this app.
package com.hss01248.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.Button;

import com.hss01248.dialog.interfaces.MyDialogListener;

import java.lang.ref.WeakReference;

/**
 * Builds simple alert dialogs shown on the current foreground activity. init(Context) must be
 * called once (from Application.onCreate) so the foreground activity is known.
 */
public class StyledDialog {
    private static Context sAppContext;
    private static WeakReference<Activity> sTop = new WeakReference<>(null);

    private StyledDialog() {
    }

    public static void init(Context context) {
        if (sAppContext == context.getApplicationContext()) return; // once per application
        sAppContext = context.getApplicationContext();
        if (!(sAppContext instanceof Application)) return;
        ((Application) sAppContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { sTop = new WeakReference<>(a); }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { sTop = new WeakReference<>(a); }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { if (sTop.get() == a) sTop = new WeakReference<>(null); }
        });
    }

    /** An iOS-style alert: title, message and buttons (by default OK and Cancel). */
    public static AlertConfig buildIosAlert(CharSequence title, CharSequence msg, MyDialogListener listener) {
        return new AlertConfig(title, msg, listener);
    }

    public static final class AlertConfig {
        private final CharSequence mTitle, mMsg;
        private final MyDialogListener mListener;
        private CharSequence[] mBtnTexts;
        private int mBtnSizeSp;
        private int[] mBtnColorRes = new int[3];

        AlertConfig(CharSequence title, CharSequence msg, MyDialogListener listener) {
            mTitle = title;
            mMsg = msg;
            mListener = listener;
        }

        /** Button text size in sp. */
        public AlertConfig setBtnSize(int sp) {
            mBtnSizeSp = sp;
            return this;
        }

        /** Texts of the first and (optional) second button; one text gives a single button. */
        public AlertConfig setBtnText(CharSequence... texts) {
            mBtnTexts = texts;
            return this;
        }

        /**
         * Colour resource ids of the first, second and third button; 0 keeps the default colour. A
         * dialog with a single button gives it the first non-zero colour.
         */
        public AlertConfig setBtnColor(int first, int second, int third) {
            mBtnColorRes = new int[]{first, second, third};
            return this;
        }

        /** Shows the dialog on the foreground activity; returns null if there is none (or off the main thread). */
        public AlertDialog show() {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(this::show);
                return null;
            }
            Activity a = sTop.get();
            if (a == null || a.isFinishing()) return null;
            CharSequence first = mBtnTexts != null && mBtnTexts.length > 0 ? mBtnTexts[0] : a.getText(android.R.string.ok);
            CharSequence second = mBtnTexts == null ? a.getText(android.R.string.cancel)
                    : mBtnTexts.length > 1 ? mBtnTexts[1] : null;
            AlertDialog.Builder b = new AlertDialog.Builder(a).setTitle(mTitle).setMessage(mMsg)
                    .setPositiveButton(first, (d, w) -> { if (mListener != null) mListener.onFirst(); });
            if (second != null)
                b.setNegativeButton(second, (d, w) -> { if (mListener != null) mListener.onSecond(); });
            AlertDialog dialog = b.show();
            int firstColor = mBtnColorRes[0];
            for (int i = 1; second == null && firstColor == 0 && i < mBtnColorRes.length; i++) firstColor = mBtnColorRes[i];
            style(a, dialog.getButton(AlertDialog.BUTTON_POSITIVE), firstColor);
            style(a, dialog.getButton(AlertDialog.BUTTON_NEGATIVE), mBtnColorRes[1]);
            return dialog;
        }

        private void style(Context c, Button button, int colorRes) {
            if (button == null) return;
            if (colorRes != 0) button.setTextColor(c.getResources().getColor(colorRes));
            if (mBtnSizeSp > 0) button.setTextSize(TypedValue.COMPLEX_UNIT_SP, mBtnSizeSp);
        }
    }
}
