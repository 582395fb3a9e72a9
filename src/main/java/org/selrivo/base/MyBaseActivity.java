/*
 * Base class for screens. onCreate applies the language, records the activity in ActivityManager
 * and registers a receiver that recreates it on BROADCAST_REFRESH_ACTIVITY. onDestroy undoes both
 * and hides the loading dialog. CheckHttpReturn turns MyHttpConnection result states into toasts,
 * or into an alert whose OK runs logout. logout finishes every screen, picks the login screen from
 * the stored user's loginType, clears the user and opens that screen. The start helpers let a
 * BaseIntent fill the Intent before launch.
 */
package org.selrivo.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.star.livecloud.R;
import com.star.livecloud.activity.AudiencePhoneLoginActivity;
import com.star.livecloud.demo.zLoginActivity;
import com.star.livecloud.dialog.LoadingDialog;
import com.star.livecloud.utils.ActivityManager;
import com.star.livecloud.utils.LoginUtils;
import com.star.livecloud.utils.UserDBUtils;

import org.selrivo.utils.LanguageUtils;

/**
 * Base activity with the same helpers as MyBaseFragment: toasts, dialogs, HTTP result checks,
 * logout and starting screens. Every open activity is kept in ActivityManager, and a language
 * change (broadcast BROADCAST_REFRESH_ACTIVITY) recreates it.
 */
public class MyBaseActivity extends AppCompatActivity {

    public interface BaseIntent {
        void setIntent(Intent intent);
    }

    public Context mContext;
    public MyGlobal myglobal;

    private MyBaseDialog progress;
    private MyBaseDialog alertdlg;
    private LoadingDialog mProgressHUD;
    private boolean logoutOnOk;

    /**
     * Read and written only under lock_thread_flag, so a worker thread and the UI thread see one
     * value. Its meaning is left to subclasses.
     */
    private boolean thread_flag = false;
    private final Object lock_thread_flag = new Object();

    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // recreate destroys and rebuilds the activity, so onDestroy unregisters this receiver
            // and the new onCreate registers it again with the language applied.
            recreate();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageUtils.apply(this);
        mContext = this;
        myglobal = (MyGlobal) getApplication();
        ActivityManager.addActivity(this);
        // Must stay paired with unregisterReceiver in onDestroy, which throws if the receiver was
        // not registered.
        registerReceiver(refreshReceiver, new IntentFilter("BROADCAST_REFRESH_ACTIVITY"));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(refreshReceiver);
        ActivityManager.removeActivity(this);
        // Dismisses the loading dialog so it is not left attached to a window that is going away.
        hideLoading();
        super.onDestroy();
    }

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

    public void displayToastShort(String content) {
        try {
            // A BadTokenException from the toast, such as when the window is gone, is swallowed
            // instead of crashing.
            MyUtil.showToast(mContext, content);
        } catch (WindowManager.BadTokenException e) {
        }
    }

    public void displayToastCenter(String content) {
        Toast toast = Toast.makeText(mContext, content, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showProgress() {
        try {
            // Each call makes a new dialog and the field keeps only the latest one, so
            // hideProgress dismisses only that one.
            progress = new MyBaseDialog(mContext, R.style.Theme_Transparent, "dlgProgress", "");
            progress.show();
        } catch (Exception e) {
        }
    }

    public void hideProgress() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    public void showLoadingDialog() {
        // A dialog cannot be shown for a finishing or destroyed activity, so the call is dropped.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (mProgressHUD == null) {
            mProgressHUD = new LoadingDialog(this);
        }
        // A dialog that is already showing is dismissed and shown again, so repeated calls leave
        // one dialog with the loading text.
        if (mProgressHUD.isShowing()) {
            mProgressHUD.dismiss();
        }
        mProgressHUD.show();
        mProgressHUD.setText(getString(R.string.loading_loading_dialog));
    }

    public void hideLoading() {
        if (mProgressHUD != null && mProgressHUD.isShowing()) {
            mProgressHUD.dismiss();
        }
    }

    /** Same rules as MyBaseFragment.CheckHttpReturn: true only when the state is no error. */
    public boolean CheckHttpReturn(Context context, int state) {
        // A null context gives false with no message.
        if (context == null) {
            return false;
        }
        // Checks run in this order: server or network error, bad reply, content error, and
        // otherwise success. Only the last branch returns true, and every error branch falls
        // through to return false.
        if (state == MyHttpConnection.NET_RESULT_ERROR_SERVER) {
            displayToastShort(getString(R.string.alert_internet_error));
        } else if (state == MyHttpConnection.NET_RESULT_ERROR_RETURN) {
            displayToastShort(getString(R.string.alert_server_error));
        } else if (state == MyHttpConnection.NET_RESULT_ERROR_CONTENT) {
            // Code 10104 shows the account-error alert and -11 the locked-user alert, and both set
            // logoutOnOk. Any other code shows myglobal.retMsg, or a default text when that is
            // empty.
            if (myglobal.retState.equals("10104") || myglobal.retState.equals("-11")) {
                logoutOnOk = true;
                showAlert(getString(myglobal.retState.equals("10104")
                        ? R.string.alert_account_error : R.string.alert_lock_user_error));
            } else {
                displayToastShort(TextUtils.isEmpty(myglobal.retMsg)
                        ? getString(R.string.alert_return_error) : myglobal.retMsg);
            }
        } else {
            return true;
        }
        return false;
    }

    private void showAlert(String text) {
        alertdlg = new MyBaseDialog(mContext, R.style.Theme_Transparent, "dlgAlert", "", text,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertdlg.dismiss();
                        // Only alerts opened after code 10104 or -11 log out when OK is pressed.
                        // Other alerts only close.
                        if (logoutOnOk) {
                            logout();
                        }
                    }
                }, null);
        alertdlg.show();
    }

    /** Same as MyBaseFragment.logout: closes every screen and opens the fitting login screen. */
    public void logout() {
        Intent intent;
        // Every listed screen, this one included, is finished first. The new login screen is
        // started afterwards, so it is not closed along with them.
        ActivityManager.finishAll();
        // Anchors (loginType 2) go to zLoginActivity with callType 3. Everyone else goes to the
        // phone login, including when no user is stored.
        if (UserDBUtils.getUserDB() != null && UserDBUtils.getUserDB().getLoginType() == LoginUtils.LOGIN_TYPE_ANCHOR) {
            intent = new Intent(mContext, zLoginActivity.class);
            intent.putExtra("callType", 3);
        } else {
            intent = new Intent(mContext, AudiencePhoneLoginActivity.class);
            intent.putExtra("loginType", "TYPE_PHONE_ACCOUNT");
        }
        // The user is cleared only after loginType has been read, because the choice of login
        // screen needs it.
        UserDBUtils.Cancellation();
        startActivity(intent);
    }

    public void start(Class<? extends Activity> cls) {
        startActivity(new Intent(this, cls));
    }

    public void start(Class<? extends Activity> cls, BaseIntent intent) {
        Intent in = new Intent(this, cls);
        intent.setIntent(in);
        startActivity(in);
    }

    /**
     * The same as the two-argument start, but the result comes back to onActivityResult under
     * requestCode.
     */
    public void start(Class<? extends Activity> cls, BaseIntent intent, int requestCode) {
        Intent in = new Intent(this, cls);
        intent.setIntent(in);
        startActivityForResult(in, requestCode);
    }
}
