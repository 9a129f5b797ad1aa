/*
 * Hosts a WebView that loads the login page named in the intent and watches each navigation for a
 * redirect carrying access_token, refresh_url and env. When such a redirect appears, it builds an
 * SdkCredential, saves the values in LocalPreferences for the chosen environment, posts the
 * credential on RxBus and finishes. Back is disabled, so this redirect is the only way the screen
 * closes itself. The loader follows each page load.
 */
package com.milador.payment.paypalhere;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.hwangjr.rxbus.RxBus;
import com.paypal.paypalretailsdk.SdkCredential;
import com.milador.R;
import com.milador.util.App;

import java.util.Set;

public class PaypalHereWebViewActivity extends AppCompatActivity {

    private ProgressDialog loader;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(App.getApp().setLocale(newBase));
    }

    /**
     * Leaving this empty means the activity ends only through finish in sendResult.
     */
    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }

    @Override
    protected void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paypalhere_webview);
        this.loader = new ProgressDialog(this);
        loader.setIndeterminate(true);
        loader.setTitle(getString(R.string.app_name));
        loader.setMessage(getString(R.string.please_wait));
        loader.setCancelable(false);
        // When the extras are missing, isSandBox defaults to false and isLive to true, so the live
        // environment is assumed.
        startWebView(getIntent().getStringExtra("url"), getIntent().getBooleanExtra("isSandBox", false), getIntent().getBooleanExtra("isLive", true));
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void startWebView(String url, final boolean isSandBox, final boolean isLive) {
        WebView webView = findViewById(R.id.wvPaypalHere);
        webView.getSettings().setJavaScriptEnabled(true);
        // Gives the page focus so its input fields can take keyboard input.
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Paired with onPageStarted, so the loader stays up for exactly the span of each
                // page load.
                loader.dismiss();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loader.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                Uri parsedUri = Uri.parse(url);
                Set<String> paramNames = parsedUri.getQueryParameterNames();
                for (String key : paramNames) {
                    parsedUri.getQueryParameter(key);
                }
                // All conditions must hold: the fixed prefix plus all three parameters. For
                // example, a redirect with the prefix but no env parameter returns false, and the
                // WebView loads it normally.
                if (url != null && url.startsWith("retailsdksampleapp://oauth?access_token=") && paramNames.contains("access_token") && paramNames.contains("refresh_url") && paramNames.contains("env")) {
                    String token = parsedUri.getQueryParameter("access_token");
                    String refreshUrl = parsedUri.getQueryParameter("refresh_url");
                    String env = parsedUri.getQueryParameter("env");
                    SdkCredential sdkCredential = new SdkCredential(env, token);
                    sdkCredential.setTokenRefreshCredentials(refreshUrl);
                    // If neither flag is true, nothing is stored or posted, and the view is still
                    // hidden.
                    if (isSandBox) {
                        LocalPreferences.storeSandboxMidTierCredentials(PaypalHereWebViewActivity.this, token, refreshUrl, env);
                        sendResult(sdkCredential);
                    } else if (isLive) {
                        LocalPreferences.storeLiveMidTierCredentials(PaypalHereWebViewActivity.this, token, refreshUrl, env);
                        sendResult(sdkCredential);
                    }
                    // Returning true keeps the WebView from loading the redirect itself; the view
                    // is hidden so no blank page shows before finish.
                    webView.setVisibility(View.GONE);
                    return true;
                } else {
                    return false;
                }
            }
        });
        webView.loadUrl(url);
    }

    private void sendResult(SdkCredential credential) {
        // Posts under the tag PaypalHere subscribes to, then closes this screen.
        RxBus.get().post("message_paypal_here_result", credential);
        finish();
    }
}
