/*
 * Shows the score rules page from a URL kept in a string resource, inside a WebView in the
 * BaseActivity frame. JavaScript, file access and zoom controls are enabled, and links are kept
 * inside the same WebView.
 */
package com.brilarix.app.tps.view.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brilarix.app.tps.R;

public class ScoreRuleActivity extends BaseActivity {
    WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_scorerules;
    }

    @Override
    protected void initViews() {
        // Clears the window background drawable so only the layout's own backgrounds are drawn.
        getWindow().setBackgroundDrawable(null);
        webView = (WebView) findViewById(R.id.webview_score_rule);
        initWebView();
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        // Wide viewport together with overview mode lays the page out at its declared width and
        // zooms out so that width fits the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true); // 设置显示缩放按钮
        String mUrl = getResources().getString(R.string.string_services_score_rull);
        // 请求网页
        webView.loadUrl(mUrl);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.setWebViewClient(new UrlLoadingWebViewClient());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected String getTitleText() {
        return "积分规则";
    }

    @Override
    protected int getBackButtonId() {
        return R.id.btn_back;
    }

    private class UrlLoadingWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 重定向该url，继续在当前WebView中显示该url的网页
            view.loadUrl(url);
            // Returning true tells WebView the app has handled the URL; since the load was already
            // started on the line above, links open in place rather than in another app.
            return true;
        }
    }
}
