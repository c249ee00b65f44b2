/*
 * Help screen that asks BankingService for the help location and loads it into a
 * JavaScript-enabled WebView. initView runs before getHelp, so the WebView exists when doSuccess
 * receives the response and extracts the URL from the raw result with getUrlHelp.
 */
package ma.s2m.egate.agent.activities.profile;

import android.os.Bundle;
import android.webkit.WebView;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.service.BankingService;

public class HelpActivity extends BaseActivity {
    WebView webView;
    BankingService service;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initView();
        getHelp();
    }

    public void initView() {
        setContentView(R.layout.activity_help);
        setupToolbar();
        this.setTitle(R.string.help_nav);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
    }

    public void getHelp() {
        this.service = new BankingService(this);
        service.help();
    }

    @Override
    public void doSuccess(String result, String code) {
        String urlHelp = this.service.getUrlHelp(result);
        webView.loadUrl(urlHelp);
    }

}
