/*
 * Loads images into ImageViews with Glide, adding a Referer header when the app's stored base
 * settings turn on the safety chain. It also hands out RequestOptions for plain, rounded and
 * circular head images. buildGlideUrl reads the stored base record on every call. Each option
 * getter builds its object on first use and returns that same instance afterward.
 */
package org.selrivo.imageview;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.star.livecloud.R;
import com.star.livecloud.bean.AppBaseBeanDB;
import com.star.livecloud.utils.APPBaseDBUtils;

public class MyGlideUtil {

    /**
     * 加载私有链接图片（按需带上防盗链的Referer）
     * */
    public static void loadByBurglarproofChain(Context context, String url, RequestOptions options, ImageView imageView){
        Glide.with(context).load(buildGlideUrl(url)).apply(options).into(imageView);
    }

    /**
     * Returns null for a null or empty url and does not read the base record in that case.
     * Otherwise the header is added only when is_safetychain is exactly "1", and safetychain_url
     * becomes the Referer value.
     */
    public static GlideUrl buildGlideUrl(String url){
        if (TextUtils.isEmpty(url)) {
            return null;
        }else{
            AppBaseBeanDB base = APPBaseDBUtils.getAPPBaseDB();
            if("1".equals(base.getIs_safetychain())){//启用私有防盗链的加上"Referer"
                return new GlideUrl(url, new LazyHeaders.Builder().addHeader("Referer",  base.getSafetychain_url()).build());
            }else{
                return new GlideUrl(url);
            }
        }
    }

    /**
     * Built on the first call and then shared by every caller, so changing the returned object
     * affects all later loads that use it.
     */
    static RequestOptions defaulOptions;
    public static RequestOptions getDefaulOptions(){
        if (null == defaulOptions){
            defaulOptions = new RequestOptions()
                    .error(R.drawable.default_icon);
        }
        return defaulOptions;
    }

    static RequestOptions defaulIconOptions;
    public static RequestOptions getDefaulIconOptions(){
        if (null == defaulIconOptions){
            defaulIconOptions = new RequestOptions()
                    .error(R.drawable.default_icon);
        }
        return defaulIconOptions;
    }

    static RequestOptions angleOptions;
    /**
     * For example, getRoundedOptions(8) followed by getRoundedOptions(20) returns the same object
     * twice, with 8-pixel corners both times.
     */
    public static RequestOptions getRoundedOptions(int round){//请注意，只缓存第一次的圆角值，之后传入的圆角值不再生效
        if (null == angleOptions){
            angleOptions = RequestOptions.bitmapTransform(new RoundedCorners(round))
                    .error(R.drawable.default_icon);
        }

        return angleOptions;
    }


    static RequestOptions headOptions;
    /**
     * Crops to a circle and falls back to the head placeholder on error, unlike the other getters,
     * which use default_icon.
     */
    public static RequestOptions getHeadOptions(){
        if (null == headOptions){
            headOptions =  new RequestOptions()
                    .transform(new CircleCrop())
                    .error(R.drawable.ic_head_placeholder);
        }

        return headOptions;
    }
}
