package yolu.weirenmai;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.InjectView;
import butterknife.Views;

import yolu.tools.log.L;
import yolu.tools.utils.intent.BrowserIntents;
import yolu.weirenmai.core.WrmScrollableActivity;
import yolu.weirenmai.ui.WrmMenuItem;
import yolu.weirenmai.ui.WrmPopupMenu;
import yolu.weirenmai.utils.SharePanel;
import yolu.weirenmai.utils.WrmViewUtils;

public class WebViewActivity extends WrmScrollableActivity implements WrmPopupMenu.OnMenuItemClickListener {

    @InjectView(R.id.webView)
    WebView webView;

    /**
     * Stays the normalized starting address even after in-page navigation, so opening in a browser
     * and sharing always use the first URL.
     */
    private String url = "";

    /**
     * Filled from onReceivedTitle, and sharing is refused while it is still empty.
     */
    private String pageTitle = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, which is why this comes
        // first.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.go_back));
        Views.inject(this);
        setScorllAble(false);
        url = normalizeUrl(getIntent().getStringExtra("activityContent"));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Pages see the default user agent with " weirenmai" appended.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " weirenmai");
        webView.requestFocus();
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                L.getLogger().debug("url:" + url);
                if (!url.startsWith("weirenmai://")) {
                    view.loadUrl(url);
                }
                return true;
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // WebView reports progress from 0 to 100 while the window bar expects 0 to 10000,
                // for example 45 becomes 4500.
                setProgress(progress * 100);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                pageTitle = title;
                L.getLogger().debug(pageTitle);
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                // Only the first argument, the download URL, is used and handed to whatever app
                // can view it; the other parameters are ignored.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(s);
                intent.setData(content_url);
                startActivity(intent);
            }
        });

        webView.loadUrl(url);
        L.getLogger().debug(url);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.webview, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.close) {
            finish();
        } else if (item.getItemId() == R.id.more) {
            showMoreMenu();
        }
        // The superclass result is returned even when close or more was handled here.
        return super.onOptionsItemSelected(item);
    }

    private void showMoreMenu() {
        View v = findViewById(R.id.more);
        // The popup is anchored to the "more" action view and given the same width.
        WrmPopupMenu menu = new WrmPopupMenu(this, v, WrmPopupMenu.MenuType.RightBlack, v.getWidth());
        menu.addItem(new WrmMenuItem(0, R.id.webview_open, getString(R.string.menu_browser), getResources().getDrawable(R.drawable.ic_nav_web), false));
        menu.addItem(new WrmMenuItem(0, R.id.webview_share, getString(R.string.share), getResources().getDrawable(R.drawable.ic_nav_share), false));
        menu.show();
        menu.setOnMenuItemClickListener(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Back walks WebView history first, and only when there is none does the default behaviour
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private String normalizeUrl(String url) {
        if (url == null) {
            url = "";
        } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        return url;
    }

    @Override
    public void onMenuItemClick(WrmMenuItem mItem) {
        // Taps that come too soon after the previous one are ignored.
        if (!WrmViewUtils.isNotFastClick()) {
            return;
        }

        switch (mItem.getId()) {
            case R.id.webview_open:
                startActivity(BrowserIntents.newBuilder().setUrl(url).build());
                break;
            case R.id.webview_share:
                // Sharing needs both a title and a URL; if either is empty a toast is shown
                // instead.
                if (!TextUtils.isEmpty(pageTitle) && !TextUtils.isEmpty(url)) {
                    SharePanel.show(this, pageTitle, url);
                } else {
                    WrmViewUtils.showCenterToast(this, "分享参数为空");
                }
                break;
        }
    }
}
