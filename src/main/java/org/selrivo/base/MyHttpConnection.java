/*
 * Sends form-encoded POST requests through an AsyncHttpClient and reports each outcome to a
 * caller's Handler. post stores the request type, params and handler on the instance, picks the
 * endpoint URL and sends the request. The response callback parses the JSON with
 * getOneItemFromResult or getArrayItemFromResult according to the type; these write errcode and
 * msg into the shared MyGlobal and fill extraInfo or arrExtraItems. gotoHandler then packs the
 * type, a NET_RESULT state and those extras into a Message. mContext and myglobal are static, so
 * the latest post on any instance sets them for all instances.
 */
package org.selrivo.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.RandomAccessFile;

import java.util.ArrayList;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import org.selrivo.items.ChatItem;
import org.selrivo.items.ParceableObject;
import org.selrivo.items.RoomItem;
import org.selrivo.net.NetConfiguration;

/**
 * http请求类
 */

public class MyHttpConnection {
    /**
     * These state codes travel in the handler message under "state", and CheckHttpReturn in
     * MyBaseFragment maps them to user feedback.
     */
    public static final int NET_RESULT_OK = 0;// ok状态
    public static final int NET_RESULT_ERROR_SERVER = 1;// 网络请求出错
    public static final int NET_RESULT_ERROR_RETURN = 2;// 返回数据不可用
    public static final int NET_RESULT_ERROR_CONTENT = 3;// 应用报错

    public static final int LOGIN_TYPE_NONE = 0;
    public static final int LOGIN_TYPE_NORMAL = 1;
    public static final int LOGIN_TYPE_COMBINE = 2;

    public static final int Splash_Sleep = 0;// 启动页面的时间
    public static final int PasteRefresh = 500;// 上拉刷新时间

    public static final int CONNECT_STATE_WIFI = 1; // wifi
    public static final int CONNECT_STATE_MOBILE = 2; // 移动网络
    public static final int CONNECT_STATE_NONE = 3;

    public static final int IMAGE_TYPE_COMMON = 0;
    public static final int IMAGE_TYPE_MEMBER = 1;
    public static final int IMAGE_TYPE_GROUP = 2;

    public boolean android_market = true;

    private AsyncHttpClient client = new AsyncHttpClient();
    private final int REQ_PERMISSION_WSTORAGE = 100;

    /**
     * Static, so it is shared by all instances and overwritten by each post.
     */
    static Context mContext; // 需要返回数据的页面上下文
    static MyGlobal myglobal;

    /**
     * Sent back under "type" and used to choose the parser and the kind of items built.
     */
    int req_type = 0;// 请求类型，用于页面更新
    int retryCount = 0; // 网络异常重试次数

    public String extraInfo = null; // 外部扩展String参数
    public String extraInfo2 = null; // 外部扩展String参数
    /**
     * Filled by getArrayItemFromResult and sent under "extraArrList". Each parsed response gets a
     * fresh list, except replay and video lists, which go into MyGlobal instead.
     */
    ArrayList<ParceableObject> arrExtraItems = null; // 外部扩展对象列表
    Handler mHandler = null; // handler消息处理
    RequestParams mParams = null; //接口请求参数
    /**
     * Points back to this instance so the response callbacks can call post again with the stored
     * arguments.
     */
    MyHttpConnection mCon = null;

    /**
     * Request type codes passed to post. Every type listed in post's switch goes to the same base
     * URL, because getAbsoluteNewUrl ignores its arguments.
     */
    public static final int registerUser = 1;//注册用户
    public static final int login = 2;//登录
    public static final int logout = 3;//注销
    public static final int roomInfo = 4;//请求直播间信息
    public static final int replayInfo = 5;//回放
    public static final int videoInfo = 6;//录课
    public static final int record = 7;//点播
    public static final int live = 8;//直播
    public static final int searchRoomInfo = 9;//搜索直播间信息
    public static final int createRoom = 10;//创建直播间
    public static final int changeRoom = 11;//修改直播间
    public static final int deleteRoom = 12;//删除直播间
    public static final int getLable = 13;//获取标签
    public static final int getProtocol = 14;//获取协议
    public static final int getVersion = 15;//获取版本
    public static final int getLogOfVideo = 16;

    public MyHttpConnection() {
    }

    /**
     * POST方式请求接口
     *
     * @param req_type // 请求类型，用于页面更新
     * @param params   // 接口请求参数
     * @param handler  // handler消息处理
     */
    public void post(Context context, int req_type, RequestParams params, Handler handler) {
        mContext = context;
        this.req_type = req_type;
        mHandler = handler;

        // A null params becomes an empty RequestParams, kept in mParams so a repeated post sends
        // the same data.
        if (params == null) {
            params = new RequestParams();
        }
        mParams = params;
        mCon = this;

        myglobal = (MyGlobal) mContext.getApplicationContext();

        String url = "";

        myglobal.isMore = false;
        switch (req_type) {
            case login:
            case logout:
            case roomInfo:
            case replayInfo:
            case videoInfo:
            case record:
            case live:
            case searchRoomInfo:
            case createRoom:
            case changeRoom:
            case deleteRoom:
            case getLable:
            case getProtocol:
            case getVersion:
            case getLogOfVideo:
                url = getAbsoluteNewUrl(0, "");
                break;
        }

        client.setTimeout(10000);//设置超时时间

        // 处理https
        if (url.startsWith("https")) {
            SSLSocketFactory sf = createSSLSocketFactory();
            if (null != sf) {
                client.setSSLSocketFactory(sf);
            }
        }

        client.post(url, mParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                // A null or empty body is treated like a network failure and takes the same path
                // as onFailure.
                if (content != null && content.length() >= 1) {
                    // Single-object types use getOneItemFromResult and list types use
                    // getArrayItemFromResult. Types in neither group, such as registerUser, send
                    // no message.
                    switch (MyHttpConnection.this.req_type) {
                        case login:
                        case logout:
                        case record:
                        case live:
                        case createRoom:
                        case changeRoom:
                        case deleteRoom:
                        case getLable:
                        case getProtocol:
                        case getVersion:
                            String status = getOneItemFromResult(content);

                            // The parser returns -1 for unparsable data and -2 for an errcode
                            // outside 0..3 or missing list data; otherwise it returns the errcode
                            // string. For example, errcode "0" or "2" reaches the handler as
                            // NET_RESULT_OK.
                            if (status.equals("-1")) {
                                gotoHandler(MyHttpConnection.NET_RESULT_ERROR_RETURN);
                            } else if (status.equals("-2")) {
                                gotoHandler(MyHttpConnection.NET_RESULT_ERROR_CONTENT);
                            } else {
                                gotoHandler(MyHttpConnection.NET_RESULT_OK);
                            }
                            break;
                        case roomInfo:
                        case replayInfo:
                        case videoInfo:
                        case searchRoomInfo:
                        case getLogOfVideo:
                            String status2 = getArrayItemFromResult(content);
                            if (status2.equals("-1")) {
                                gotoHandler(MyHttpConnection.NET_RESULT_ERROR_RETURN);
                            } else if (status2.equals("-2")) {
                                gotoHandler(MyHttpConnection.NET_RESULT_ERROR_CONTENT);
                            } else {
                                gotoHandler(MyHttpConnection.NET_RESULT_OK);
                            }
                            break;
                        default:
                            break;
                    }
                    super.onSuccess(content);
                } else {
                    // A new client replaces the current one before the request is either posted
                    // again with the stored arguments or reported as NET_RESULT_ERROR_SERVER.
                    client = new AsyncHttpClient();
                    if (retryCount < 0) {
                        retryCount++;
                        mCon.post(mContext, MyHttpConnection.this.req_type, mParams, mHandler);
                    } else {
                        gotoHandler(MyHttpConnection.NET_RESULT_ERROR_SERVER);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                try {
                    super.onFailure(error);
                    // The error text is appended to the log file. The finally block makes sure the
                    // handler still gets a result even if logging throws.
                    writeFileToSD(error.toString());
                } catch (Exception e) {
                    Log.e("onFailure ", e.toString());
                } finally {
                    client = new AsyncHttpClient();
                    if (retryCount < 0) {
                        retryCount++;
                        mCon.post(mContext, MyHttpConnection.this.req_type, mParams, mHandler);
                    } else {
                        gotoHandler(MyHttpConnection.NET_RESULT_ERROR_SERVER);
                    }
                }
            }
        });
    }

    /**
     * 写文件到sd卡
     */
    public void writeFileToSD(String result) {
        Log.i("writeFileToSD----", result);
        // Adds a newline so each entry takes its own line in <external
        // storage>/<package>_Temp/log.txt.
        result += "\n";

        // requestPermissions is asynchronous, so this call's write goes ahead without waiting. If
        // access is missing, the write fails and is only logged by the catch below.
        requestStoragePermission();
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            Log.d("TestFile", "SD card is not avaiable/writeable right now.");
            return;
        }
        try {
            String pathName = MyGlobal.getContext().getPackageName();
            String path = Environment.getExternalStorageDirectory().getPath() + "//" + pathName + "_Temp";
            String fileName = "//log.txt";
            File p_file = new File(path);
            if (!p_file.exists()) {
                Log.d("TestFile", "Create the path:" + path);
                p_file.mkdir();
            }
            File f_file = new File(path + fileName);
            if (!f_file.exists()) {
                Log.d("TestFile", "Create the file:" + fileName);
                f_file.createNewFile();
            }
            // Seeking to the current length makes each write an append, and try-with-resources
            // closes the file even on error.
            try (RandomAccessFile raf = new RandomAccessFile(f_file, "rw")) {
                raf.seek(f_file.length());
                raf.write(result.getBytes());
            }
        } catch (Exception e) {
            Log.e("TestFile", "Error on writeFilToSD.");
        }
    }

    private void requestStoragePermission() {
        try {
            int permission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            //检测是否有存储写入权限
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // The permission request needs mContext to be an Activity. Any other context
                // throws ClassCastException, which is caught and printed.
                ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQ_PERMISSION_WSTORAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析单个对象的返回结果，返回状态码
     */
    private String getOneItemFromResult(String content) {
        if (content == null) {
            return "-1";
        }

        JSONObject obj = null;
        try {
            obj = (JSONObject) JSONValue.parse(content);
        } catch (Exception e1) {
            return "-1";
        }

        if (obj == null) {
            return "-1"; // 解析出错
        }

        // 解析返回参数
        try {
            // errcode and msg are stored in the shared MyGlobal, where CheckHttpReturn reads them
            // after the handler message arrives.
            myglobal.retState = MyUtil.getStrFromObj(obj.get("errcode"));
            myglobal.retMsg = MyUtil.getStrFromObj(obj.get("msg"));
            extraInfo = content;

            // Valid codes are 0 through 3. A missing or out-of-range errcode gives -2, and
            // extraInfo stays as the raw body.
            if (myglobal.retState == null || MyUtil.getIntFromString(myglobal.retState) < 0 || MyUtil.getIntFromString(myglobal.retState) > 3) {
                return "-2";
            } else {
                // 解析成功 根据实际情况添加返回处理
                switch (req_type) {
                    // For record, extraInfo becomes the string under "info". roomInfo and every
                    // other type keep the raw body set above.
                    case record:
                        extraInfo = (String) obj.get("info");
                        break;
                    case roomInfo:
                        break;
                    default:
                        extraInfo = content;
                        break;
                }
            }
        } catch (Exception e) {
            return "-1";
        }

        return myglobal.retState;
    }

    /**
     * 解析列表的返回结果，返回状态码
     */
    private String getArrayItemFromResult(String content) {
        // An empty body, unparsable JSON or a top level that is not an object all return -1.
        if (content == null || content.equals("")) {
            return "-1";
        }

        JSONObject obj = null;
        try {
            obj = (JSONObject) JSONValue.parse(content);
        } catch (Exception e1) {
            return "-1";
        }

        JSONArray jarr = null;
        try {
            if (obj == null) {
                return "-1"; // 解析出错
            }

            // 解析返回参数
            myglobal.retState = MyUtil.getStrFromObj(obj.get("errcode"));
            myglobal.retMsg = MyUtil.getStrFromObj(obj.get("msg"));

            if (myglobal.retState == null || MyUtil.getIntFromString(myglobal.retState) < 0 || MyUtil.getIntFromString(myglobal.retState) > 3) {
                return "-2";
            } else {

                // 解析成功 根据实际情况添加返回处理
                JSONObject obj2 = (JSONObject) obj.get("rs");
                if (obj2 == null) {
                    return "-2";
                }

                // Replay and video results are appended to myglobal.arrayRoom2 and arrayRoom3,
                // which this method does not clear. For those types arrExtraItems keeps its
                // earlier contents.
                if (req_type != replayInfo && req_type != videoInfo) {
                    arrExtraItems = new ArrayList<ParceableObject>();
                }

                // The list key depends on the type: live_list for room and search, replay_list for
                // replays, video_list for recorded videos, and content for the video log.
                if (req_type == roomInfo || req_type == searchRoomInfo) {
                    jarr = (JSONArray) obj2.get("live_list"); // 直播列表
                } else if (req_type == replayInfo) {
                    jarr = (JSONArray) obj2.get("replay_list"); //回放列表
                } else if (req_type == videoInfo) {
                    jarr = (JSONArray) obj2.get("video_list"); //录课列表
                } else if (req_type == getLogOfVideo) {
                    jarr = (JSONArray) obj2.get("content");
                }

                if (jarr == null) {
                    return "-2";
                } else {
                    for (int i = 0; i < jarr.size(); i++) {
                        JSONObject obj3 = (JSONObject) jarr.get(i);
                        // Room, replay and video entries become RoomItem; search and log entries
                        // become ChatItem.
                        if (req_type == roomInfo) {
                            RoomItem item = new RoomItem();
                            item.setPropertys(obj3);
                            arrExtraItems.add(item);
                        } else if (req_type == searchRoomInfo) {//搜索结果
                            ChatItem item = new ChatItem();
                            item.setPropertys(obj3);
                            arrExtraItems.add(item);
                        } else if (req_type == replayInfo) {//回放list数据
                            RoomItem item = new RoomItem();
                            item.setPropertys(obj3);
                            myglobal.arrayRoom2.add(item);
                        } else if (req_type == videoInfo) {//录课list数据
                            RoomItem item = new RoomItem();
                            item.setPropertys(obj3);
                            myglobal.arrayRoom3.add(item);
                        } else if (req_type == getLogOfVideo) {
                            ChatItem item = new ChatItem();
                            item.setPropertys(obj3);
                            arrExtraItems.add(item);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // After an exception, a non-zero errcode is returned as the status. onSuccess
            // treats any value other than "-1" or "-2" as NET_RESULT_OK.
            if (obj != null) {
                String tmp = MyUtil.getStrFromObj(obj.get("errcode"));
                if (!tmp.isEmpty() && !tmp.equals("0")) {
                    return tmp;
                }
            }
            return "-1";
        }
        return myglobal.retState;
    }

    /**
     * 处理返回状态码
     *
     * @param state int型，请求出错情况分类
     */
    private void gotoHandler(int state) {
        // With no handler the result is dropped. The Bundle keys are type, state and, when set,
        // extraInfo, extraInfo2 and extraArrList. Extras left from an earlier request on the same
        // instance are sent again.
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();

            Bundle b = new Bundle();
            b.putInt("type", req_type);
            b.putInt("state", state);
            if (extraInfo != null) {
                b.putString("extraInfo", extraInfo);
            }
            if (extraInfo2 != null) {
                b.putString("extraInfo2", extraInfo2);
            }
            if (arrExtraItems != null) {
                b.putParcelableArrayList("extraArrList", arrExtraItems);
            }

            msg.setData(b);
            mHandler.sendMessage(msg);
        }
    }

    // https处理
    public static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory sf = null;
        try {
            // Returns null if the default factory cannot be created, and post then keeps the
            // client's current factory.
            sf = SSLSocketFactory.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sf;
    }

    /**
     * 返回接口地址
     */
    private String getAbsoluteNewUrl(int type, String url) {
        // type is unused. The path is appended to NetConfiguration.anchor_server_api_baseurl, and
        // post always passes an empty path.
        return NetConfiguration.anchor_server_api_baseurl + url;
    }
}
