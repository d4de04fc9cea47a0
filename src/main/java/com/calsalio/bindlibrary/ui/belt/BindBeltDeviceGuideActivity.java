/*
 * Shows a web guide page for a belt device before pairing, using the DeviceInfoModel passed in the
 * intent. The page URL is the host from the bind manager's HTTP callback plus query fields taken
 * from that model. Both the JavaScript bridge's yes() and the html_gobind button open
 * BindBeltScanActivity with the same model. HetWebClient sets bError and loadSucess to choose
 * between the WebView and the no-data view, and a 30-second timer shows the no-data view if no
 * page has finished by then. Both back paths step through WebView history before closing the
 * screen.
 */
package com.calsalio.bindlibrary.ui.belt;

import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calsalio.bindlibrary.BindBaseActivity;
import com.calsalio.bindlibrary.R;
import com.calsalio.bindlibrary.model.DeviceInfoModel;
import com.calsalio.bindlibrary.widget.LoadingBar;
import com.calsalio.common.bind.logic.utils.Logc;

@SuppressWarnings("deprecation")
public class BindBeltDeviceGuideActivity extends BindBaseActivity {
    private WebView webview;
    private WebSettings webSetting;

    /**
     * Set by onReceivedError and cleared in onPageFinished, which reads it to pick the page or the
     * no-data view.
     */
    private boolean bError = false;
    /**
     * Becomes true when any page finishes, even one that failed; the 30-second timer only acts
     * while it is still false.
     */
    private boolean loadSucess = false;
    /**
     * Main-looper handler for the load timeout; onDestroy removes its pending callbacks so the
     * timer cannot touch views after the screen is gone.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private DeviceInfoModel dModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so dModel is already set for any view setup the base class
        // runs; getParam and both routes to the scan screen depend on it.
        dModel = (DeviceInfoModel) getIntent().getSerializableExtra("DeviceInfoModel");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected CharSequence getHeadTitle() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.web_layout;
    }

    @Override
    protected void leftClick() {
        // The toolbar back button behaves like the hardware back key: it steps back through
        // WebView history first and closes the screen only when there is none.
        if (webview != null) {
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void rightClick() {

    }

    private LoadingBar loading;
    private View html_gobind, html_nodata_view;

    @Override
    protected void initView() {
        hideRight();
        html_nodata_view = findViewById(R.id.html_nodata_view);
        html_nodata_view.setVisibility(View.GONE);
        html_gobind = findViewById(R.id.html_gobind);
        loading = (LoadingBar) findViewById(R.id.loading);
        webview = (WebView) findViewById(R.id.bbs_webview);
        webview.setWebChromeClient(new HetChromeClient());
        webview.setWebViewClient(new HetWebClient());
        webSetting = webview.getSettings();
        // Pages that declare no charset are decoded as GBK.
        webSetting.setDefaultTextEncodingName("GBK");
        // Page scripts reach BindJsInteface as window.bindJavaScript; only its
        // @JavascriptInterface methods, here yes(), can be called from the page.
        webview.addJavascriptInterface(new BindJsInteface(), "bindJavaScript");
        // 不使用缓存
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // 开启JAVASCRIPT功能
        webSetting.setJavaScriptEnabled(true);
        // 设置支持缩放
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        // 开启DOM storage API功能
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);

        // The load starts before the timeout is posted, so the 30-second window runs from about
        // the time loadUrl is issued.
        loadWebView();
        html_gobind.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the scan screen with the same model; unlike yes(), this handler does not
                // call finish().
                gotoActivity(BindBeltScanActivity.class, "DeviceInfoModel", dModel);
            }
        });
        // 30秒内未加载完成则显示无数据页面
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Because loadSucess turns true on any finished page, the no-data view appears
                // only when nothing finished within 30 seconds; dismiss() here matches the one in
                // onPageFinished.
                if (!loadSucess) {
                    webview.setVisibility(View.GONE);
                    html_nodata_view.setVisibility(View.VISIBLE);
                    dismiss();
                }
            }
        }, 30 * 1000);
    }

    private String loadWebView() {
        String url = null;
        try {
            String host = bindManager.getHttpCallBack().getWebViewUrl();

            if (host.startsWith("https")) {
                url = host + getParam();
            } else {
                if (host.startsWith("http")) {
                    url = host + getParam();
                } else {
                    url = "http://" + host + getParam();
                }
            }
            // 加载网络页面
            Logc.i("WebHtmlUrl=" + url);
            loading("页面加载中...");
            webview.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    private String getParam1() {
        String getParamStr = "";
        if (dModel != null) {
            StringBuffer sb = new StringBuffer();
            sb.append("?");
            sb.append("deviceBrandId=");
            sb.append(dModel.getDeviceBrandId());
            sb.append("&");
            sb.append("deviceTypeId=");
            sb.append(dModel.getDeviceTypeId());
            sb.append("&");
            sb.append("deviceSubtypeId=");
            sb.append(dModel.getDeviceSubtypeId());
            sb.append("&");
            sb.append("bindType=");
            sb.append(dModel.getModuleType());
            getParamStr = sb.toString();
        }
        return getParamStr;
    }

    /**
     * With no dModel this returns "", so the bare host is loaded. Otherwise it appends six query
     * fields in a fixed order. If reading the app id throws, appid stays "" and the query ends up
     * with an empty "appId=" value.
     */
    private String getParam() {
        String param = "";
        String appid = "";
        try {
            appid = bindManager.getHttpCallBack().getAppId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dModel != null) {
            StringBuffer sb = new StringBuffer();
            sb.append("?");
            sb.append("deviceBrandId=");
            sb.append(dModel.getDeviceBrandId());
            sb.append("&");
            sb.append("deviceTypeId=");
            sb.append(dModel.getDeviceTypeId());
            sb.append("&");
            sb.append("deviceSubtypeId=");
            sb.append(dModel.getDeviceSubtypeId());
            sb.append("&");
            sb.append("bindType=");
            sb.append(dModel.getModuleType());
            sb.append("&");
            sb.append("appId=");
            sb.append(appid);

            sb.append("&");
            sb.append("productId=");
            sb.append(dModel.getProductId());

            param = sb.toString();

        }
        return param;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns false after stepping to the previous web page, and otherwise finishes the
        // screen. Every key code, not only back, returns true without calling super, so all key
        // events are consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webview != null) {
                if (webview.canGoBack()) {
                    webview.goBack();
                    return false;
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
        return true;
    }

    @Override
    protected void initViewOnClick() {

    }

    @Override
    protected void onDestroy() {
        // Drops the pending 30-second timeout so it cannot run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * WebView calls the bridge methods on its own background thread, not the main thread.
     */
    public class BindJsInteface {

        @JavascriptInterface
        public void yes() throws InterruptedException {
            //已经阅读并同意

            gotoActivity(BindBeltScanActivity.class, "DeviceInfoModel", dModel);
            // Closes the guide after opening the scan screen, so back from the scan screen skips
            // this page.
            finish();
        }

    }

    private class HetChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }
    }

    private class HetWebClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel(); // 证书无效时不加载
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Marks the current load as failed so that onPageFinished shows the no-data view
            // instead of the page.
            bError = true;
            loadSucess = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (bError == true) {
                webview.setVisibility(View.GONE);
                html_nodata_view.setVisibility(View.VISIBLE);
            } else {
                webview.setVisibility(View.VISIBLE);
                html_nodata_view.setVisibility(View.GONE);
            }
            // The flags are reset after each finished page, so one failed load does not hide a
            // later successful one; loadSucess stays true, which disarms the timeout.
            bError = false;
            loadSucess = true;
            dismiss();
        }
    }

}
