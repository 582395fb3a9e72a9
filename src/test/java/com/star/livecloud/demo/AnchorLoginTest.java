/*
 * Drives the anchor login flow under Robolectric against a local backend that is started before
 * each test and again after it. Static helpers seed the stored base info through base() and walk
 * from screen to screen. nextIntent waits for the application's next started intent, follow builds
 * the activity that intent names, and click performs a click and then drains the main looper. The
 * tests cover sign-in from the splash screen, field checks and error toasts, choosing among
 * servers, a language choice that is saved and applied again at start, the logo and agreement
 * pages, and the double-back exit.
 */
package com.star.livecloud.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.igexin.sdk.PushManager;
import com.star.livecloud.Backend;
import com.star.livecloud.R;
import com.star.livecloud.activity.MainActivity;
import com.star.livecloud.activity.SelectServerActivity;
import com.star.livecloud.activity.SplashActivity;
import com.star.livecloud.bean.AppBaseBeanDB;
import com.star.livecloud.bean.SrBean;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.service.GetuiPushIntentService;
import com.star.livecloud.utils.APPBaseDBUtils;
import com.star.livecloud.utils.UserDBUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.selrivo.net.CallUtils;
import org.selrivo.net.NetConfiguration;
import org.selrivo.net.RetrofitUtils;
import org.selrivo.widget.X5WebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Locale;

/** The anchor login screen: sign-in, server choice, language, web pages and exit. */
@RunWith(RobolectricTestRunner.class)
public class AnchorLoginTest {

    /**
     * Every test here talks to the backend, either through Backend.server or through the app's
     * network calls, so it is started first.
     */
    @Before
    public void setUp() {
        Backend.start();
    }

    /**
     * The backend is started again and the Retrofit singleton is cleared after each test. A server
     * choice changes the base URL, and this keeps that URL from carrying into the API objects of
     * the next test.
     */
    @After
    public void pointBack() {
        Backend.start();
        RetrofitUtils.resetSingleton();
    }

    /** Stores the base information as app_get_baseinfo gives it. */
    public static void base(String bindType, String indexUrl, String protocolUrl) {
        // Builds a JSON object from the three arguments plus fixed values for the other fields,
        // has Gson map it onto AppBaseBeanDB, and stores it. The arguments are spliced in without
        // escaping, so they must not contain quotes or backslashes. An empty protocolUrl is how a
        // later test hides the agreement row.
        APPBaseDBUtils.upData(new Gson().fromJson("{\"system_bind_type\":\"" + bindType + "\",\"logo\":\"\","
                + "\"master_protocol_url\":\"" + protocolUrl + "\",\"index_url\":\"" + indexUrl + "\","
                + "\"is_safetychain\":\"0\",\"safetychain_url\":\"\",\"c_id\":\"\"}", AppBaseBeanDB.class));
    }

    public static Intent nextIntent() throws Exception {
        // The one-element array lets the lambda keep the intent it fetched while still returning
        // whether one was found. getNextStartedActivity removes each intent from the queue as it
        // returns it, so repeated calls return the started screens in order.
        Intent[] next = new Intent[1];
        Backend.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    public static Activity follow() throws Exception {
        // Builds the activity class named in the intent's component, passes it that same intent,
        // and takes it through setup. The intent must carry a component, because getComponent is
        // dereferenced.
        Intent next = nextIntent();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
    }

    public static void click(Activity a, int id) {
        // performClick calls the listener even when the view is disabled, which is how the
        // empty-field checks below are reached.
        a.findViewById(id).performClick();
        // Idling runs whatever the click posted, such as toasts, dialogs or started screens,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setText fires the field's text watchers, and the tests rely on those watchers to toggle
     * btnLogin.
     */
    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static zLoginActivity login() {
        // Opens the login screen directly, without going through the splash screen.
        return Robolectric.buildActivity(zLoginActivity.class).setup().get();
    }

    @Test
    public void anchorSignsInFromTheStartWithTheLastAccountFilledIn() throws Exception {
        // A stored last user named "anchor" with login type 2 leads the splash screen to a login
        // screen with that account already filled in.
        UserBeanDB last = new UserBeanDB();
        last.setUserName("anchor");
        last.setLoginType(2);
        UserDBUtils.upData(last);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity login = follow();
        assertTrue(login instanceof zLoginActivity);
        assertEquals("anchor", ((EditText) login.findViewById(R.id.etAccount)).getText().toString());
        // With the account filled in but no password the button stays disabled, and typing a
        // password enables it.
        assertFalse(login.findViewById(R.id.btnLogin).isEnabled());
        type(login, R.id.etDynamicPassword, "123456");
        assertTrue(login.findViewById(R.id.btnLogin).isEnabled());
        click(login, R.id.btnLogin);
        // A successful sign-in starts MainActivity. The stored user then holds the uuid the
        // backend returned, login type 2 and a 32-character websocket session id.
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
        UserBeanDB user = UserDBUtils.getUserDB();
        assertEquals("a1b2c3d4-0001", user.getUuid());
        assertEquals(2, user.getLoginType());
        assertEquals(32, user.getWebsocketSId().length());
        assertTrue(login.isFinishing());
        assertEquals(GetuiPushIntentService.class, PushManager.getInstance().getPushIntentService());
    }

    @Test
    public void loginFieldsButtonsAndErrors() throws Exception {
        base("0", "", "");
        zLoginActivity login = login();
        View btn = login.findViewById(R.id.btnLogin);
        EditText password = login.findViewById(R.id.etDynamicPassword);
        // Both fields are empty, so the account prompt is toasted even though the button is
        // disabled.
        click(login, R.id.btnLogin);
        assertEquals("请输入账号！", ShadowToast.getTextOfLatestToast());
        type(login, R.id.etAccount, "anchor");
        assertFalse(btn.isEnabled());
        assertEquals(View.VISIBLE, login.findViewById(R.id.ivClear1).getVisibility());
        // The account is now filled in, so the check moves on to the missing password.
        click(login, R.id.btnLogin);
        assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
        type(login, R.id.etDynamicPassword, "wrong");
        assertTrue(btn.isEnabled());
        // The eye icon switches the password field to plain text, and a second click restores the
        // password variation.
        click(login, R.id.ivEyes);
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
        click(login, R.id.ivEyes);
        assertTrue((password.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0);
        // A wrong password leaves no stored user and starts no screen, and the toast it produces
        // is what the wait below detects.
        click(login, R.id.btnLogin);
        Backend.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(UserDBUtils.getUserDB());
        assertNull(shadowOf(login).getNextStartedActivity());
        // Clearing the password disables the button again. Clearing the account empties the field
        // and hides its own clear icon.
        click(login, R.id.ivClear2);
        assertEquals("", password.getText().toString());
        assertFalse(btn.isEnabled());
        click(login, R.id.ivClear1);
        assertEquals("", ((EditText) login.findViewById(R.id.etAccount)).getText().toString());
        assertEquals(View.GONE, login.findViewById(R.id.ivClear1).getVisibility());
    }

    @Test
    public void serverChoicePointsTheAppAtTheChosenServerAndSignsIn() throws Exception {
        base("0", "", "");
        zLoginActivity login = login();
        // The backend answers the account "multi" with two servers, so login opens
        // SelectServerActivity instead of MainActivity. The intent carries the account, a
        // show-back flag and the two SrBean entries.
        type(login, R.id.etAccount, "multi");
        type(login, R.id.etDynamicPassword, "123456");
        click(login, R.id.btnLogin);
        Intent choose = nextIntent();
        assertEquals(SelectServerActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals("multi", choose.getStringExtra("account"));
        assertTrue(choose.getBooleanExtra("isShowBackBtn", false));
        assertEquals(2, ((ArrayList<SrBean>) choose.getSerializableExtra("login_result")).size());
        Activity select = Robolectric.buildActivity(SelectServerActivity.class, choose).setup().get();
        ListView list = select.findViewById(R.id.lvServer);
        assertEquals("华东节点", list.getAdapter().getItem(0));
        assertEquals(View.VISIBLE, select.findViewById(R.id.btnBack).getVisibility());
        // An API is built here with the URL in force before the choice. The request URL checked
        // below then shows that picking a server still reaches APIs created after this point.
        RetrofitUtils.createApi(CallUtils.logout.class);
        // Picking row 0 points anchor_server_api_baseurl at the backend's /anchor/ path, signs in
        // as the second uuid, starts MainActivity and finishes both screens.
        list.performItemClick(null, 0, 0);
        String url = "http://localhost:" + Backend.server.port() + "/anchor/";
        assertEquals(url, NetConfiguration.anchor_server_api_baseurl);
        assertEquals(url, RetrofitUtils.createApi(CallUtils.logout.class).getCall(null, "logout", "", "").request().url().toString());
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertEquals("a1b2c3d4-0002", UserDBUtils.getUserDB().getUuid());
        assertEquals(2, UserDBUtils.getUserDB().getLoginType());
        assertTrue(select.isFinishing() && login.isFinishing());
        // Running the application's onCreate again keeps the chosen server. After logout, the same
        // call falls back to the server_url resource plus "anchor/".
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(url, NetConfiguration.anchor_server_api_baseurl);
        ((SelectServerActivity) select).logout();
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(select.getString(R.string.server_url) + "anchor/", NetConfiguration.anchor_server_api_baseurl);
    }

    @Test
    public void languageIsPickedBeforeLoginSavedAndAppliedAtStart() throws Exception {
        Activity screen = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lvList)).getRefreshableView();
        // The adapter count includes the pull-to-refresh list's header and footer views, so they
        // are subtracted to count the 11 language rows.
        assertEquals(11, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        View thai = row(list, "ไทย");
        assertEquals(View.GONE, thai.findViewById(R.id.ivTick).getVisibility());
        // Tapping a row asks for confirmation. Accepting and idling saves the language code on the
        // user record and switches the resources' locale.
        thai.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("th", UserDBUtils.getUserDB().getLanguage());
        assertEquals("th", screen.getResources().getConfiguration().locale.getLanguage());
        // A newly built settings screen shows the tick only on the saved language.
        Activity again = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();
        ListView list2 = ((PullToRefreshListView) again.findViewById(R.id.lvList)).getRefreshableView();
        assertEquals(View.VISIBLE, row(list2, "ไทย").findViewById(R.id.ivTick).getVisibility());
        assertEquals(View.GONE, row(list2, "русский язык").findViewById(R.id.ivTick).getVisibility());
        // The app locale is first set to China, so the check below shows that the splash screen
        // replaces it with the saved Thai locale, including the country TH.
        Configuration config = RuntimeEnvironment.getApplication().getResources().getConfiguration();
        config.locale = Locale.CHINA;
        RuntimeEnvironment.getApplication().getResources().updateConfiguration(config, null);
        Activity start = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(new Locale("th", "TH"), start.getResources().getConfiguration().locale);
    }

    @Test
    public void aScreenOpenedAfterChoosingALanguageShowsItsTexts() {
        base("0", "", "");
        choose("English");
        // Each login screen built after a choice renders its button text in the language just
        // picked.
        assertEquals("Log in", ((TextView) login().findViewById(R.id.btnLogin)).getText().toString());
        choose("简体中文");
        assertEquals("登录", ((TextView) login().findViewById(R.id.btnLogin)).getText().toString());
    }

    private static void choose(String label) {
        // A fresh settings screen is built for each pick, and idling after the confirmation lets
        // the change apply before the caller builds its next screen.
        Activity screen = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();
        row(((PullToRefreshListView) screen.findViewById(R.id.lvList)).getRefreshableView(), label).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(ListView list, String label) {
        // Only rows that are currently laid out (getChildCount) are searched, not the whole
        // adapter, so a label scrolled off screen ends in the AssertionError. Rows without
        // tvLanguageName are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            View r = list.getChildAt(i);
            TextView name = r.findViewById(R.id.tvLanguageName);
            if (name != null && label.equals(name.getText().toString())) return r;
        }
        throw new AssertionError("no row " + label);
    }

    @Test
    public void logoAndAgreementOpenTheirPages() throws Exception {
        // storeFile puts a page on the backend and returns its URL, which base() then records as
        // the index and agreement addresses.
        String index = Backend.server.storeFile("index.html", "<html><title>首页</title></html>".getBytes());
        String protocol = Backend.server.storeFile("protocol.html", "<html>协议</html>".getBytes());
        base("0", index, protocol);
        zLoginActivity login = login();
        // With a protocol URL set, the agreement row is shown. The logo opens the index page in
        // SimpleWebviewActivity under a fixed title, and the agreement text opens the protocol
        // page.
        assertEquals(View.VISIBLE, login.findViewById(R.id.llProtocol).getVisibility());
        click(login, R.id.ivLogo);
        Activity page = follow();
        assertTrue(page instanceof SimpleWebviewActivity);
        assertEquals("直播云", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(index, ((X5WebView) page.findViewById(R.id.webView)).getUrl());
        click(login, R.id.tvProtocol);
        page = follow();
        assertEquals(protocol, ((X5WebView) page.findViewById(R.id.webView)).getUrl());
        // After reseeding with an empty protocol URL, a new login screen hides the agreement row.
        base("0", index, "");
        assertEquals(View.GONE, login().findViewById(R.id.llProtocol).getVisibility());
    }

    @Test
    public void backTwiceWithinTwoSecondsClosesEveryScreen() {
        base("0", "", "");
        Activity language = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();
        zLoginActivity login = login();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows the "press again" toast.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Advancing 2100 ms runs past the two-second window, so the next press counts as a first
        // press again: it only toasts, and the screen stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(login.isFinishing());
        // This press comes straight after the previous one, inside the window. It finishes the
        // login screen and also the language screen that was built separately.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(login.isFinishing() && language.isFinishing());
    }
}
