/*
 * Declares the form calls the app sends to one server endpoint, each as a Retrofit interface whose
 * single getCall returns an unparsed body. The calls differ in the api_type the caller passes and
 * in their extra fields: most send uuid and user_id, those acting on one room add live_id, and
 * share_mini and mini_qrcode name a resource by res_id instead. getResource alone is a GET whose
 * full address the caller supplies.
 */
package org.selrivo.net;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Retrofit interfaces of the anchor API (RetrofitUtils.createApi). Each posts a form to the anchor
 * base URL itself, told apart by api_type, with the session cookie when there is one (a null
 * header is left out). Replies are raw bodies for RetrofitUtils.Request to parse.
 */
public class CallUtils {

    /**
     * page is sent as text; roomInfo, replayInfo and videoInfo have this exact shape and differ
     * only in the api_type passed.
     */
    public interface roomInfo {
        @FormUrlEncoded
        @POST(".")
        Call<ResponseBody> getCall(@Header("Cookie") String cookie, @Field("api_type") String apiType,
                                   @Field("uuid") String uuid, @Field("user_id") String userId,
                                   @Field("page") String page);
    }

    public interface replayInfo {
        @FormUrlEncoded
        @POST(".")
        Call<ResponseBody> getCall(@Header("Cookie") String cookie, @Field("api_type") String apiType,
                                   @Field("uuid") String uuid, @Field("user_id") String userId,
                                   @Field("page") String page);
    }

    public interface videoInfo {
        @FormUrlEncoded
        @POST(".")
        Call<ResponseBody> getCall(@Header("Cookie") String cookie, @Field("api_type") String apiType,
                                   @Field("uuid") String uuid, @Field("user_id") String userId,
                                   @Field("page") String page);
    }

    /**
     * Sends the identity fields and no page.
     */
    public interface logout {
        @FormUrlEncoded
        @POST(".")
        Call<ResponseBody> getCall(@Header("Cookie") String cookie, @Field("api_type") String apiType,
                                   @Field("uuid") String uuid, @Field("user_id") String userId);
    }

    /**
     * live_id names the room to delete.
     */
    public interface deleteRoom {
        @FormUrlEncoded
        @POST(".")
        Call<ResponseBody> getCall(@Header("Cookie") String cookie, @Field("api_type") String apiType,
                                   @Field("uuid") String uuid, @Field("user_id") String userId,
                                   @Field("live_id") String liveId);
    }

    /** play_type "1" starts the live, "0" ends it; img is the resolution (1..4), logo_pic base64. */
    public interface live {
        /**
         * Retrofit leaves any field passed as null out of the form, so img or logo_pic can be
         * omitted by passing null.
         */
        @FormUrlEncoded
        @POST(".")
        Call<ResponseBody> getCall(@Header("Cookie") String cookie, @Field("api_type") String apiType,
                                   @Field("uuid") String uuid, @Field("user_id") String userId,
                                   @Field("live_id") String liveId, @Field("play_type") String playType,
                                   @Field("is_record") String isRecord, @Field("img") String img,
                                   @Field("logo_pic") String logoPic);
    }

    /**
     * Sends the same is_record field as live for one live_id, without play_type.
     */
    public interface record_ {
        @FormUrlEncoded
        @POST(".")
        Call<ResponseBody> getCall(@Header("Cookie") String cookie, @Field("api_type") String apiType,
                                   @Field("uuid") String uuid, @Field("user_id") String userId,
                                   @Field("live_id") String liveId, @Field("is_record") String isRecord);
    }

    /**
     * Sends uuid without user_id.
     */
    public interface getLable {
        @FormUrlEncoded
        @POST(".")
        Call<ResponseBody> getCall(@Header("Cookie") String cookie, @Field("api_type") String apiType,
                                   @Field("uuid") String uuid);
    }

    /** cover arrives already URL-encoded (a data URI), so it is sent as it is. */
    public interface createRoom {
        /**
         * Passing raw base64 as cover would let + and = reach the server unescaped, where a form
         * decoder reads + as a space; every other field is still percent-encoded by Retrofit.
         */
        @FormUrlEncoded
        @POST(".")
        Call<ResponseBody> getCall(@Header("Cookie") String cookie, @Field("api_type") String apiType,
                                   @Field("uuid") String uuid, @Field("user_id") String userId,
                                   @Field("screen_type") String screenType, @Field("label1") String label1,
                                   @Field("label2") String label2, @Field("title") String title,
                                   @Field("summary") String summary, @Field("start_time") String startTime,
                                   @Field("needpay") String needpay, @Field(value = "cover", encoded = true) String cover,
                                   @Field("money") String money, @Field("password") String password,
                                   @Field("live_type") String liveType, @Field("curriculum_id") String curriculumId);
    }

    /**
     * Edits title, summary, start_time and cover of an existing live_id; cover follows the same
     * encoding rule as createRoom.
     */
    public interface changeRoom {
        @FormUrlEncoded
        @POST(".")
        Call<ResponseBody> getCall(@Header("Cookie") String cookie, @Field("api_type") String apiType,
                                   @Field("uuid") String uuid, @Field("user_id") String userId,
                                   @Field("live_id") String liveId, @Field("title") String title,
                                   @Field("summary") String summary, @Field("start_time") String startTime,
                                   @Field(value = "cover", encoded = true) String cover);
    }

    /**
     * Sends no uuid or user_id; res_id and type choose what to share.
     */
    public interface share_mini {
        @FormUrlEncoded
        @POST(".")
        Call<ResponseBody> getCall(@Header("Cookie") String cookie, @Field("api_type") String apiType,
                                   @Field("res_id") String resId, @Field("type") String type);
    }

    /**
     * width is sent as text, like every other field here.
     */
    public interface mini_qrcode {
        @FormUrlEncoded
        @POST(".")
        Call<ResponseBody> getCall(@Header("Cookie") String cookie, @Field("api_type") String apiType,
                                   @Field("res_id") String resId, @Field("width") String width);
    }

    /** A file on the host given to RetrofitUtils.createResourceApi; path is absolute. */
    public interface getResource {
        @GET
        Call<ResponseBody> getCall(@Url String path);
    }
}
