package com.star.livecloud.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alivc.live.pusher.AlivcFpsEnum;
import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcPreviewDisplayMode;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcQualityModeEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.adapter.PushRadioRelateProductAdapter;
import com.star.livecloud.bean.MaibeiListBean;
import com.star.livecloud.bean.ProductBean;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.dialog.TwoSimpleItemDialog;
import com.star.livecloud.utils.LPAnimationManager;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import java.util.ArrayList;
import java.util.List;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyGlobal;
import org.selrivo.base.MyUtil;
import org.selrivo.net.NetWorkSpeedUtils;
import pub.devrel.easypermissions.EasyPermissions;

public class LiveRadioActivity extends MyBaseActivity
        implements EasyPermissions.PermissionCallbacks { //实现 EasyPermissions.PermissionCallbacks获取权限回调

    public static boolean isUserPaused;
    /**
     * Must match the groups requested in permissionCheck, since onGranted checks this list.
     */
    private static final String[] permissionManifest = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
    private PullToRefreshListView relateProductListView;
    private int relateProductPage;
    private List<ProductBean> relateProductDatas;
    private PushRadioRelateProductAdapter relateProductAdapter;
    private LinearLayout relateProductNoResultLL;
    private TextView noResultTV;
    private TwoSimpleItemDialog cancleProductProductDialog;
    private String cancleId;
    private TwoSimpleItemDialog pushProductDialog;
    private String pushId;
    private String operationType;
    private ProductBean operationBean;
    private LinearLayout buttombottonLinearLayout;
    private int nowProductCou;
    private TextView goodsCount;
    private boolean isOver;

    /**
     * 获取更多商品
     *
     * @param isPage
     */
    private void getRelateProductMore(final boolean isPage) {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE, OkUtil.GET_MAIBEI_LIST, true);
                httpParams.put("res_id", MyUtil.getStringPreferences(mContext, "selLiveID"), true);
                httpParams.put("user_id", UserDBUtils.getUserDB().getUserIdx(), true);
                httpParams.put("status", 1, true);
                httpParams.put("page", isPage ? 1 : relateProductPage, true);
            }
        }, new JsonCallback<MaibeiListBean>() {
            @Override
            public void onSuccess(Response<MaibeiListBean> response) {
                relateProductListView.onRefreshComplete();
                if (isPage) {
                    relateProductNoResultLL.setVisibility(View.VISIBLE);
                    relateProductListView.setVisibility(View.GONE);
                    if (response.body().getMaibei_list().size() <= 0) {
                        relateProductNoResultLL.setVisibility(View.VISIBLE);
                        noResultTV.setOnClickListener(null);
                        noResultTV.setText(getResources().getString(R.string.activity_live_camera_not_relate_product));
                        relateProductListView.setVisibility(View.GONE);
                    } else {
                        relateProductNoResultLL.setVisibility(View.GONE);
                        relateProductListView.setVisibility(View.VISIBLE);
                        relateProductDatas = new ArrayList<>();
                        relateProductDatas.addAll(response.body().getMaibei_list());
                        // Pages hold 20 items, so a shorter page is the last one and pulling from
                        // the end is turned off. Example: 13 items gives PULL_FROM_START only, 20
                        // items keeps BOTH.
                        if (response.body().getMaibei_list().size() < 20) {
                            relateProductListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            relateProductListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        relateProductAdapter = new PushRadioRelateProductAdapter(LiveRadioActivity.this, relateProductDatas, LiveRadioActivity.this);
                        relateProductListView.setAdapter(relateProductAdapter);
                        // Page 1 has just been loaded, so the next pull from the end asks for page
                        // 2.
                        relateProductPage = 2;
                    }
                } else {
                    // Appending assumes a full reload has already created relateProductDatas and
                    // the adapter.
                    relateProductDatas.addAll(response.body().getMaibei_list());
                    if (response.body().getMaibei_list().size() < 20) {
                        relateProductListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        relateProductListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    relateProductAdapter.notifyDataSetChanged();
                    relateProductPage++;
                }
            }

            @Override
            public void onError(Response<MaibeiListBean> response) {
                super.onError(response);
                relateProductListView.onRefreshComplete();
                // relateProductPage is below 2 only until a first page has loaded, so the empty
                // state is shown only when nothing is listed yet. A failed later page leaves the
                // current list as it is.
                if (relateProductPage < 2) {
                    relateProductNoResultLL.setVisibility(View.VISIBLE);
                    noResultTV.setOnClickListener(null);
                    noResultTV.setText(getResources().getString(R.string.activity_live_camera_not_relate_product));
                    relateProductListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Only full reloads are paired with a loading dialog here, so only they hide it.
                if (isPage) {
                    hideLoading();
                }
            }
        });
    }

    // 取消关联
    public void unRelateProducts(final String id) {
        // The dialog is created once and reused, and its listener reads cancleId when clicked. The
        // id must be stored before show so the click acts on the latest product.
        cancleId = id;
        View.OnClickListener cancleListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLinkCancel();
                cancleProductProductDialog.dismiss();
            }
        };
        if (cancleProductProductDialog == null) {
            cancleProductProductDialog = new TwoSimpleItemDialog(this, cancleListener);
        }
        cancleProductProductDialog.show(getResources().getString(R.string.activity_live_camera_cancle_product));
    }

    private void setLinkCancel() {
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE, OkUtil.MAIBEI_LINK_CANCEL, true);
                httpParams.put("user_id", UserDBUtils.getUserDB().getUserIdx(), true);
                httpParams.put("res_id", MyUtil.getStringPreferences(mContext, "selLiveID"), true);
                httpParams.put("pids", cancleId, true);
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onSuccess(Response<ResponseBean> response) {
                displayToastShort(getResources().getString(R.string.activity_live_camera_cancle_relate_product));
                // Reloads from page 1 so the removed product leaves the list.
                getRelateProductMore(true);
                // The badge shows the count up to 99 and "99+" above that. Example: 150 becomes
                // 149 and still shows "99+"; 100 becomes 99 and shows "99".
                nowProductCou--;
                if (nowProductCou <= 99)
                    goodsCount.setText(nowProductCou + "");
                else
                    goodsCount.setText("99+");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    // 推送操作
    public void pushProduct(String pushId, String operationType, ProductBean bean) {
        // The reused dialog's listener calls setPushOperation, which reads these fields. They must
        // be set before show, or a click would act on the previous product.
        this.pushId = pushId;
        this.operationType = operationType;
        this.operationBean = bean;
        View.OnClickListener pushListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPushOperation();
                pushProductDialog.dismiss();
                showLoadingDialog();
            }
        };
        if (pushProductDialog == null) {
            pushProductDialog = new TwoSimpleItemDialog(this, pushListener);
        }
        // operationType "1" means push. Any other value is treated as cancelling a push, both here
        // and in setPushOperation.
        if (("1").equals(operationType))
            pushProductDialog.show(getResources().getString(R.string.activity_live_camera_push));
        else
            pushProductDialog.show(getResources().getString(R.string.activity_live_camera_cancle_push));
    }

    private void setPushOperation() {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE, OkUtil.MAIBEI_PUSH_OPERATION, true);
                httpParams.put("user_id", UserDBUtils.getUserDB().getUserIdx(), true);
                httpParams.put("res_id", MyUtil.getStringPreferences(mContext, "selLiveID"), true);
                httpParams.put("pid", pushId, true);
                httpParams.put("operation", operationType, true);
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onSuccess(Response<ResponseBean> response) {
                if (("1").equals(operationType)) {
                    // Reports "done" for a push and "cancel" otherwise, with the bean saved when
                    // the dialog opened.
                    onProdutPush("done", operationBean);
                    displayToastShort(getResources().getString(R.string.activity_live_camera_push_relate_product));
                } else {
                    onProdutPush("cancel", operationBean);
                    displayToastShort(getResources().getString(R.string.activity_live_camera_cancle_push_product));
                }
                getRelateProductMore(true);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    private boolean isShowShareLayout;
    private boolean isShowMusicLayout;
    private boolean isShowQRLayout;
    private boolean isShowAddMusicLayout;
    private boolean isShowMoreLayout;
    //商品
    private boolean isShowGoodsLayout;

    /*************数据传递*************/
    private String pushUrl;
    private LiveRadioActivity.MyBroadcastReceiver myReceiver;

    private boolean mHasPermission;
    private SurfaceView _CameraSurface;

    private NetWorkSpeedUtils netWorkSpeedUtils;

    //弹窗标识
    private int dlgType;

    /*************直播推流*************/

    /**
     * 直播推流SDK核心类
     */
    private AlivcLivePusher mAlivcLivePusher;
    /**
     * 直播推流配置
     */
    private AlivcLivePushConfig mAlivcLivePushConfig;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // Back closes one open overlay per press, checked in this order. The end-live prompt
        // appears only when none is open.
        if (isShowQRLayout) {
            findViewById(R.id.llQrCode).setVisibility(View.GONE);
            isShowQRLayout = false;
            return;
        }
        if (isShowGoodsLayout) {
            findViewById(R.id.llGoods).setVisibility(View.GONE);
            isShowGoodsLayout = false;
            return;
        }
        if (isShowMoreLayout) {
            findViewById(R.id.llMore).setVisibility(View.GONE);
            // The More panel hides the bottom button bar, so closing it brings the bar back.
            buttombottonLinearLayout.setVisibility(View.VISIBLE);
            isShowMoreLayout = false;
            return;
        }

        if (isShowShareLayout) {
            findViewById(R.id.llShare).setVisibility(View.GONE);
            isShowShareLayout = false;
            return;
        }
        if (isShowMusicLayout) {
            findViewById(R.id.ll_music).setVisibility(View.GONE);
            isShowMusicLayout = false;
            return;
        }
        if (isShowAddMusicLayout) {
            findViewById(R.id.ll_add_music).setVisibility(View.GONE);
            isShowAddMusicLayout = false;
            return;
        } else {
            dlgType = 80;
            show_Confirm(getString(R.string.list_item_live_whether_to_end));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the live only after isOver was set and not while the user paused it.
        // isUserPaused is static, so its value is shared by every instance of this activity.
        if (!isUserPaused) {
            if (isOver) {
                setLive();
                // Cleared at once so later resumes do not restart the live again.
                isOver = false;
                Message message = Message.obtain();
                message.what = 1000;
                // Starts the timer message 1000 one second after the restart.
                timer_handler.sendMessageDelayed(message, 1000);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    //销毁
    @Override
    protected void onDestroy() {
        super.onDestroy();

        LPAnimationManager.release();

        unregisterReceiver(myReceiver);

        /**
         * 停止显示网络
         */
        netWorkSpeedUtils.stopShowNetSpeed();
        // 停止推流和预览
        try {
            // Pushing is stopped before the preview, and both come before destroy.
            if (mAlivcLivePusher.isPushing()) {
                //停止推流
                mAlivcLivePusher.stopPush();
            }
            mAlivcLivePusher.stopPreview();
        } catch (Exception e) {
        }
        // 销毁推流实例
        mAlivcLivePusher.destroy();
    }

    @SuppressLint("HandlerLeak")
    private Handler timer_handler;

    private void startPreview() {
        // 没有权限时每100毫秒重试一次
        if (!mHasPermission) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPreview();
                }
            }, 100);
            return;
        }
        // 设置预览显示模式 全屏拉伸填充
        mAlivcLivePusher.setPreviewMode(AlivcPreviewDisplayMode.ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FILL);
        mAlivcLivePusher.startPreviewAysnc(_CameraSurface);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Request code 1 is the camera and microphone request.
            case 1: {
                boolean isAllGranted = true;

                // 判断是否所有的权限都已经授予了
                for (int i = 0; i < permissions.length; i++) {
                    // Only denied camera or record audio permissions clear isAllGranted. Other
                    // denied permissions are ignored, and an empty result counts as all granted.
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        int tips = 0;
                        if (android.Manifest.permission.CAMERA.equals(permissions[i])) {
                            tips = R.string.no_camera_permission;
                        } else if (android.Manifest.permission.RECORD_AUDIO.equals(permissions[i])) {
                            tips = R.string.no_record_audio_permission;
                        }
                        if (tips != 0) {
                            isAllGranted = false;
                        }
                    }
                }
                mHasPermission = isAllGranted;
                break;
            }

            default:
                break;
        }
    }

    private void getExtraData() {
        // Without the bundle, nothing here is set. pushUrl and the push config stay null and
        // nowProductCou keeps its current value.
        Bundle bundle_extra = getIntent().getBundleExtra("bundle");
        if (bundle_extra != null) {
            pushUrl = bundle_extra.getString("url");
            // Defaults to 0 when the bundle has no count.
            nowProductCou = bundle_extra.getInt("maibei_num", 0);

            if (mAlivcLivePushConfig == null) {
                mAlivcLivePushConfig = new AlivcLivePushConfig();
            }
            //重连次数
            mAlivcLivePushConfig.setConnectRetryCount(100);
            //重推间隔
            mAlivcLivePushConfig.setConnectRetryInterval(3 * 1000);
            mAlivcLivePushConfig.setResolution(AlivcResolutionEnum.RESOLUTION_180P);//分辨率
            mAlivcLivePushConfig.setCameraType(AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT);//前置摄像头
            mAlivcLivePushConfig.setFps(AlivcFpsEnum.FPS_8);
            mAlivcLivePushConfig.setQualityMode(AlivcQualityModeEnum.QM_CUSTOM);//自定义质量模式
            // Minimum, target and initial bitrates are all 500, so under QM_CUSTOM the video
            // bitrate stays at one value.
            mAlivcLivePushConfig.setMinVideoBitrate(500);            //   QM_CUSTOM模式下传入自定义最小视频码率
            mAlivcLivePushConfig.setTargetVideoBitrate(500);      //   QM_CUSTOM模式下传入自定义目标视频码率
            mAlivcLivePushConfig.setInitialVideoBitrate(500);     //   QM_CUSTOM模式下传入自定义初始视频码率
            mAlivcLivePushConfig.setPreviewOrientation(AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT);//竖屏预览
            mAlivcLivePushConfig.setAudioOnly(true);//只推流音频
        }
    }

    //动态获取权限机制
    private void permissionCheck() {
        // Asks for the microphone and camera groups together. Refusing at the rationale, or
        // denying with "don't ask again", closes the activity.
        AndPermission.with(this)
                .permission(Permission.Group.MICROPHONE, Permission.Group.CAMERA)
                .rationale(new Rationale<List<String>>() {
                    @Override
                    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {// 提示弹窗。
                        new AlertDialog.Builder(context)
                                .setCancelable(false)
                                .setTitle(getString(R.string.jurisdiction))
                                .setMessage(getString(R.string.required_privilege_prompts_for_live_broadcasting))
                                .setPositiveButton(getString(R.string.lbl_enter), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        executor.execute();
                                    }
                                })
                                .setNegativeButton(getString(R.string.lbl_cancle), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        executor.cancel();
                                        MyUtil.showToast(MyGlobal.getContext(), getString(R.string.refuse_required_privilege_prompts_for_live_broadcasting));
                                        finish();
                                    }
                                }).show();
                    }
                })
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // The result is checked again against both manifest permissions. The
                        // activity stays open only when camera and audio are both held.
                        if (EasyPermissions.hasPermissions(getApplication(), permissionManifest)) {
                            mHasPermission = true;
                        } else {
                            mHasPermission = false;
                            MyUtil.showToast(MyGlobal.getContext(), getString(R.string.refuse_required_privilege_prompts_for_live_broadcasting));
                            finish();
                        }
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // A plain denial without "don't ask again" leaves the activity open, and
                        // startPreview keeps waiting.
                        if (AndPermission.hasAlwaysDeniedPermission(LiveRadioActivity.this, permissions)) {// 用户勾选了不再提示并且拒绝了权限
                            MyUtil.showToast(MyGlobal.getContext(), getString(R.string.refuse_required_privilege_prompts_for_live_broadcasting));
                            finish();
                        }
                    }
                }).start();
    }
}
