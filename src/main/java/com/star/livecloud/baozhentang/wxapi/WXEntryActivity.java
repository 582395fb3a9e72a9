/*
 * Receives WeChat SDK callbacks for this app. onCreate reads the app id from manifest meta-data,
 * registers it, and passes the launching intent to the SDK, which then calls onReq or onResp on
 * this activity. A login response with ERR_OK is forwarded as an in-app broadcast that carries the
 * authorization code, while a denied or cancelled login shows a toast. The ShareSDK message hooks
 * either relaunch the app or show a message's extra info.
 */
package com.star.livecloud.baozhentang.wxapi;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.star.livecloud.baozhentang.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {
	/**
	 * Set from manifest meta-data in onCreate before the API is created; if the package lookup
	 * throws, the initial value stays.
	 */
	private String APP_ID = "";
	private String SECRET = "";
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			APP_ID = appInfo.metaData.getString("WXAppKey");// 微信的APPKEY
			SECRET = appInfo.metaData.getString("WXAppSecret");// 微信的APPSECRET
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The API must be created and registered only after the id is read, since both calls use
		// that id.
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.registerApp(APP_ID);
		// 注意：
		// 第三方开发者如果使用透明界面来实现WXEntryActivity，需要判断handleIntent的返回值，如果返回值为false，则说明入参不合法未被SDK处理，应finish当前透明界面，避免外部通过传递非法参数的Intent导致停留在透明界面，引起用户的疑惑
		try {
			boolean result = api.handleIntent(getIntent(), this);
			if (!result) {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		api.handleIntent(data, this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new intent; the activity finishes once
		// the SDK has dispatched it.
		setIntent(intent);
		api.handleIntent(intent, this);
		finish();
	}


	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		Log.i("------------", "9");
		if (msg != null) {
			// The launcher intent brings the main app forward for any non-null message.
			Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
			startActivity(iLaunchMyself);
		}
	}

	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		Log.i("------------", "10");
		// Only WXAppExtendObject payloads are handled, and their extInfo becomes the toast text.
		if (msg != null && msg.mediaObject != null && (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onReq(BaseReq entity) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Error codes other than these three get no feedback.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				Toast.makeText(this, getResources().getString(R.string.activity_login_wxloginrefuse), Toast.LENGTH_LONG).show();
				break;

			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Toast.makeText(this, getResources().getString(R.string.activity_login_wxlogincancle), Toast.LENGTH_LONG).show();
				break;

			case BaseResp.ErrCode.ERR_OK:
				Intent broadcast = new Intent("com.dgshanger.wsy.action.wxlogin");
				// setPackage limits delivery to receivers inside this app's package.
				broadcast.setPackage(getPackageName());
				// On success, the response is read as a SendAuth.Resp, and its code reaches
				// receivers under the "code" extra.
				broadcast.putExtra("code", ((SendAuth.Resp) resp).code);
				sendBroadcast(broadcast);
				break;
		}
	}
}
