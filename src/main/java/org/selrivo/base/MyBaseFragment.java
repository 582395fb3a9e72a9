/*
 * Provides a base fragment that links each subclass to the shared MyGlobal application object and
 * the stored user record in onCreate. It then offers toast, progress, alert and loading-dialog
 * helpers and shortcuts for launching activities. CheckHttpReturn turns a MyHttpConnection state
 * into user feedback. For two server codes it records the case in dlgStatus and shows an alert
 * whose OK button goes through onClickListener to logout. onCreate must run before logout or the
 * HTTP check, because they read db and myglobal, which it sets.
 */
package org.selrivo.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.star.livecloud.R;
import com.star.livecloud.activity.AudiencePhoneLoginActivity;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.demo.zLoginActivity;
import com.star.livecloud.dialog.LoadingDialog;
import com.star.livecloud.utils.ActivityManager;
import com.star.livecloud.utils.LoginUtils;
import com.star.livecloud.utils.UserDBUtils;

public abstract  class MyBaseFragment extends Fragment {

    /**
     * Lets a caller add extras to a prepared Intent before the start overloads launch it.
     */
    public interface BaseIntent {
        void setIntent(Intent intent);
    }

    public static final int TYPE_LOCK_MEMBER = 1;
    public static final int TYPE_LOCK_IP = 2;
    public static final int TYPE_LOGOUT_MEMBER = 3;
    public static final int TYPE_VERSION_UPDATE = 4;
    public static final int TYPE_LIVE_COMPLETE = 50;
    public static final int TYPE_LIVE_DELETE = 51;
    /**
     * Records which kind of alert is open so the OK handler knows whether to log out. Only
     * CheckHttpReturn sets it, so an alert opened through show_Alert alone reuses whatever value
     * was left before.
     */
    private int dlgStatus;

    public static final int REQUEST_INFO_CREATE = 0x10;
    public static final int REQUEST_INFO_EDIT = 0x11;

    public static final long TIMER_INTERVAL = 1000L;

    public static final int REFRESH_TIME = 1000;

    /**
     * Holds only the dialog from the latest showProgress call, which is the one hideProgress
     * dismisses.
     */
    private MyBaseDialog progress = null;

    private UserBeanDB db;
    public Context mContext;

    public MyGlobal myglobal;

    private MyBaseDialog alertdlg;
    private LoadingDialog mProgressHUD;

    // 线程标识符，通过lock_thread_flag同步访问
    private boolean thread_flag = false;
    /**
     * A dedicated monitor lets the flag be read and written from worker threads and the UI thread
     * without sharing a lock with other code.
     */
    private final Object lock_thread_flag = new Object();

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

    /**
     *弹出短时提示，需要Toast上下文
     *@param content
     */
    public void displayToastShort(String content) {
        // A BadTokenException, raised when the window behind the context is gone, is swallowed so
        // a late toast cannot crash the fragment.
        try {
            MyUtil.showToast(mContext, content);
        } catch (WindowManager.BadTokenException e) {
        }
    }

    public void showProgress(Context context, String title) {
        try {
            progress = new MyBaseDialog(context, R.style.Theme_Transparent, "dlgProgress", title);
            progress.show();
        } catch (Exception e) {
            Log.w("Error", e.toString());
        }
    }

    public void showProgress() {
        try {
            progress = new MyBaseDialog(mContext, R.style.Theme_Transparent, "dlgProgress", "");
            progress.show();
        } catch (Exception e) {
        }
    }

    public void hideProgress() {
        try {
            if(progress != null) {
                progress.dismiss();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is the host activity and is set only here, so helpers that use it must not be
        // called before onCreate.
        mContext = getActivity();
        myglobal = (MyGlobal)mContext.getApplicationContext();
        db = com.star.livecloud.utils.UserDBUtils.getUserDB();

        // When the fragment is recreated from saved state, recoverVariables also sets
        // MyGlobal.cache_path through MyUtil if it is missing.
        if (savedInstanceState != null) {
            recoverVariables();
        }

        Log.i("------fragment", getClass().getSimpleName());
    }

    public void recoverVariables() {
        myglobal = (MyGlobal)mContext.getApplicationContext();
        if(MyGlobal.cache_path == null || MyGlobal.cache_path == "") {
            MyUtil.setCachePath(mContext);
        }
    }

    /**
     * 检查http请求的返回状态
     */
    public boolean CheckHttpReturn(Context context, int state) {
        // Returns true for NET_RESULT_OK or any state not matched below. Every matched error state
        // shows feedback and returns false, and a null context returns false with nothing shown.
        if(context == null) {
            return false;
        }

        if(state == MyHttpConnection.NET_RESULT_ERROR_SERVER) {
            displayToastShort(context.getResources().getString(R.string.alert_internet_error));
        }else if(state == MyHttpConnection.NET_RESULT_ERROR_RETURN) {
            displayToastShort(context.getResources().getString(R.string.alert_server_error));
        }else if(state == MyHttpConnection.NET_RESULT_ERROR_CONTENT) {
            // For NET_RESULT_ERROR_CONTENT the parser has stored errcode in myglobal.retState. For
            // example, errcode -11 is below the parser's 0..3 range, so the parser reports -2, the
            // state arrives here as ERROR_CONTENT, and the lock alert opens; its OK button then
            // triggers logout.
            if(myglobal.retState.equals("10104")) {
                dlgStatus = TYPE_LOGOUT_MEMBER;
                show_Alert(context,context.getResources().getString(R.string.alert_account_error),onClickListener);
            } else if(myglobal.retState.equals("-11")){
                dlgStatus = TYPE_LOCK_MEMBER;
                show_Alert(context,context.getResources().getString(R.string.alert_lock_user_error),onClickListener);
            } else {
                // Any other code shows the server's msg text, or a generic message when that text
                // is empty.
                if(myglobal == null || myglobal.retMsg.equals("")) {
                    displayToastShort(context.getResources().getString(R.string.alert_return_error));
                } else {
                    displayToastShort(myglobal.retMsg);
                }
            }
        } else {
            return true;
        }
        return false;
    }

    public void show_Alert(Context context, String text, View.OnClickListener listener) {
        if(context == null) {
            return;
        }

        // A null listener falls back to the shared onClickListener, so OK still dismisses the
        // dialog and applies the dlgStatus logout rule.
        if (listener == null) {
            listener = onClickListener;
        }

        try {
            alertdlg = new MyBaseDialog(context, R.style.Theme_Transparent, "dlgAlert", "", text, listener, null);
            alertdlg.show();
        } catch (Exception e) {
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            // Only the OK button is handled, and alertdlg is the dialog most recently created by
            // show_Alert.
            if(viewId == R.id.btn_confirm_ok) {
                alertdlg.dismiss();
                if(dlgStatus == TYPE_LOGOUT_MEMBER || dlgStatus == TYPE_LOCK_IP || dlgStatus == TYPE_LOCK_MEMBER) {
                    logout();
                }
            }
        }
    };

    /**
     * 注销
     */
    public void logout(){
        Intent intent;
        // All tracked activities are finished first so the login screen starts on a cleared stack.
        // The login type is read from db before UserDBUtils.Cancellation runs.
        ActivityManager.finishAll();
        // Anchor logins go to zLoginActivity with callType 3; every other login type goes to the
        // phone login screen.
        if(db.getLoginType() == LoginUtils.LOGIN_TYPE_ANCHOR){
            intent = new Intent(mContext,zLoginActivity.class);
            intent.putExtra("callType", 3);
        }else{
            intent = new Intent(mContext,AudiencePhoneLoginActivity.class);
            intent.putExtra("loginType", "TYPE_PHONE_ACCOUNT");
        }
        UserDBUtils.Cancellation();
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Dismisses the loading dialog so that it does not outlive the fragment. hideLoading would
        // skip it here when the activity is finishing or destroyed.
        if (mProgressHUD != null && mProgressHUD.isShowing()) {
            mProgressHUD.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
    }

    public void showLoadingDialog(String msg) {
        final FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            // One LoadingDialog is created lazily and reused. If it is already showing, it is
            // dismissed and shown again.
            if (mProgressHUD == null) {
                mProgressHUD = new LoadingDialog(activity);
            }
            if (mProgressHUD.isShowing()) {
                mProgressHUD.dismiss();
            }
            mProgressHUD.show();
            // The text is set after show(), and an empty or null msg uses the default loading
            // string.
            mProgressHUD.setText(TextUtils.isEmpty(msg) ?
                    getResources().getString(R.string.loading_loading_dialog) : msg);
        }
    }

    public void hideLoading() {
        final FragmentActivity activity = getActivity();
        // Does nothing when no dialog was ever created or when it is already hidden.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() &&
                mProgressHUD != null && mProgressHUD.isShowing()) {
            mProgressHUD.dismiss();
        }
    }

    public void showLoadingDialog() {
        showLoadingDialog("");
    }

    public void start(Class<? extends Activity> cls) {
        Intent intent = new Intent();
        // The application context only supplies the package for the component name, so building
        // the Intent does not need the fragment's own activity.
        intent.setClass(MyGlobal.getContext(), cls);
        startActivity(intent);
    }

    public void start(Class<? extends Activity> cls, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(MyGlobal.getContext(), cls);
        startActivityForResult(intent, requestCode);
    }

    public void start(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    public void start(Class<? extends Activity> cls, BaseIntent intent) {
        Intent in = new Intent();
        in.setClass(MyGlobal.getContext(), cls);
        // The callback runs before startActivity, so any extras it adds are part of the launched
        // Intent.
        intent.setIntent(in);
        startActivity(in);
    }

    public void start(Class<? extends Activity> cls, BaseIntent intent, int requestCode) {
        Intent in = new Intent();
        in.setClass(MyGlobal.getContext(), cls);
        intent.setIntent(in);
        startActivityForResult(in, requestCode);
    }
}
