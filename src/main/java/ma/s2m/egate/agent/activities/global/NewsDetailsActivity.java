/*
 * Shows one news item's web page. The title and URL come from intent extras set by NewsActivity,
 * the toolbar shows the news label followed by the item title in brackets, and a WebView with
 * JavaScript enabled loads the URL.
 */
package ma.s2m.egate.agent.activities.global;

import android.os.Bundle;
import android.webkit.WebView;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.config.Global;

public class NewsDetailsActivity extends BaseActivity {
    WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {
        setContentView(R.layout.activity_news_link);
        String title = getIntent().getStringExtra(Global.NAV_EXTRA_PARAM);
        setupToolbar();
        // For a title T, the toolbar reads the news label followed directly by "[T]".
        setTitle(getResources().getString(R.string.news_nav) + "[" + title + "]");
        webView = findViewById(R.id.webview);
        // JavaScript is switched on before loadUrl so the page's scripts can run.
        webView.getSettings().setJavaScriptEnabled(true);
        String url_link = getIntent().getStringExtra(Global.SERVICE_EXTRA_PARAM);
        webView.loadUrl(url_link);
    }

}
