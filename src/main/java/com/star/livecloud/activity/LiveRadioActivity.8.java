package com.star.livecloud.activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alivc.live.pusher.AlivcFpsEnum;
import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.star.livecloud.R;
import com.star.livecloud.myview.GlideRoundTransform;
import com.star.livecloud.utils.Base64BitmapUtil;
import com.zhy.autolayout.utils.AutoUtils;
import java.util.ArrayList;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.items.ChatItem;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Screen that shows the chat list for a live push, with a network indicator, and a builder for the
 * Intent that opens it.
 */
public class LiveRadioActivity extends MyBaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Handles connectivity changes by switching between the Wi-Fi icon and a 2G/3G/4G label. The
     * share action is received and ignored.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A switch on a null String throws a NullPointerException, so broadcasts with no
            // action are dropped here.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case "com.star.alivc.action.RefreshFenxiangOK":
                    break;
                case ConnectivityManager.CONNECTIVITY_ACTION:// 网络变化监听
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    // With no active or no available network, the label is hidden and the Wi-Fi
                    // icon is shown.
                    if (networkInfo != null && networkInfo.isAvailable()) {
                        // The type name is compared exactly, so only "WIFI" counts as Wi-Fi. Any
                        // other type is treated as mobile data.
                        if ("WIFI".equals(networkInfo.getTypeName())) {
                            tv4GStatus.setVisibility(View.GONE);
                            ivWifiStatus.setVisibility(View.VISIBLE);
                        } else {// 移动数据
                            showNoWIFI();
                            TelephonyManager tm = (TelephonyManager) LiveRadioActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
                            switch (tm.getNetworkType()) {
                                case TelephonyManager.NETWORK_TYPE_UMTS:
                                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                case TelephonyManager.NETWORK_TYPE_HSDPA:
                                case TelephonyManager.NETWORK_TYPE_HSUPA:
                                case TelephonyManager.NETWORK_TYPE_HSPA:
                                case TelephonyManager.NETWORK_TYPE_HSPAP:
                                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                case TelephonyManager.NETWORK_TYPE_EHRPD:
                                    tv4GStatus.setText("3G");
                                    break;
                                case TelephonyManager.NETWORK_TYPE_LTE:
                                    tv4GStatus.setText("4G");
                                    break;
                                case TelephonyManager.NETWORK_TYPE_GPRS:
                                case TelephonyManager.NETWORK_TYPE_EDGE:
                                case TelephonyManager.NETWORK_TYPE_CDMA:
                                case TelephonyManager.NETWORK_TYPE_1xRTT:
                                case TelephonyManager.NETWORK_TYPE_IDEN:
                                    tv4GStatus.setText("2G");
                                    break;
                                // Any network type not listed above is shown as 4G.
                                default:
                                    // 4G
                                    tv4GStatus.setText("4G");
                                    break;
                            }
                            tv4GStatus.setVisibility(View.VISIBLE);
                            ivWifiStatus.setVisibility(View.GONE);
                        }
                    } else {
                        tv4GStatus.setVisibility(View.GONE);
                        ivWifiStatus.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Row views are looked up once at inflation and kept in the row's tag, so recycled rows skip
     * findViewById.
     */
    public class ViewHolder {
        LinearLayout loBlock = null;
        ImageView ivMember = null;
        TextView tvContent = null;
        ImageView ivPicture = null;
    }

    /**
     * Every element of the list must be a ChatItem, because getView casts it. The list must not be
     * null, because getCount reads its size directly.
     */
    public class AdpObjectList extends BaseAdapter {
        private ArrayList<?> arrListItem = null;

        public AdpObjectList(Context context, ArrayList<?> arrListItem) {
            this.arrListItem = arrListItem;
        }

        public int getCount() {
            return arrListItem.size();
        }

        public Object getItem(int position) {
            return arrListItem.get(position);
        }

        /**
         * The id is the position, so an item's id changes when rows are inserted or removed before
         * it.
         */
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row keeps the visibility, background and listeners of the item it showed
            // before. This is why each branch below sets visibility again.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 获取列表项
                convertView = inflater.inflate(R.layout.list_item_chat, null);

                holder = new ViewHolder();
                holder.loBlock = (LinearLayout) convertView.findViewById(R.id.loBlock);
                holder.ivMember = (ImageView) convertView.findViewById(R.id.ivMember);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                holder.ivPicture = (ImageView) convertView.findViewById(R.id.iv_picture);

                convertView.setTag(holder);
                AutoUtils.autoSize(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ChatItem item = (ChatItem) arrListItem.get(position);

            if (item != null) {
                // The type is a String compared with equals, so a null type throws here.
                switch (item.type) {
                    case "10":
                    case "1":
                        // 点击头像查询消息状态
                        holder.ivMember.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The avatar is disabled before the status query, so repeated taps
                                // cannot start more queries while it stays disabled.
                                v.setEnabled(false);
                                getMsgStatus(item,v);
                            }
                        });
                        break;
                }
            }

            if (item != null) {
                switch (item.type) {
                    case "10":// 图片消息
                        // 设置显示方式 start
                        holder.tvContent.setVisibility(View.GONE);
                        holder.ivPicture.setVisibility(View.VISIBLE);
                        // For picture messages, the avatar comes from item.image and the picture
                        // from item.content.
                        MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getHeadOptions(), holder.ivMember);
                        RequestOptions options = new RequestOptions()
                                .centerCrop()
                                .placeholder(R.drawable.default_icon)
                                .error(R.drawable.default_icon)
                                .priority(Priority.HIGH)
                                .transform(new GlideRoundTransform());
                        // The anonymous target can only capture an effectively final local, so the
                        // holder is copied first.
                        final ViewHolder finalViewHolder = holder;
                        // The request is tied to the application context, not the activity, so
                        // leaving the screen does not cancel it.
                        Glide.with(LiveRadioActivity.this.getApplicationContext())
                                .asBitmap()
                                .load(MyGlideUtil.buildGlideUrl(item.content))
                                .apply(options)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        finalViewHolder.ivPicture.setImageBitmap(resource);
                                        // setMaxHeight and setMaxWidth take effect only when
                                        // adjustViewBounds is true. Together they fit the bitmap
                                        // within 270dp by 270dp and keep its aspect ratio.
                                        finalViewHolder.ivPicture.setAdjustViewBounds(true);
                                        finalViewHolder.ivPicture.setMaxHeight(Base64BitmapUtil.dip2px(getApplicationContext(), 270f));
                                        finalViewHolder.ivPicture.setMaxWidth(Base64BitmapUtil.dip2px(getApplicationContext(), 270f));
                                    }
                                });
                        // 设置显示方式 end

                        holder.ivPicture.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //跳转到图片预览页面
                                start(PicturePreviewActivity.class, new BaseIntent() {
                                    @Override
                                    public void setIntent(Intent in) {
                                        // The preview receives the same content URL the thumbnail
                                        // was loaded from.
                                        in.putExtra("image", item.content);
                                    }
                                });
                            }
                        });
                        break;
                    case "2":
                        //点赞
                        //设置显示方式
                        holder.tvContent.setVisibility(View.VISIBLE);
                        holder.ivPicture.setVisibility(View.GONE);
                        holder.loBlock.setBackgroundResource(R.drawable.list_chat_fabulous_item);
                        //填充内容
                        holder.tvContent.setText(item.name + "：" + getString(R.string.activity_live_camera_praised_to_the_anchor));
                        MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getHeadOptions(), holder.ivMember);
                        break;
                    case "3":// 黄色
                        //设置显示方式
                        holder.tvContent.setVisibility(View.VISIBLE);
                        holder.ivPicture.setVisibility(View.GONE);
                        holder.loBlock.setBackground(getResources().getDrawable(R.drawable.list_chat_item_yellow));
                        //填充内容
                        holder.tvContent.setText(item.name + "：" + item.content);
                        MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getHeadOptions(), holder.ivMember);
                        break;
                    case "1":// 普通弹幕
                        holder.tvContent.setVisibility(View.VISIBLE);
                        holder.ivPicture.setVisibility(View.GONE);
                        holder.loBlock.setBackground(getResources().getDrawable(R.drawable.list_chat_item_bg));
                        holder.tvContent.setText(item.name + "：" + item.content);
                        MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getHeadOptions(), holder.ivMember);
                        break;
                    case "44":// 绿色
                        holder.tvContent.setVisibility(View.VISIBLE);
                        holder.ivPicture.setVisibility(View.GONE);
                        holder.loBlock.setBackground(getResources().getDrawable(R.drawable.list_chat_item_green));
                        holder.tvContent.setText(item.name + "：" + getString(R.string.lbl_come));
                        MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getHeadOptions(), holder.ivMember);
                        break;
                    // Reward row: the name and content are joined with no separator, and the
                    // avatar is replaced by a fixed reward icon.
                    case "7":// 赏红样式
                        holder.tvContent.setVisibility(View.VISIBLE);
                        holder.ivPicture.setVisibility(View.GONE);
                        holder.loBlock.setBackground(getResources().getDrawable(R.drawable.list_chat_item_bg));
                        SpannableString spannableString = new SpannableString(item.name + item.content);
                        // The colour covers only the content part, from the end of the name to the
                        // end. For example, name "Ann" and content "tip" give the span 3 to 6.
                        // item.name must not be null, or length() throws.
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6161")), item.name.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tvContent.setText(spannableString);
                        holder.ivMember.setImageDrawable(getResources().getDrawable(R.drawable.reward_icon));
                        break;
                    // Unknown types change nothing, so a recycled row still shows the previous
                    // item's content.
                    default:
                        break;
                }
            }
            return convertView;
        }
    }
    private ImageView ivWifiStatus;
    private TextView tv4GStatus;

    /**
     * Collects push settings and packs them into the Intent that starts this activity. Fields that
     * were never set are still written, as 0, false or null.
     */
    public static class RequestBuilder {
        AlivcResolutionEnum videoResolution;
        AlivcLivePushCameraTypeEnum cameraFacing;
        boolean isPortrait;
        String rtmpUrl;
        /**
         * 水印相关***
         */
        int waterMarkSite;
        String watermarkUrl;
        int dx;
        int dy;

        /**
         * 码率***
         */
        int targetBitrate;
        int minBitrate;
        int initBitrate;
        /**
         * 帧率***
         */
        AlivcFpsEnum frameRate;
        /**
         * 麦贝
         */
        int maibei_num;


        public RequestBuilder rtmpUrl(String rtmpUrl) {
            this.rtmpUrl = rtmpUrl;
            return this;
        }

        public RequestBuilder videoResolution(AlivcResolutionEnum videoResolution) {
            this.videoResolution = videoResolution;
            return this;
        }

        public RequestBuilder portrait(boolean isPortrait) {
            this.isPortrait = isPortrait;
            return this;
        }

        public RequestBuilder cameraFacing(AlivcLivePushCameraTypeEnum cameraFacing) {
            this.cameraFacing = cameraFacing;
            return this;
        }

        public RequestBuilder watermarkUrl(String watermarkUrl) {
            this.watermarkUrl = watermarkUrl;
            return this;
        }

        public RequestBuilder dx(int dx) {
            this.dx = dx;
            return this;
        }

        public RequestBuilder dy(int dy) {
            this.dy = dy;
            return this;
        }


        public RequestBuilder waterMarkSite(int waterMarkSite) {
            this.waterMarkSite = waterMarkSite;
            return this;
        }

        public RequestBuilder targetBitrate(int targetBitrate) {
            this.targetBitrate = targetBitrate;
            return this;
        }

        public RequestBuilder minBitrate(int minBitrate) {
            this.minBitrate = minBitrate;
            return this;
        }

        public RequestBuilder initBitrate(int initBitrate) {
            this.initBitrate = initBitrate;
            return this;
        }

        public RequestBuilder frameRate(AlivcFpsEnum frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public RequestBuilder maibei_num(int maibei_num) {
            this.maibei_num = maibei_num;
            return this;
        }


        /**
         * All values go into one Bundle under the extra "bundle". The reader must fetch that
         * bundle and use these exact keys.
         */
        public Intent build(Context context) {
            Intent intent = new Intent(context,LiveRadioActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("video_resolution", videoResolution);
            bundle.putSerializable("front_camera_face", cameraFacing);
            bundle.putString("url", rtmpUrl);
            // Stored under "screen_orientation": true means portrait.
            bundle.putBoolean("screen_orientation", isPortrait);
            bundle.putString("watermark_path", watermarkUrl);
            bundle.putInt("watermark_dx", dx);
            bundle.putInt("watermark_dy", dy);
            bundle.putInt("watermark_site", waterMarkSite);
            bundle.putInt("target-bitrate", targetBitrate);
            bundle.putInt("min-bitrate", minBitrate);
            bundle.putInt("init-bitrate", initBitrate);
            bundle.putSerializable("frame-rate", frameRate);
            // The int is autoboxed to an Integer and stored as a Serializable, unlike the other
            // counts, which use putInt.
            bundle.putSerializable("maibei_num", maibei_num);
            intent.putExtra("bundle", bundle);
            return intent;
        }

    }
}
