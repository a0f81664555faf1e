/*
 * Shows the about page in a WebView inside the BaseActivity frame, which takes its title, layout
 * and back-button IDs from the overridden getters. initViews finds the WebView and configures it,
 * choosing the test or release URL by the Configuration debug flag, then loads it with JavaScript
 * off and links kept inside the view.
 */
package com.brilarix.app.tps.view.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brilarix.app.tps.R;
import com.brilarix.app.tps.model.Configuration;

/**
 * @类名:AboutUsActivity
 * @描述:关于我们
 */
public class AboutUsActivity extends BaseActivity {
    /**
     * Package-private; assigned in initViews before initWebView runs, since initWebView reads its
     * settings.
     */
    WebView webView;

    @Override
    protected String getTitleText() {
        return "关于Contoso请车";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aboutus;
    }

    @Override
    protected void initViews() {
        // 去掉窗口背景
        getWindow().setBackgroundDrawable(null);
        webView = (WebView) findViewById(R.id.wv_about_app);
        initWebView();
    }

    @Override
    protected void initData() {

    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        // 支持viewport标签，页面按宽度适配
        webSettings.setUseWideViewPort(true);
        // 设置WebView是否使用预览模式加载界面。
        webSettings.setLoadWithOverviewMode(true);
        // 开启JavaScript支持（这里设置为false，不支持）
        webSettings.setJavaScriptEnabled(false);
        //设置访问本地文件
        webSettings.setAllowFileAccess(true);
        // 设置WebView是否使用其内置的变焦机制，该机制集合屏幕缩放控件使用，默认是false，不使用内置变焦机制。
        webSettings.setBuiltInZoomControls(true);

        // 加载网页
        String url;
        // Both addresses are string resources, so switching pages needs no code change, only the
        // debug flag or the resource text.
        if (Configuration.INSTANCE.getDebug()) {
            url = getResources().getString(R.string.url_about_us_test);
        } else {
            url = getResources().getString(R.string.url_about_us);
        }
        com.brilarix.common.utils.Logger.d("about contoso url" + url);
        webView.loadUrl(url);
        webView.removeJavascriptInterface("searchBoxJavaBredge_");
        //点击WebView内的链接, 会发现页面仍然跳转到系统的浏览器, 若要在WebView内部点击链接跳转, 需要如下操作
        webView.setWebViewClient(new UrlLoadingWebViewClient());
    }


    private class UrlLoadingWebViewClient extends WebViewClient {
        //作用：当 request web resource 时触发
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView the app handled the navigation itself; this
            // explicit loadUrl is what actually performs it.
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    protected int getBackButtonId() {
        return R.id.back_btn;
    }

}
