/*
 * Exercises audience sign-in end to end against the test backend: by phone code (including
 * registering and resetting a password), by account and password, and by a WeChat reply sent
 * through the SDK's own path, plus logout. Helpers tap controls and wait for the toast that the
 * server's answer produces. Codes are read back from the backend data under member_codes, keyed by
 * phone. All tests share one backend and its data for the run, so they rely on seeded accounts and
 * fresh phone numbers rather than on test order.
 */
package com.star.livecloud.activity;

import static com.star.livecloud.demo.AnchorLoginTest.base;
import static com.star.livecloud.demo.AnchorLoginTest.click;
import static com.star.livecloud.demo.AnchorLoginTest.follow;
import static com.star.livecloud.demo.AnchorLoginTest.nextIntent;
import static com.star.livecloud.demo.AnchorLoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.star.livecloud.Backend;
import com.star.livecloud.R;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.demo.zLoginActivity;
import com.star.livecloud.utils.UserDBUtils;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Audience sign-in by phone, account and WeChat; logout. */
@RunWith(RobolectricTestRunner.class)
public class AudienceLoginTest {

    /**
     * A member phone already in the seeded data; signing in with it yields that member's uuid.
     */
    private static final String MEMBER_PHONE = "13900000001";

    @Before
    public void setUp() {
        // Runs before each test, so the static caches are cleared and the app points at the server
        // again.
        Backend.start();
    }

    private static Activity phoneScreen() {
        return Robolectric.buildActivity(AudiencePhoneLoginActivity.class).setup().get();
    }

    private static void slide(Activity a) {
        SeekBar bar = a.findViewById(R.id.activity_verificate_sb);
        // Dragging the slider to its end counts as the check; before that, asking for a code only
        // shows a toast, as the first phone test asserts.
        bar.setProgress(bar.getMax());
    }

    /** Taps "get code" and waits for the server's answer; returns the code the server made. */
    private static String getCode(Activity a, String phone, String expectedToast) throws Exception {
        // Resetting first stops an identical toast from an earlier step from ending the wait
        // early.
        ShadowToast.reset();
        click(a, R.id.tvGetDynamicPassword);
        Backend.await(() -> expectedToast.equals(ShadowToast.getTextOfLatestToast()));
        // Returns null when the backend stored no code entry for the phone, as happens on a
        // refusal.
        JsonElement codes = Backend.server.store.data().get("member_codes");
        JsonElement c = codes == null ? null : codes.getAsJsonObject().get(phone);
        return c == null ? null : c.getAsJsonObject().get("code").getAsString();
    }

    private static void submit(Activity a, String expectedToast) throws Exception {
        ShadowToast.reset();
        click(a, R.id.btnLogin);
        Backend.await(() -> expectedToast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void assertSignedIn(String userName) throws Exception {
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertEquals(userName, UserDBUtils.getUserDB().getUserName());
        // Audience sign-ins store login type 1, while Backend.signIn's anchor stores 2.
        assertEquals(1, UserDBUtils.getUserDB().getLoginType());
    }

    @Test
    public void phoneCodeSignInFromTheAnchorScreensOption() throws Exception {
        // With this base setting the anchor screen's option opens the phone screen with loginType
        // TYPE_PHONE_ACCOUNT; with "0" it opens the account screen instead, as the account test
        // shows.
        base("1", "", "");
        zLoginActivity login = Robolectric.buildActivity(zLoginActivity.class).setup().get();
        click(login, R.id.loOption);
        Intent next = nextIntent();
        assertEquals("TYPE_PHONE_ACCOUNT", next.getStringExtra("loginType"));
        assertTrue(login.isFinishing());
        Activity a = Robolectric.buildActivity(AudiencePhoneLoginActivity.class, next).setup().get();
        type(a, R.id.etPhoneNum, MEMBER_PHONE);
        click(a, R.id.tvGetDynamicPassword);
        assertEquals("请先拖动滑块完成验证", ShadowToast.getTextOfLatestToast());
        slide(a);
        String code = getCode(a, MEMBER_PHONE, "验证码已发送");
        type(a, R.id.etDynamicPassword, code);
        click(a, R.id.btnLogin);
        assertSignedIn(MEMBER_PHONE);
        assertEquals("m1b2c3d4-0001", UserDBUtils.getUserDB().getUuid());
        // A successful sign-in removes the phone's code from the stored data, so it cannot be used
        // twice.
        assertNull(Backend.server.store.data().getAsJsonObject("member_codes").get(MEMBER_PHONE));
    }

    @Test
    public void registerResetPasswordThenPasswordSignIn() throws Exception {
        // The phone is 137 followed by the last eight digits of nanoTime, so reruns on the same
        // stored data register a new number. For example, nanoTime ending in 12345678 gives
        // 13712345678.
        String phone = String.format("137%08d", System.nanoTime() % 100000000);
        Activity a = phoneScreen();
        click(a, R.id.tvRegister);
        assertEquals("注册", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        type(a, R.id.etPhoneNum, phone);
        slide(a);
        type(a, R.id.etDynamicPassword, getCode(a, phone, "验证码已发送"));
        type(a, R.id.etPassword, "abc123");
        submit(a, "注册成功");
        // After registering, the code row is hidden because the screen has switched to password
        // sign-in.
        assertEquals(View.GONE, a.findViewById(R.id.llDynamicPassword).getVisibility());
        click(a, R.id.tvForgetPassword);
        // Runs 61 s of main-looper time, after which the get-code button is enabled again, so a
        // second code can be requested.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(a.findViewById(R.id.tvGetDynamicPassword).isEnabled());
        type(a, R.id.etDynamicPassword, getCode(a, phone, "验证码已发送"));
        type(a, R.id.etPassword, "new456");
        submit(a, "密码已重置");
        click(a, R.id.btnLogin);
        assertSignedIn(phone);
    }

    @Test
    public void phoneSignInRefusals() throws Exception {
        Activity a = phoneScreen();
        type(a, R.id.etPhoneNum, "19900000000");
        slide(a);
        getCode(a, "19900000000", "该手机号未注册");
        // A refused number leaves the get-code button enabled.
        assertTrue(a.findViewById(R.id.tvGetDynamicPassword).isEnabled());
        type(a, R.id.etPhoneNum, MEMBER_PHONE);
        // In register mode the seeded phone is refused because it is already registered.
        click(a, R.id.tvRegister);
        getCode(a, MEMBER_PHONE, "该手机号已注册");
        // Back leaves register mode, so the same phone now gets a sign-in code.
        click(a, R.id.btnBack);
        String code = getCode(a, MEMBER_PHONE, "验证码已发送");
        // Only the first digit changes, 9 to 0 and anything else to 9, so the code is wrong
        // whatever it was; 4821 becomes 9821.
        type(a, R.id.etDynamicPassword, (code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        submit(a, "验证码错误");
        // Switches to password sign-in for the wrong-password case.
        click(a, R.id.btnChangeLoginType);
        type(a, R.id.etPassword, "nope");
        submit(a, "密码错误");
        // After every refusal no user is stored and no screen has been started.
        assertNull(UserDBUtils.getUserDB());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void accountSignInFromTheAnchorScreensOption() throws Exception {
        base("0", "", "");
        zLoginActivity login = Robolectric.buildActivity(zLoginActivity.class).setup().get();
        click(login, R.id.loOption);
        Activity a = follow();
        assertTrue(a instanceof AudienceAccountLoginActivity);
        type(a, R.id.etAccount, "member");
        type(a, R.id.etPassword, "bad");
        submit(a, "密码错误");
        type(a, R.id.etPassword, "123456");
        click(a, R.id.btnLogin);
        assertSignedIn("member");
    }

    /** WeChat answering the app's sign-in request: the callback screen opened with the result. */
    private static void weChatReplies(String code, int errCode) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The bundle goes out through the SDK's MMessageActV2 path addressed to this app, so it
        // reaches the app's callback activity as a real reply would. follow then starts that
        // activity, and the idle runs its posted work.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        follow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void weChatSignIn() throws Exception {
        phoneScreen();
        // A unique code each run: the server derives the user name and the stored openid from it,
        // as the two assertions below expect.
        String code = "c" + System.nanoTime();
        weChatReplies(code, BaseResp.ErrCode.ERR_OK);
        assertSignedIn("微信用户" + code);
        assertTrue(Backend.server.store.data().toString().contains("\"openid\":\"wx-" + code + "\""));
    }

    @Test
    public void weChatCancelOrRefusalDoesNotSignIn() throws Exception {
        phoneScreen();
        weChatReplies("x", BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("已取消微信登录", ShadowToast.getTextOfLatestToast());
        weChatReplies("y", BaseResp.ErrCode.ERR_AUTH_DENIED);
        assertEquals("已拒绝微信授权", ShadowToast.getTextOfLatestToast());
        // Gives any late reply time to arrive before checking that nothing was stored or started.
        Backend.idle(300);
        assertNull(UserDBUtils.getUserDB());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Signs out from the home screen's "me" tab; returns the login screen it opens. */
    private static Activity logout(String shownName) throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.ll_my_main_activity);
        TextView name = main.findViewById(R.id.tv_name_my_fragment);
        // Waits until the "me" tab shows the name the server returns before tapping logout.
        Backend.await(() -> shownName.equals(name.getText().toString()));
        click(main, R.id.tv_logout_my_fragment);
        // Logout asks for confirmation in a dialog, and its OK button completes it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_ok).performClick();
        assertTrue(main.isFinishing());
        return follow();
    }

    @Test
    public void logoutKeepsLanguageNameTypeAndPhoneAndOpensTheLoginScreenOfTheType() throws Exception {
        base("0", "", "");
        // A member with login type 1 and language "ja", to check which fields survive logout.
        UserBeanDB member = new UserBeanDB("m1b2c3d4-0001", "2001", "member", "123456", "", "", "", MEMBER_PHONE,
                false, "0.00", "1", "", "", null, "s1", "member", "s1", 1, null, null, "", "0", "", "Member");
        member.setLanguage("ja");
        UserDBUtils.upData(member);
        // The expected shown name is the one the server reports, not the stored user name.
        Activity login = logout("演示观众");
        assertTrue(login instanceof AudiencePhoneLoginActivity);
        assertEquals(MEMBER_PHONE, ((EditText) login.findViewById(R.id.etPhoneNum)).getText().toString());
        UserBeanDB left = UserDBUtils.getUserDB();
        // Logout clears the uuid but keeps the language, name and type, which decide the next
        // login screen.
        assertNull(left.getUuid());
        assertEquals("ja", left.getLanguage());
        assertEquals("member", left.getUserName());
        assertEquals(1, left.getLoginType());
        // Signing in the anchor makes the second logout open the anchor login screen with callType
        // 3.
        Backend.signIn();
        login = logout("演示主播");
        assertTrue(login instanceof zLoginActivity);
        assertEquals(3, login.getIntent().getIntExtra("callType", 0));
        assertEquals("anchor", ((EditText) login.findViewById(R.id.etAccount)).getText().toString());
    }
}
