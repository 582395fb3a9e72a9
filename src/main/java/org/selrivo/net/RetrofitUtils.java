/*
 * Creates Retrofit instances lazily, one per base URL, and runs calls asynchronously, turning each
 * result into a Handler message. Request reads the body as text and picks a parser by the integer
 * type. The parser stores errcode and msg on the application's MyGlobal and leaves results in the
 * static fields extraInfo and arrExtraItems. gotoHandler then copies those statics, plus
 * extraInfo2, into a Bundle along with the type and a state code. Because results travel through
 * shared statics, each message carries whatever the latest parse left there. RequestDownload
 * streams a body to a file under MyGlobal.cache_path, and the multipart helpers build form parts
 * for uploads.
 */
package org.selrivo.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.selrivo.base.MyGlobal;
import org.selrivo.base.MyHttpConnection;
import org.selrivo.base.MyUtil;
import org.selrivo.items.ChatItem;
import org.selrivo.items.ParceableObject;
import org.selrivo.items.RoomItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RetrofitUtils {
    private static Retrofit singleton;
    private static Retrofit audience_singleton;
    private static Retrofit singleton_download;
    private static Retrofit wx_singleton;

    private static MyGlobal myglobal;

    /**
     * Each instance is built on first use under the class lock. The null check inside the lock
     * stops two threads from both building one, and the outer check lets later calls skip the
     * lock.
     */
    public static <T> T createApi(Class<T> clazz) {
        if (singleton == null) {
            synchronized (RetrofitUtils.class) {
                if (singleton == null) {
                    singleton = new Retrofit.Builder()
                            .client(OkHttpUtils.getInstance())
                            .baseUrl(NetConfiguration.anchor_server_api_baseurl)
                            .build();
                }
            }
        }
        return singleton.create(clazz);
    }
    public static <T> T createAudienceApi(Class<T> clazz) {
        if (audience_singleton == null) {
            synchronized (RetrofitUtils.class) {
                if (audience_singleton == null) {
                    audience_singleton = new Retrofit.Builder()
                            .client(OkHttpUtils.getInstance())
                            .baseUrl(NetConfiguration.audience_server_api_baseurl)
                            .build();
                }
            }
        }
        return audience_singleton.create(clazz);
    }

    public static <T> T  createWXApi(Class<T> clazz){
        if (wx_singleton == null) {
            synchronized (RetrofitUtils.class) {
                if (wx_singleton == null) {
                    wx_singleton = new Retrofit.Builder()
                            .client(OkHttpUtils.getInstance())
                            .baseUrl(NetConfiguration.wx_api_baseurl + "oauth2/")
                            .build();
                }
            }
        }
        return wx_singleton.create(clazz);
    }

    /**
     * Clears only the anchor instance, so the next createApi rebuilds it and reads
     * anchor_server_api_baseurl again. The audience, WeChat and download instances keep their
     * original base URLs.
     */
    public static void resetSingleton(){
        singleton = null;
    }
    /**
     * The three switches below cover disjoint sets of types, so each response sends at most one
     * message. A type in none of them, such as 0, 25 to 29 or 58, sends no message at all.
     */
    public static void Request(final Context context, final int type, Call<ResponseBody> call, final Handler handler) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The application context must be a MyGlobal. If it is not, the cast throws and
                // the catch sends ERROR_SERVER. This static myglobal is also what both parsers
                // write to, so they depend on this assignment running first.
                try{myglobal = (MyGlobal)context.getApplicationContext();
                // A null response returns without sending any message. A null body (a non-success
                // HTTP status) is sent as a failure.
                if (response == null) return;
                if (response.body() == null) { gotoHandler(MyHttpConnection.NET_RESULT_ERROR_SERVER, type, handler); return; }

                    // OkHttp lets the body be read only once, so every later step works from this
                    // string.
                    String result = response.body().string();
                Log.i("------------", "response length: " + (result == null ? 0 : result.length()));
                Headers headers = response.headers();
                // An empty body is sent as a failure, and nothing is parsed.
                if (result == null || result.length() < 1)  {
                    gotoHandler(MyHttpConnection.NET_RESULT_ERROR_SERVER, type, handler);
                    return;
                }

                //不包含数组的，单独处理
                switch (type) {
                    case 1://-----------获取服务器session，之后同样按单个json处理
                        // Keeps the text before the first ';', e.g. "PHPSESSID=abc; path=/" →
                        // "PHPSESSID=abc". A missing header or a missing ';' throws to the catch
                        // below, which sends a failure. Type 1 then falls through to
                        // single-object parsing.
                        String Cookie = headers.get("Set-Cookie");

                        myglobal.PHPSESSID = Cookie.substring(0, Cookie.indexOf(';'));
                    case -1:
                    case 2:
                    case 6:
                    case 7:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 16:
                    case 17:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                    case 45:
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                    case 51:
                    case 52:
                    case 53:
                    case 54:
                    case 55:
                    case 56:
                    case 57://--------只用获取一个json的字符串
                        // "-1" maps to ERROR_RETURN and "-2" to ERROR_CONTENT. Any other value is
                        // the accepted errcode and is reported as OK.
                        String oneItemStatus = getOneItemFromResult(type, result);
                        if (oneItemStatus.equals("-1")) {
                            gotoHandler(MyHttpConnection.NET_RESULT_ERROR_RETURN, type, handler);
                        } else if (oneItemStatus.equals("-2")) {
                            gotoHandler(MyHttpConnection.NET_RESULT_ERROR_CONTENT, type, handler);
                        } else {
                            gotoHandler(MyHttpConnection.NET_RESULT_OK, type, handler);
                        }

                        break;
                    default:
                        break;
                }

                //对包含数组的进行处理
                switch (type) {
                    case 3:
                    case 4:
                    case 5:
                    case 8:
                    case 15:
                        // Same mapping as the single-object case, applied to the list parser's
                        // result.
                        String arrayStatus = getArrayItemFromResult(type, result);
                        if (arrayStatus.equals("-1")) {
                            gotoHandler(MyHttpConnection.NET_RESULT_ERROR_RETURN, type, handler);
                        } else if (arrayStatus.equals("-2")) {
                            gotoHandler(MyHttpConnection.NET_RESULT_ERROR_CONTENT, type, handler);
                        }  else {
                            gotoHandler(MyHttpConnection.NET_RESULT_OK, type, handler);
                        }
                        break;
                    default:
                        break;
                }

                //以下类型同样只获取一个json的字符串
                switch(type){
                    case 18:
                    case 19:
                    case 20:
                    case 30:
                    case 31:
                    case 32:
                    case 33:
                        // These types are parsed exactly as in the first switch.
                        String oneItemStatus = getOneItemFromResult(type, result);
                        if (oneItemStatus.equals("-1")) {
                            gotoHandler(MyHttpConnection.NET_RESULT_ERROR_RETURN, type, handler);
                        } else if (oneItemStatus.equals("-2")) {
                            gotoHandler(MyHttpConnection.NET_RESULT_ERROR_CONTENT, type, handler);
                        }  else {
                            gotoHandler(MyHttpConnection.NET_RESULT_OK, type, handler);
                        }
                        break;
                    default:
                        break;
                }
                }catch (Exception ex){
                    // Any exception from reading the body, the cookie step or parsing ends here as
                    // ERROR_SERVER.
                    ex.printStackTrace();
                    gotoHandler(MyHttpConnection.NET_RESULT_ERROR_SERVER, type, handler);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure, such as no connection or a timeout, is reported as
                // ERROR_SERVER, with whatever values the statics already hold.
                gotoHandler(MyHttpConnection.NET_RESULT_ERROR_SERVER, type, handler);
            }
        });
    }

    //有关info的信息，理论上返回信息字段的意思是info，安卓端通不用处理
    public static String extraInfo;
    public static String extraInfo2;

    /**
     * 传复杂数据的支持
     *
     *有两个条件
     * >Parcelable or java.io.Serializable
     * >ArrayList or ArrayList<非基本类型>
     */
    public static ArrayList<ParceableObject> arrExtraItems;

    /**
     * Returns "-1" when the text is not parseable or is not a JSON object; a JSON array fails the
     * cast and is caught. Returns "-2" when errcode is missing or not accepted, and otherwise
     * returns errcode itself. Accepted codes are 0 to 3, 10108, 40008 and 40016. For example, "2"
     * returns "2", "40008" returns "40008", and "5" returns "-2".
     */
    private static String getOneItemFromResult(int type, String result) {

        if (result == null) return "-1";//-1没有数据返回
        JSONObject obj = null;
        try{
            obj =  (JSONObject) JSONValue.parse(result);
            if (obj == null) return "-1";//-1没有数据返回
        }catch (Exception ex){
            return "-1";//-1没有数据返回
        }

        try {
            myglobal.retState = MyUtil.getStrFromObj(obj.get("errcode"));
            myglobal.retMsg = MyUtil.getStrFromObj(obj.get("msg"));
            // The raw JSON is stored before the check, so a "-2" result still sends the full text
            // with ERROR_CONTENT.
            extraInfo = result;
            //正常的status只有0，1，2，3以及10108、40008、40016的情况，其他就是错误了
            if (!(myglobal.retState == null) && (!((MyUtil.getIntFromString(myglobal.retState) < 0) || (MyUtil.getIntFromString(myglobal.retState) > 3))
            || MyUtil.getIntFromString(myglobal.retState) == 10108 || MyUtil.getIntFromString(myglobal.retState) == 40008 || MyUtil.getIntFromString(myglobal.retState) == 40016)) {
                switch (type) {
                    case 6:
                        // The cast needs "info" to be a string. Any other value throws, and the
                        // outer catch returns "-1".
                        extraInfo = (String) obj.get("info");//这个时候info是一个字符串的值
                        break;
                    default:
                        extraInfo = result;//该方法接口中是info的，安卓这边不需要另外取值，直接传过来了，因为有的是数组，有的字符串，不好处理
                        break;
                }
                return myglobal.retState;
            } else {
                return "-2";//-2取值失败
            }
        }catch (Exception e){
            return "-1";//-1没有数据返回
        }
    }

    /**
     * Follows the same "-1" and "-2" convention but accepts only errcodes 0 to 3. It also requires
     * an "rs" object whose list is chosen by type: live_list for 3 and 8, replay_list for 4,
     * video_list for 5, and content for 15.
     */
    private static String getArrayItemFromResult(int type, String result){
        if (result == null || result.equals("")) return "-1";
        JSONObject obj = null;
        try{obj =  (JSONObject) JSONValue.parse(result);}catch (Exception ex){return "-1";}

        try {
            if (obj == null) return "-1";
            myglobal.retState = MyUtil.getStrFromObj(obj.get("errcode"));
            myglobal.retMsg = MyUtil.getStrFromObj(obj.get("msg"));
            //正常的status只有0，1，2，3的情况，其他就是错误了
            if (myglobal.retState == null || ((MyUtil.getIntFromString(myglobal.retState) < 0) || (MyUtil.getIntFromString(myglobal.retState) > 3))){
                return "-2";
            }else{
                JSONObject objRs = (JSONObject)obj.get("rs");
                if (objRs == null )return "-2";
                // Types 4 and 5 append to myglobal.arrayRoom2 and arrayRoom3 without clearing
                // them, and leave arrExtraItems as an earlier parse left it, which gotoHandler
                // still attaches. Every other type starts a fresh arrExtraItems list.
                if (type == 4 || type == 5){

                }else{
                    arrExtraItems = new ArrayList<>();
                }

                JSONArray array = null;
                if (type == 3 || type == 8) {
                    array = (JSONArray) objRs.get("live_list");
                }else if (type == 4){
                    array = (JSONArray) objRs.get("replay_list");
                }else if (type == 5){
                    array = (JSONArray) objRs.get("video_list");
                }else if (type == 15){
                    array = (JSONArray) objRs.get("content");
                }
                if (array == null) return "-2";

                for (int i = 0; i < array.size(); i ++){
                    JSONObject objItem = (JSONObject) array.get(i);
                    // Types 3, 4 and 5 build RoomItem entries, while 8 and 15 build ChatItem
                    // entries.
                    if (type == 3) {
                        RoomItem item = new RoomItem();
                        item.setPropertys(objItem);
                        arrExtraItems.add(item);
                    }else if (type == 8){
                        ChatItem itemSearch = new ChatItem();
                        itemSearch.setPropertys(objItem);
                        arrExtraItems.add(itemSearch);
                    }else if (type == 4){
                        RoomItem item = new RoomItem();
                        item.setPropertys(objItem);
                        myglobal.arrayRoom2.add(item);
                    }else if (type == 5){
                        RoomItem item = new RoomItem();
                        item.setPropertys(objItem);
                        myglobal.arrayRoom3.add(item);
                    }else if (type == 15){
                        ChatItem itemSearch = new ChatItem();
                        itemSearch.setPropertys(objItem);
                        arrExtraItems.add(itemSearch);
                    }
                }
                return myglobal.retState;
            }
        }catch (Exception e){
            // Reached, for example, when an element of the list is not a JSON object. In that case
            // the errcode is returned if it is a string other than "0", and "-1" otherwise.
            e.printStackTrace();
            //非法数据
            if (obj != null) {
                Object errcodeObj = obj.get("errcode");
                // A numeric errcode is not returned, so it gives "-1".
                String errCode = errcodeObj instanceof String ? (String) errcodeObj : null;
                if (errCode != null && !errCode.equals("0"))
                    return errCode;//基本认为错误码不为0就是获取数据失败
            }
            return "-1";//-1没有数据返回
        }
    }

    /**
     * Adds extraInfo, extraInfo2 and arrExtraItems only when they are non-null. Nothing here
     * resets them, so later messages keep carrying them. The receiver reads the Bundle keys
     * "type", "state", "extraInfo", "extraInfo2" and "extraArrList".
     */
    private static void gotoHandler(int state, int type, Handler handler) {
        Message message = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("state", state);
        if (extraInfo != null) { bundle.putString("extraInfo", extraInfo);}
        if (extraInfo2 != null) { bundle.putString("extraInfo2", extraInfo2);}
        if (arrExtraItems != null) { bundle.putParcelableArrayList("extraArrList", arrExtraItems);
        }
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * bseUrl is used only for the first build. A later call with a different bseUrl still gets the
     * instance built with the first one.
     */
    public static <T> T createResourceApi(Context context, Class<T> clazz, String bseUrl) {
        if (singleton_download == null) {
            synchronized (RetrofitUtils.class) {
                if (singleton_download == null) {
                    singleton_download = new Retrofit.Builder()
                            .client(OkHttpUtils.getInstance())
                            .baseUrl(bseUrl)
                            .build();
                }
            }
        }
        return singleton_download.create(clazz);
    }

    /**
     * Writes nameSave inside the directory MyGlobal.cache_path + pathSave, joined as plain
     * strings. A missing directory, a null body or a contextSave that is not itself a MyGlobal
     * throws, and the catch sends ERROR_SERVER.
     */
    public static void RequestDownload(final Context contextSave, final int type, Call<ResponseBody> call, final String pathSave, final String nameSave, final Handler handler) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try{
                    MyGlobal myglobal = (MyGlobal)contextSave;
                    InputStream is = response.body().byteStream();
                    File file = new File(MyGlobal.cache_path + pathSave,nameSave);
                    FileOutputStream fos = new FileOutputStream(file);
                    BufferedInputStream bis = new BufferedInputStream(is);
                    // Copies in 1024-byte chunks and flushes after each write.
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while((len = bis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        fos.flush();
                    }
                    fos.close();
                    bis.close();
                    is.close();
                    // Like every other message, this one also attaches the current extraInfo and
                    // arrExtraItems statics.
                    gotoHandler(MyHttpConnection.NET_RESULT_OK, type, handler);
                }catch (Exception ex){ex.printStackTrace(); gotoHandler(MyHttpConnection.NET_RESULT_ERROR_SERVER, type, handler);}
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("------------call",call.toString());
                Log.i("------------Throwable",t.toString());
                gotoHandler(MyHttpConnection.NET_RESULT_ERROR_SERVER, type, handler);
            }
        });
    }

    /**
     * Sends the text as a form field with the multipart/form-data media type.
     */
    public static RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(
                okhttp3.MultipartBody.FORM, descriptionString);
    }
    public static RequestBody createPartFrombytes(byte [] descriptionBytes) {
        return RequestBody.create(
                okhttp3.MultipartBody.FORM, descriptionBytes);
    }

    /**
     * Uses the whole file as the part body and the file's own name as the part filename. The file
     * is read only when OkHttp writes the request.
     */
    public static MultipartBody.Part prepareFilePart(String partName, String filePath) {
        File file = new File(filePath);

        RequestBody requestFile = RequestBody.create(
                MediaType.parse("multipart/form-data"), file);

        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

}
