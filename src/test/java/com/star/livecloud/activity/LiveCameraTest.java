/*
 * Robolectric tests of LiveCameraActivity. signIn logs in through OkUtil.postAnchor and stores the
 * user through LoginUtils. open stores the live id, builds the start intent with
 * LiveCameraActivity.startActivity and a RequestBuilder, then builds the activity from the intent
 * that was started. The first test covers the push config, watermark, focus, pushing, two-way room
 * chat, the settings screen and the exit. The second points the user's socketUrl at an unreachable
 * address and waits for the error flag.
 */
package com.star.livecloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alivc.live.pusher.AlivcFpsEnum;
import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.handmark.pulltorefresh.library.PullToRefreshChatListView;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.Backend;
import com.star.livecloud.R;
import com.star.livecloud.bean.AnchorLoginBean;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.bean.WatermarkSettingInfoBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.utils.Base64BitmapUtil;
import com.star.livecloud.utils.LoginUtils;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;
import com.star.livecloud.utils.WatermarkSettingDBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.selrivo.base.MyUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LiveCameraTest {

    /** Signs in through the login call and stores the user as the login screen does. */
    static void signIn(String account) throws Exception {
        Backend.start();
        Backend.signIn();
        AtomicReference<AnchorLoginBean> reply = new AtomicReference<>();
        OkUtil.postAnchor(account, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put("api_type", OkUtil.LOGIN);
                params.put("account", account);
                params.put("password", "123456");
            }
        }, new JsonCallback<AnchorLoginBean>() {
            @Override
            public void onSuccess(Response<AnchorLoginBean> response) {
                reply.set(response.body());
            }
        });
        // The login reply arrives on a callback, so it is kept in an AtomicReference and awaited
        // before LoginUtils stores it. A bare Activity built without setup serves as its context.
        Backend.await(() -> reply.get() != null);
        LoginUtils.signIn(Robolectric.buildActivity(Activity.class).get(), reply.get(), account, "123456", LoginUtils.LOGIN_TYPE_ANCHOR);
    }

    /** A viewer in a room, on the room websocket. */
    static LiveCameraActivity open(String room) {
        Application app = RuntimeEnvironment.getApplication();
        MyUtil.putStringPreferences(app, "selLiveID", room);
        MyUtil.putStringPreferences(app, "isRecord", "1");
        LiveCameraActivity.startActivity(app, new LiveCameraActivity.RequestBuilder().rtmpUrl("rtmp://push/" + room)
                .videoResolution(AlivcResolutionEnum.RESOLUTION_720P).cameraFacing(AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT)
                .frameRate(AlivcFpsEnum.FPS_25).portrait(false).initBitrate(1200).targetBitrate(1400).minBitrate(600));
        // startActivity records the intent on the application's shadow. The activity is built from
        // that intent, so it sees the extras the builder produced.
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(LiveCameraActivity.class, started).setup().get();
    }

    static List<String> chat(Activity a) {
        ListView list = ((PullToRefreshChatListView) a.findViewById(R.id.lvList)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        // Only message rows are read: header and footer views are skipped, and each row's
        // tvContent text is taken.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            rows.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.tvContent)).getText().toString());
        }
        return rows;
    }

    @Test
    public void videoLivePreviewsTheChosenPictureChatsOnTheRoomSocketAndEnds() throws Exception {
        signIn("anchor");
        // With these watermark settings, the push config must hold exactly one mark: the logo path
        // with 0.8, 0.85 and 0.15.
        WatermarkSettingInfoBean w = WatermarkSettingDBUtils.getPersonal();
        String logo = Base64BitmapUtil.saveBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        w.setIs_anchor_open(2);
        w.setWatermark_location(4);
        w.setWatermark_local_path(logo);
        w.setIs_platform_open(1);
        w.setPlatform_local_path(logo);
        WatermarkSettingDBUtils.upData(w);
        String room = "cam" + System.nanoTime();
        LiveCameraActivity a = open(room);
        // portrait(false) in the request must give landscape. Resolution, camera, frame rate and
        // video mode are read back from the private push config by reflection.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        Object config = ReflectionHelpers.getField(a, "mAlivcLivePushConfig");
        assertEquals(AlivcResolutionEnum.RESOLUTION_720P, ReflectionHelpers.getField(config, "resolution"));
        assertEquals(AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT, ReflectionHelpers.getField(config, "cameraType"));
        assertEquals(AlivcFpsEnum.FPS_25, ReflectionHelpers.getField(config, "fps"));
        assertFalse(ReflectionHelpers.<Boolean>getField(config, "audioOnly"));
        assertEquals(Arrays.asList(Arrays.asList(logo, 0.8f, 0.85f, 0.15f)), ReflectionHelpers.getField(config, "waterMarks"));
        assertEquals(View.GONE, a.findViewById(R.id.loMainFrame).getVisibility());
        // A touch on the main frame must start the focus view, which is checked through its
        // isStart field.
        a.findViewById(R.id.fl_main_liveradio_activity).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 400, 0));
        assertTrue(ReflectionHelpers.<Boolean>getField(a.findViewById(R.id.focus_livecamera), "isStart"));

        AlivcLivePusher pusher = ReflectionHelpers.getField(a, "mAlivcLivePusher");
        // Start must make the pusher push to the rtmp URL given in the request.
        a.findViewById(R.id.bt_start).performClick();
        Backend.await(pusher::isPushing);
        assertEquals("rtmp://push/" + room, pusher.getPushUrl());

        // The viewer joins only after the socket field exists. A visitor count of 1 shows that the
        // join reached the anchor.
        Backend.await(() -> ReflectionHelpers.getField(a, "SocketWorker") != null);
        Backend.Viewer viewer = new Backend.Viewer(room, "cam-m1", "小周");
        Backend.await(() -> "1".equals(((TextView) a.findViewById(R.id.tvVisiterCount)).getText().toString()));
        // The viewer's radio_say must appear as name, full-width colon and content. The anchor's
        // sent text must reach the viewer and also be listed under the stored user's name.
        viewer.send("{\"type\":\"radio_say\",\"content\":\"老师好\"}");
        Backend.await(() -> chat(a).contains("小周：老师好"));
        ((EditText) a.findViewById(R.id.etContent)).setText("欢迎");
        a.findViewById(R.id.btnSend).performClick();
        Backend.await(() -> viewer.got.stream().anyMatch(m -> m.contains("\"content\":\"欢迎\"")));
        Backend.await(() -> chat(a).contains(UserDBUtils.getUserDB().getName() + "：欢迎"));
        viewer.close();

        a.findViewById(R.id.tv_setting_livecamera).performClick();
        assertEquals(LiveRoomSettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // ISPRESSBACK is static, so it is cleared first. Exit plus confirm must start the end
        // screen, finish the activity and set the flag.
        LiveCameraActivity.ISPRESSBACK = false;
        a.findViewById(R.id.ivTuichu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_ok).performClick();
        assertEquals(LiveCameraEndActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertTrue(LiveCameraActivity.ISPRESSBACK);
    }

    @Test
    public void aRoomSocketThatCannotBeReachedIsFlagged() throws Exception {
        signIn("anchor");
        UserBeanDB user = UserDBUtils.getUserDB();
        // socketUrl is pointed at port 1 on loopback. ISWEBSOCKETERROR is cleared first, so only
        // this activity's connection failure can set it.
        ReflectionHelpers.setField(user, "socketUrl", "ws://127.0.0.1:1/");
        UserDBUtils.upData(user);
        LiveCameraActivity.ISWEBSOCKETERROR = false;
        open("cam" + System.nanoTime());
        Backend.await(() -> LiveCameraActivity.ISWEBSOCKETERROR);
    }
}
