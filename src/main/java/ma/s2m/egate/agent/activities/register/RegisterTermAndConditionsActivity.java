/*
 * Requests the terms from RegisterService, reads a URL out of the reply in doSuccess and loads
 * that page in a WebView with JavaScript enabled.
 */
package ma.s2m.egate.agent.activities.register;

import android.os.Bundle;
import android.webkit.WebView;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.service.RegisterService;

public class RegisterTermAndConditionsActivity extends BaseActivity {
    /**
     * Kept as a field because doSuccess needs the same service instance to read the URL.
     */
    WebView webView;
    RegisterService service;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // initView runs first so webView exists when the reply arrives.
        getConditions();
    }

    public void initView() {
        setContentView(R.layout.activity_register_tc);
        setupToolbar();
        setTitle(R.string.terms_conditions_nav);
        webView = (WebView) findViewById(R.id.webview);
        // JavaScript is enabled before any page loads.
        webView.getSettings().setJavaScriptEnabled(true);
    }

    public void getConditions() {
        service = new RegisterService(this);
        service.registerConditions();
    }

    @Override
    public void doSuccess(String json, String action) {
        String url = service.urlConditions(json);
        webView.loadUrl(url);
    }
}
