/*
 * Loads the page named by the launching intent's "url" extra into an X5 web view. The chrome
 * client drives the progress line and the title, and the view client shows the error panel when a
 * load fails. The right icon opens ActionSheetShareActivity for a result, and onActivityResult
 * turns the chosen code into a share, an external browser view, a link copy or a reload. Back
 * steps through the page history before leaving the screen.
 */
package com.star.livecloud.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.star.livecloud.R;
import com.star.livecloud.demo.ActionFenxiangActivity;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyUtil;
import org.selrivo.widget.X5WebView;

/**
 * In-app browser for the page in extra {@code url}: the page title in the bar, a load progress
 * line, an error panel that reloads on tap, and the right icon opening the page's share sheet.
 */
public class AudienceWebviewActivity extends MyBaseActivity {

    @BindView(R.id.llWebView)
    FrameLayout llWebView;
    @BindView(R.id.myProgressBar)
    ProgressBar myProgressBar;
    @BindView(R.id.btnBack)
    LinearLayout btnBack;
    @BindView(R.id.tvTitle)
    protected TextView tvTitle;
    @BindView(R.id.ivIconRight)
    ImageView ivIconRight;
    @BindView(R.id.loOption)
    LinearLayout loOption;
    @BindView(R.id.webView)
    X5WebView mWebView;
    @BindView(R.id.llRefresh)
    LinearLayout llRefresh;
    @BindView(R.id.llWebviewError)
    LinearLayout llWebviewError;

    /** When set, page titles do not replace the bar's title. */
    protected boolean fixedTitle = false;

    @OnClick({R.id.btnBack, R.id.ivIconRight, R.id.llRefresh})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.ivIconRight:
                // The sheet opens only once the view has a current URL, since every action in it
                // uses that URL.
                if (!TextUtils.isEmpty(mWebView.getUrl())) {
                    startActivityForResult(new Intent(mContext, ActionSheetShareActivity.class),
                            ActionSheetShareActivity.FROM_TYPE_WEBVIEW);
                }
                break;
            case R.id.llRefresh:
                // The panel is hidden before retrying and shown again by onReceivedError or load
                // if the retry fails.
                llWebviewError.setVisibility(View.GONE);
                load();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audience_webview);
        ButterKnife.bind(this);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                myProgressBar.setProgress(progress);
                // The line is hidden at 100 and shown again whenever a new load reports less.
                myProgressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!fixedTitle)
                    tvTitle.setText(title);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any reported error shows the panel; only a tap on refresh hides it again.
                llWebviewError.setVisibility(View.VISIBLE);
            }
        });
        load();
    }

    /** The share sheet's code: share the page, open it in the browser, copy its link, or reload it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests, and any result that is not RESULT_OK, are ignored before
        // data is read.
        if (requestCode != ActionSheetShareActivity.FROM_TYPE_WEBVIEW || resultCode != RESULT_OK) return;
        // The chosen action is read from the "selected" extra, which defaults to 0 when it is
        // absent.
        switch (data.getIntExtra("selected", 0)) {
            case ActionSheetShareActivity.WECHAT:
                share(Wechat.NAME);
                break;
            case ActionSheetShareActivity.WECHAT_MOMENT:
                share(WechatMoments.NAME);
                break;
            case ActionSheetShareActivity.QQ:
                share(QQ.NAME);
                break;
            case ActionSheetShareActivity.QZONE:
                share(QZone.NAME);
                break;
            case ActionSheetShareActivity.BROWSER:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mWebView.getUrl())));
                break;
            case ActionSheetShareActivity.COPYLINK:
                MyUtil.copyToClipboard(mContext, mWebView.getUrl());
                displayToastShort(getString(R.string.lbl_webview_copy_link_success));
                break;
            case ActionSheetShareActivity.REFRESH:
                mWebView.reload();
                break;
        }
    }

    /** Shares the page (its title and URL) as a web page; the outcome is toasted. */
    private void share(String platformName) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(mWebView.getTitle());
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitleUrl(mWebView.getUrl());
        sp.setUrl(mWebView.getUrl());
        // The platform is looked up by its ShareSDK name; toastOutcome reports success, failure or
        // cancel as a toast.
        Platform plat = ShareSDK.getPlatform(platformName);
        plat.setPlatformActionListener(ActionFenxiangActivity.toastOutcome(this));
        plat.share(sp);
    }

    private void load() {
        // An empty URL shows the error panel. The URL already on screen is reloaded. Any other URL
        // is loaded fresh, so refresh after a failed first load retries the same address.
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            llWebviewError.setVisibility(View.VISIBLE);
        } else if (url.equals(mWebView.getUrl())) {
            mWebView.reload();
        } else {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the web view's history first and leaves the screen only when there is no
        // earlier page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before the activity's own teardown, so its resources are
        // released along with the screen.
        mWebView.destroy();
        super.onDestroy();
    }
}
