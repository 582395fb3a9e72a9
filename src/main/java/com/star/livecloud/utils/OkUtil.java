/*
 * Holds the server's API action names as string constants, plus static helpers that build and fire
 * asynchronous OkGo requests. Each helper creates a GET or POST for a base URL from
 * NetConfiguration and attaches the caller's tag. It then fills a new HttpParams through the
 * caller's BasetParams, or sets a multipart body in postFiles, and calls execute. The call returns
 * at once, and the outcome arrives later through the JsonCallback. The helpers keep no state
 * between calls.
 */
package com.star.livecloud.utils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.star.livecloud.callbck.JsonCallback;

import okhttp3.MultipartBody;

import org.selrivo.net.NetConfiguration;

public class OkUtil {
    //版本更新
    public static String GET_APP_VERSION = "get_app_version";


    public static String LIVE = "live";     //直播开关
    public static String LOGIN = "login";  //登录
    public static String LOGOUT = "logout";  //登出

    public static String GET_BACKGROUNDIMAGE = "get_backgroundimage";        //获取背景图
    public static String SET_POWER_SAY = "set_power_say";    //设置播课话语权
    public static String BANNED_LIST = "banned_list";   //禁言列表
    public static String MESSAGE_LIST = "message_list";      //历史消息
    public static String DELETE_COMMENT = "delete_comment";   //删除评论
    public static String GET_VIDEO_PROS = "get_video_pros";   //获取视频清晰度
    public static String GET_AUDIENCE_LIST = "get_audience_list";   //获取服务器观众人数列表
    public static String WEIXIN_OAUTH_LOGIN = "weixin_oauth_login";   //微信授权登录
    public static String GET_PROTOCOL = "get_protocol";   //获取协议

    public static String GET_COURSE_DATA = "get_course_data";   //获取课程数据
    public static String GET_COURSE_LIST = "get_course_list";   //获取课程列表
    public static String PUSH_TO_COURSE = "push_to_course";   //填加课程
    public static String SAVE_COURSE_LIST = "save_course_list";   //保存课程
    public static String REMOVE_CLASS = "remove_class";   //删除课程
    public static String DEL_COURSE = "del_course";


    public static String SHARE_MINI = "share_mini";   //分享小程序
    public static String MINI_QRCODE = "mini_qrcode";   //获取分享二维码
    public static String CLASS_STATISTICS = "class_statistics";   //课程(直播)统计数据
    public static String SHUTDOWN_COURSELIST = "shutdown_courselist";   //立即关播

    public static String GET_IS_ZBXSLLL = "get_is_zbxslll";        //检测直播后是否显示流量警报
    public static String GET_WATERMARK = "get_watermark";        //获取水印信息
    public static String SAVE_WATERMARK = "save_watermark";        //保存水印信息
    public static String ACCOUNT_RESET_PASSWORD_CODE = "account_reset_password_code";        //忘记密码
    public static String GET_ACCOUNT_RESET_PASSWORD_CODE = "get_account_reset_password_code";        //忘记密码验证码

    public static String MEMBER_LOGIN = "member_login";        //用户登录
    public static String MEMBER_PHONE_LOGIN = "member_phone_login";        //手机号登录
    public static String MEMBER_PHONE_PWD_LOGIN = "member_phone_pwd_login";        //手机号密码登录

    public static String ANCHOR_CHANGE_PASSWORD = "anchor_change_password";        //主播修改密码
    public static String GET_MAIBEI_LIST = "get_maibei_list";        //麦贝列表
    public static String GET_MAIBEI_YUAN = "get_maibei_yuan";        //获取麦贝或麦袁数量
    public static String SAVE_MAIBEI = "save_maibei";        //实时记录麦贝
    public static String DEL_MAIBEI = "del_maibei";        //清空麦贝
    public static String SET_USER_EXT_INFO = "set_user_ext_info";        //修改用户信息


    public static String APP_GET_BASEINFO = "app_get_baseinfo";      //获取基础信息
    public static String PERSONALCENTER = "personalcenter";      //个人中心

    public static String GET_MEMBER_PHONE_REGISTER_CODE = "get_member_phone_register_code";      //获取电话注册码
    public static String GET_MEMBER_EMAIL_REGISTER_CODE = "get_member_email_register_code";      //获取邮箱注册码
    public static String MEMBER_PHONE_REGISTER = "member_phone_register";      //电话注册
    public static String MEMBER_EMAIL_REGISTER = "member_email_register";      //邮箱注册
    public static String GET_MEMBER_PHONE_LOGIN_CODE = "get_member_phone_login_code";      //获取电话登录码(验证码登录)
    public static String GET_MEMBER_MSG_STATUS="get_member_msg_status";   //获取消息状态

    public static String ACCOUNT_RESET_PWD_EMAIL_CODE = "account_reset_pwd_email_code";      //忘记密码邮箱验证码登录
    public static String GET_ACCOUNT_RESET_PWD_EMAIL_CODE = "get_account_reset_pwd_email_code";      //获取忘记密码邮箱验证码接口
    public static String MAIBEI_PUSH_OPERATION="maibei_push_operation"; //记录麦贝推流操作
    public static String MAIBEI_LINK_DO="maibei_link_do"; //执行麦贝连麦操作
    public static String MAIBEI_LINK_CANCEL="maibei_link_cancel"; //取消麦贝连麦操作
    public static String MULTIPLE_UPLOAD_IMG="multiple_upload_img"; //上传图片
    public static String ADD_COVER="add_cover"; //新增封面
    /**
     * This is the same text as the key that getRequets writes. getRequets uses its own literal,
     * though, so editing this field does not change the key that is sent.
     */
    public static String API_TYPE = "api_type";//api类型

    public static String CLASS_RESOURCE_LIST="class_resource_list";//获取课程的资源列表接口
    public static String DEL_RESOURCE="del_resource";//删除指定资源
    public static String SAVE_RESOURCE="save_resource";// 新增编辑某个资源
    public static String GET_RESOURCE_DATA="get_resource_data";// 获取资源列表中某个资源
    public static String SET_MULTIPLE_RESOURCE_SORT="set_multiple_resource_sort"; // 设置资源排序

    public static String ADD_COURSE_LIST = "add_course_list";//添加课程
    public static String SET_MULTIPLE_COURSE_SORT = "set_multiple_course_sort"; // 设置课程排序

    public static String GET_COURSE_RESOURCE_LIST = "get_course_resource_list";//获取课程资源列表
    public static String CREATE_ROOM = "create_room";//创建直播(课时)
    public static String CHANGE_ROOM_INFO = "change_room_info";//修改直播(课时)

      /**
       * Sends a GET to the full url the caller passes, with exactly one parameter: api_type, set
       * to apiType. Unlike the other helpers it takes no BasetParams, so nothing else can be
       * added.
       */
      public static <T> void getRequets(String url, Object tag, String apiType, JsonCallback<T> callback) {
        GetRequest getRequest = OkGo.<T>get(url);
        getRequest.tag(tag);
        HttpParams params = new HttpParams();
         params.put("api_type", apiType);
        getRequest.params(params);
        // execute hands the request to OkGo and returns at once. Success and failure come later
        // through callback, so no code after this call can rely on the response.
        getRequest.execute(callback);
    }

    /**
     * 封装生成工具类
     */
    public static <T> void postAudience(Object tag,OkUtil.BasetParams B,JsonCallback<T> callback) {
        //audience
        PostRequest postRequest = OkGo.<T>post(NetConfiguration.audience_server_api_baseurl);   //观众端接口路径
        // Posts to audience_server_api_baseurl exactly, with no path appended. The tag groups
        // requests inside OkGo, for example so they can be cancelled together.
        postRequest.tag(tag);
        HttpParams httpParams = new HttpParams();
        // B writes into the new, empty params before they are attached. A null B throws
        // NullPointerException here, before any request is sent.
        B.setHttpParams(httpParams);
        postRequest.params(httpParams);
        postRequest.execute(callback);
    }

    /**
     * 各种首页
     */
    public static <T> void postAudience(Object tag,String path,OkUtil.BasetParams B,JsonCallback<T> callback) {
        //audience
        PostRequest postRequest = OkGo.<T>post(NetConfiguration.audience_server_apihome_baseurl+path+"/");   //观众端接口路径
        // The URL used here is audience_server_apihome_baseurl with path appended directly and a
        // slash added. For example, path "index" gives base + "index/". No separator goes before
        // path, so a base without a trailing slash gets path glued onto its last segment.
        postRequest.tag(tag);
        HttpParams httpParams = new HttpParams();
        B.setHttpParams(httpParams);
        postRequest.params(httpParams);
        postRequest.execute(callback);
    }

    /**
     * 封装生成工具类
     */
    public static <T> void postAnchor(Object tag,OkUtil.BasetParams B,JsonCallback<T> callback) {
        // Same steps as the first postAudience, but against anchor_server_api_baseurl. postFiles
        // uses this same address.
        PostRequest postRequest = OkGo.<T>post(NetConfiguration.anchor_server_api_baseurl);   //主播端接口路径
        postRequest.tag(tag);
        HttpParams httpParams = new HttpParams();
        B.setHttpParams(httpParams);
        postRequest.params(httpParams);
        postRequest.execute(callback);
    }

    /**
     * file
     */
    public static <T> void postFiles(Object tag,MultipartBody.Builder builder,JsonCallback<T> callback) {
        PostRequest postRequest = OkGo.<T>post(NetConfiguration.anchor_server_api_baseurl);   //主播端接口路径
        postRequest.tag(tag);
        // build() runs here, so the caller must have added every part beforehand. OkHttp's build()
        // throws IllegalStateException when the builder has no parts.
        MultipartBody requestBody = builder.build();
        // The multipart body takes the place of form parameters. No HttpParams are set, so every
        // field must already be a part of builder.
        postRequest.upRequestBody(requestBody);
        postRequest.execute(callback);
    }

    /**
     * Despite the name, this sends a GET to wx_api_baseurl + "oauth2/access_token?". The params
     * filled by B are added to that URL by OkGo.
     */
    public static <T> void postWX(Object tag,BasetParams B,JsonCallback<T> callback) {
        GetRequest getRequest = OkGo.<T>get(NetConfiguration.wx_api_baseurl + "oauth2/access_token?");   //微信接口路径
        getRequest.tag(tag);
        HttpParams httpParams = new HttpParams();
        B.setHttpParams(httpParams);
        getRequest.params(httpParams);
        getRequest.execute(callback);
    }

    /**
     * Same as postWX except that the path is "userinfo?". Both share the base URL and the way
     * params are filled.
     */
    public static <T> void getWXInfo(Object tag,BasetParams B,JsonCallback<T> callback) {
        GetRequest getRequest = OkGo.<T>get(NetConfiguration.wx_api_baseurl + "userinfo?");   //微信接口路径
        getRequest.tag(tag);
        HttpParams httpParams = new HttpParams();
        B.setHttpParams(httpParams);
        getRequest.params(httpParams);
        getRequest.execute(callback);
    }


    /**
     * 利用接口传递params
     */
    public interface BasetParams {
        /**
         * Each helper that takes a BasetParams calls this exactly once per request, with a new,
         * empty HttpParams. Whatever the implementation puts into it is all that the request
         * carries. Because it has a single abstract method, it can be given as a lambda.
         */
        public void setHttpParams(HttpParams httpParams);
    }

}
