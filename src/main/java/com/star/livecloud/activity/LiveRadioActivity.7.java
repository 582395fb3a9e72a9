package com.star.livecloud.activity;
import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.koushikdutta.async.http.WebSocket;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.bean.FileBean;
import com.star.livecloud.bean.MsgStatusBean;
import com.star.livecloud.bean.ProductBean;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.zLoginActivity;
import com.star.livecloud.dialog.BaseComplexDialog;
import com.star.livecloud.dialog.CommentOperationDialog;
import com.star.livecloud.utils.ActivityManager;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import org.json.JSONException;
import org.json.JSONObject;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyGlobal;
import org.selrivo.base.MyUtil;
import org.selrivo.crop.InternalStorageContentProvider;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.items.ChatItem;
import org.selrivo.net.RetrofitUtils;
import org.selrivo.widget.ChatEditText;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import skin.support.SkinCompatManager;

public class LiveRadioActivity extends  MyBaseActivity implements EasyPermissions.PermissionCallbacks {
    private UserBeanDB userBeanDB;
    WebSocket SocketWorker;
    private Handler fxhandler;
    private BaseComplexDialog twoSimpleItemDialog;
    private MyBroadcastReceiver myReceiver;
    private TextView tvLastSay;
    private ChatEditText etContent;
    private String shareMiniImg;
    private String shareMiniPath;
    private String shareMiniName;
    View.OnClickListener myClickListener;


    ArrayList<ChatItem> arrChatItems;
    File photoUri;
    private RecyclerView reAddMusic;

    public void deleteGongGao()
    {
        try {
            String strJsonSay = "";
            try {
                JSONObject obj = new JSONObject();
                obj.put("type", "live_inform");
                obj.put("content_type", 5);

                obj.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());
                obj.put("user_uuid", UserDBUtils.getUserDB().getUuid());
                strJsonSay = obj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SocketWorker.send(strJsonSay);
        }catch (Exception ex)
        {
            displayToastCenter(getString(R.string.alert_videoproduct_error));
            onSign(SocketWorker);
            onWebSoketConnect();
        }
    }

    public void onProdutPush(String sAction,ProductBean product)
    {
        try {
            String strJsonSay = "";
            try {
                JSONObject obj = new JSONObject();
                obj.put("type", "push_baby");
                obj.put("action",sAction);

                obj.put("id", product.getId());
                obj.put("img", product.getImg());//商品图片地址
                // The live room comes from the stored "selLiveID" preference, so it follows the
                // last selected live.
                obj.put("live_room", MyUtil.getStringPreferences(mContext, "selLiveID"));
                obj.put("pname", product.getPname());//商品名称
                obj.put("price", product.getPrice());//商品价格
                obj.put("ptype", "3");
                obj.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());
                obj.put("user_uuid", UserDBUtils.getUserDB().getUuid());

                strJsonSay = obj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SocketWorker.send(strJsonSay);
        }catch (Exception ex)
        {
            displayToastCenter(getString(R.string.alert_videoproduct_error));
            onSign(SocketWorker);
            onWebSoketConnect();
        }
    }



    private void onVideoSay() {
        try {
            String content = etContent.getText().toString();
            // Blank text or text over 100 characters is ignored, with no message, and the field
            // keeps its content.
            if (!(content.trim().equals("") || content.length() > 100)) {
                String strJsonSay = "";
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("type", "radio_say");
                    obj.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                    obj.put("user_uuid", UserDBUtils.getUserDB().getUuid());
                    obj.put("user_name", UserDBUtils.getUserDB().getUserName());
                    obj.put("user_headimgurl", UserDBUtils.getUserDB().getUserIcon());
                    obj.put("content", content);
                    obj.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());
                    strJsonSay = obj.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The input is cleared only after send returns. When send throws, the catch below
                // reconnects and the typed text stays in the field.
                SocketWorker.send(strJsonSay);
                tvLastSay.setText(content);
                etContent.setText("");
            }
        }catch (Exception ex)
        {
            displayToastCenter(getString(R.string.alert_videosay_error));
            onSign(SocketWorker);
            onWebSoketConnect();
        }
    }
    private View getErrorMusicView() {
        // The parent is passed only for layout parameters. The view is not attached, so the
        // adapter can use it as its empty or error view.
        View rootView = getLayoutInflater().inflate(R.layout.error_add_music_view, (ViewGroup) reAddMusic.getParent(), false);
        rootView.findViewById(R.id.bt_add).setOnClickListener(myClickListener);
        return rootView;
    }

    private void showNoWIFI() {
        twoSimpleItemDialog = new BaseComplexDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_confirm_twosimple_dialog:
                        twoSimpleItemDialog.dismiss();
                        break;
                    case R.id.tv_cancle_twosimple_dialog:
                        twoSimpleItemDialog.dismiss();
                        // The cancel-id button opens the course preview for the stored live ID and
                        // closes this screen. The confirm button only dismisses.
                        start(PreviewCorseActivity.class, new BaseIntent() {
                            @Override
                            public void setIntent(Intent intent) {
                                intent.putExtra("id", MyUtil.getStringPreferences(mContext, "selLiveID"));
                            }
                        });
                        finish();
                        break;
                    default:
                        break;
                }
            }
        }, getString(R.string.lbl_cancle), getString(R.string.lbl_enter));
        // The dialog stays until a button is pressed, so one of the two choices is always made.
        twoSimpleItemDialog.setCanceledOnTouchOutside(false);
        twoSimpleItemDialog.show(getResources().getString(R.string.no_wifi_dialog_tips));
    }

    private View getErrorView() {
        View rootView = getLayoutInflater().inflate(R.layout.list_empty_view, (ViewGroup) reAddMusic.getParent(), false);
        return rootView;
    }

    PlatformActionListener listiner;
    void shareThirdparty(int sharetype) {
        String sUrl = MyUtil.getStringPreferences(mContext,"selQRCode");
        String sTitle = MyUtil.getStringPreferences(mContext, "selTitle");
        String sConent = MyUtil.getStringPreferences(mContext, "selContent");
        String sIMG = MyUtil.getStringPreferences(mContext, "selImgURL");
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(sTitle);
        sp.setText(sConent);
        // Share type 4 sends a web page link built from the stored QR-code URL, title, text and
        // image.
        sp.setShareType(4);
        sp.setTitleUrl(sUrl);
        sp.setImageUrl(sIMG);
        sp.setUrl(sUrl);
        Platform port = null;
        //微信朋友圈
        if (sharetype == 2) {
            port = ShareSDK.getPlatform(WechatMoments.NAME);
        }
        //微信联系人
        else if (sharetype == 1) {
            port = ShareSDK.getPlatform(Wechat.NAME);
        }
        //QQ空间
        else if (sharetype == 6) {
            port = ShareSDK.getPlatform(QZone.NAME);

        }
        //QQ联系人
        else if (sharetype == 3) {
            port = ShareSDK.getPlatform(QQ.NAME);

        }
        //新浪微博
        else if (sharetype == 5) {
            port = ShareSDK.getPlatform("SinaWeibo");
        }
        //腾讯微博
        else if (sharetype == 7) {
            port = ShareSDK.getPlatform("TencentWeibo");
        }
        //短信
        else if (sharetype == 8) {
            port = ShareSDK.getPlatform("ShortMessage");
        }
        //邮箱
        else if (sharetype == 9) {
            port = ShareSDK.getPlatform("Email");
        }else if(sharetype==10)
        {
            port = ShareSDK.getPlatform(Wechat.NAME);
            // 跳小程序需要设置
            HashMap<String, Object> wechatMiniAppHashMap = new HashMap<>();
            wechatMiniAppHashMap.put("userName", shareMiniName);
            wechatMiniAppHashMap.put("path", shareMiniPath);
            ShareSDK.setPlatformDevInfo(Wechat.NAME, wechatMiniAppHashMap);

            sp = new Platform.ShareParams();
            sp.setTitle(sTitle);
            sp.setText(sConent);
            sp.setTitleUrl(sUrl);
            sp.setImageUrl(sIMG);
            sp.setUrl(sUrl);
            sp.setShareType(11);
        }else if(sharetype == 11)
        {
            // Type 11 reuses the params above but shares shareMiniImg as a plain image with share
            // type 2.
            port = ShareSDK.getPlatform(Wechat.NAME);
            sp.setShareType(2);
            sp.setImageUrl(shareMiniImg);
        }
        // Any other sharetype leaves port null. The exception is swallowed, so nothing is shared
        // and no callback fires.
        try {
            port.setPlatformActionListener(listiner);
            port.share(sp);
        } catch (Exception ex) {
        }
    }

    void showShareMessage(String sError) {
        try {
            // The handler reads type 200 with the "str" text to report a share outcome. Any
            // failure to post is ignored.
            Message msg = fxhandler.obtainMessage();
            Bundle b = new Bundle();// 存放数据
            b.putInt("type", 200);
            b.putString("content", "ok");
            b.putString("str", sError);
            msg.setData(b);
            fxhandler.sendMessage(msg);
        } catch (Exception ex) {
        }
    }

    private void initBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        // This receiver gets share results and network changes. It is registered here, so it has
        // to be unregistered before the activity is destroyed.
        filter.addAction("com.star.alivc.action.RefreshFenxiangOK");//监听分享信息
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        myReceiver = new MyBroadcastReceiver();
        registerReceiver(myReceiver, filter);
    }

    /**
     * After the user grants these permissions, EasyPermissions calls this method again through
     * request code 0, so the capture starts without a second tap. This code must match the one
     * passed to requestPermissions below.
     */
    @AfterPermissionGranted(0)
    private void choicePhotoCamera() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            takePicture();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.no_camera_permission),
                    0, perms);
        }
    }
    private void takePicture() {

        photoUri = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/IMG_/" + System.currentTimeMillis() + ".jpg");
        photoUri.getParentFile().mkdirs();
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(
                    getApplicationContext(),
                    getPackageName(),
                    photoUri);
        } else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            //如果有SD卡，获取SD卡的存储路径
            imageUri = Uri.fromFile(photoUri);
        } else {
            imageUri = InternalStorageContentProvider.CONTENT_URI;
        }
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes through a URI it does not own. This grant, together with the file
        // path, is what lets case 34 find the picture.
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(cameraIntent, 34);

    }

    /**
     * Request code 1 here belongs to EasyPermissions and is separate from the activity request
     * code 1 used for the picker result.
     */
    @AfterPermissionGranted(1)
    private void choicePhotoWrapper() {

        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(this)
                    .cameraFileDir(null) // 拍照保存照片的目录，如果不传递该参数的话就没有拍照功能
                    .maxChooseCount(1) // 图片选择张数的最大值
                    .selectedPhotos(null) // 当前已选中的图片路径集合
                    .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
                    .build();
            startActivityForResult(photoPickerIntent, 1);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.error_image_selection_permissions),
                    1, perms);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or failed result is dropped here, so nothing is uploaded and the chooser
        // choice is ignored.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {

            // 选择图片或拍照后上传
            case 1:
            case 34:
                Glide.with(this)
                        .asBitmap()
                        .load(requestCode == 1 ? BGAPhotoPickerActivity.getSelectedPhotos(data).get(0) : photoUri.getAbsolutePath())
                        .apply(MyGlideUtil.getDefaulOptions())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                // Quality 100 keeps the full JPEG quality of the loaded bitmap
                                // before upload.
                                resource.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                MultipartBody.Builder builder = new MultipartBody.Builder();
                                builder.setType(MultipartBody.FORM);
                                StringBuffer stringBuffer = new StringBuffer().append("[");
                                long currentTimeMillis = System.currentTimeMillis();
                                // Each upload gets one form part named by the current time in
                                // milliseconds, and the same name is listed in img_names, so the
                                // two must be built from the same value: a time of 12345 gives
                                // part "12345" and img_names ["12345"].
                                builder.addFormDataPart(String.valueOf(currentTimeMillis), null,
                                        RetrofitUtils.createPartFrombytes(baos.toByteArray()));
                                stringBuffer.append("\"" + String.valueOf(currentTimeMillis) + "\"").append("]");

                                postFiles(builder, stringBuffer.toString());
                            }
                        });
                break;
            // 选择图片来源：1000 拍照，1001 相册
            case 423:
                if (data != null) {
                    // The chooser reports 1000 for camera and 1001 for album. A missing extra
                    // reads as 0, and it and any other value fall through, as does null data.
                    switch (data.getIntExtra("selected", 0)) {
                        case 1000:
                            choicePhotoCamera();
                            break;
                        case 1001:
                            choicePhotoWrapper();
                            break;
                        default:
                            break;
                    }
                }
                break;
        }
    }

    private void postFiles(MultipartBody.Builder builder, String name) {
        showLoadingDialog();

        builder.addFormDataPart(OkUtil.API_TYPE, OkUtil.MULTIPLE_UPLOAD_IMG);
        builder.addFormDataPart("user_id", UserDBUtils.getUserDB().getUserIdx());
        builder.addFormDataPart("img_names", name);

        OkUtil.postFiles(this, builder, new JsonCallback<FileBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after both success and failure, so the loading dialog never stays
                // open.
                hideLoading();
            }

            @Override
            public void onSuccess(Response<FileBean> response) {
                // Only the first returned path is sent over the socket, matching the single image
                // in the upload.
                sendPicture(response.body().getRs().get(0).getComplete_img_path());
            }
        });
    }
    private void sendPicture(String content) {
        try {
            try {
                JSONObject obj = new JSONObject();
                obj.put("type", "radio_send_img");
                obj.put("user_uuid", userBeanDB.getUserIdx());
                obj.put("content", content);
                obj.put("s_id", userBeanDB.getWebsocketSId());
                String strJsonSay = obj.toString();
                SocketWorker.send(strJsonSay);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }catch (Exception ex)
        {
            displayToastCenter(getString(R.string.alert_videosay_error));
            onSign(SocketWorker);
            onWebSoketConnect();
        }
    }
    private void ErrorDialog(String strInfo) {
        int themeID;
        // An empty or unknown skin name falls back to the default theme colour.
        switch (SkinCompatManager.getInstance().getCurSkinName()) {
            default:
            case "":
                themeID = R.color.theme1;
                break;
            case "red":
                themeID = R.color.theme1_red;
                break;
            case "blue":
                themeID = R.color.theme1_blue;
                break;
            case "orange":
                themeID = R.color.theme1_orange;
                break;
            case "purple":
                themeID = R.color.theme1_purple;
                break;
            case "yellow":
                themeID = R.color.theme1_yellow;
                break;

        }

        StyledDialog.buildIosAlert(MyGlobal.getContext().getResources().getString(R.string.lbl_tips),
                strInfo, new MyDialogListener() {

                    @Override
                    public void onFirst() {
                        ActivityManager.finishAll();
                        MyGlobal appCos = (MyGlobal) MyGlobal.getContext().getApplicationContext();
                        Intent intent2 = null;
                        // The login type has to be read before Cancellation clears the user
                        // record. Type 2 goes to zLoginActivity, every other type to the phone
                        // login screen.
                        if(UserDBUtils.getUserDB().getLoginType()==2) {
                            intent2 = new Intent(MyGlobal.getContext(), zLoginActivity.class);
                            intent2.putExtra("callType", 3);
                        }
                        else
                        {
                            intent2 = new Intent(MyGlobal.getContext(), AudiencePhoneLoginActivity.class);
                            intent2.putExtra("loginType", "TYPE_PHONE_ACCOUNT");
                        }
                        UserDBUtils.Cancellation();

                        // The intent is started from the application context after every activity
                        // has been finished, so it needs a new task.
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        appCos.startActivity(intent2);

                    }

                    @Override
                    public void onSecond() {

                    }
                }).setBtnSize(16).setBtnText(MyGlobal.getContext()
                .getResources().getString(R.string.lbl_enter)).setBtnColor(0, themeID, 0).show();

    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    private void getMsgStatus( ChatItem item , View v) {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.GET_MEMBER_MSG_STATUS);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                params.put("member_id", item.idx);
            }
        }, new JsonCallback<MsgStatusBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
                // The view is re-enabled in onFinish, so it comes back after a failed request too.
                v.setEnabled(true);
            }

            @Override
            public void onSuccess(Response<MsgStatusBean> response) {
                Bundle bundle = new Bundle();
                item.setDelete_status(response.body().getDelete_status());
                item.setSay_status(response.body().getSay_status());
                bundle.putParcelable("data", item);
                CommentOperationDialog
                        .getInstance(bundle, getSupportFragmentManager(), "CommentOperationDialog")
                        .setOnDateInputListener(new CommentOperationDialog.CommentOperationDialog_Listener() {
                            @Override
                            public void getDataFrom_DialogFragment(int source_type, int pos) {
                                // Source type 2 removes the message at pos from the list and
                                // refreshes the adapter. Other types leave the list as is.
                                if( source_type == 2){
                                    arrChatItems.remove(pos);
                                    updateAdapter();
                                }
                            }
                        });
            }
        });


    }
    private void switchLivePush(boolean pushConfigInfo) {
    }


}
