/*
 * Activity that loads a URL passed in its intent into a WebView under a title bar, with a spinner
 * shown during the load. onCreate inflates the layout and finds the spinner, which initialize
 * needs. initialize then sets the title, configures the WebView and starts loading. The inner
 * client keeps navigation inside this WebView, hides the spinner and shows btnAccept when a page
 * finishes, and cancels loads on SSL errors. optionClicked sets the terms flag in ApplicationData
 * and calls its startApp.
 */
package com.zaltato.customviews;

import android.graphics.PorterDuff;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zaltato.data.AppConstant;
import com.zaltato.data.ApplicationData;
import com.norsalio.zaltato.R;

public class CustomWebView extends AppCompatActivity {
    private String title;
    private String url;

    private ApplicationData appData;

    private WebView webview;
    private ProgressBar progress;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_custom_web_view);
        progress = findViewById(R.id.progress);
        initialize();
    }


    private void initialize() {
        appData = ApplicationData.getSharedInstance();
        progress.setVisibility(View.GONE);
        // The header color is multiplied into the spinner's indeterminate drawable to tint it.
        progress.getIndeterminateDrawable()
                .setColorFilter(ContextCompat.getColor(this, R.color.header_bgr_color),
                        PorterDuff.Mode.MULTIPLY);

        title = getIntent().getStringExtra(AppConstant.KEY_TITLE);
        // A missing or empty title extra falls back to the app name.
        if (title == null || title.length() <= 0) {
            title = getString(R.string.app_name);
        }
        ((TextView) findViewById(R.id.txtTitle)).setText(title);

        url = getIntent().getStringExtra(AppConstant.KEY_URL);
        webview = findViewById(R.id.webView);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.getSettings().setSaveFormData(true);
        webview.setWebViewClient(new HelloWebViewClient());
        webview.loadUrl(url);
        showProgressDialog();
    }

    /**
     * Back finishes the activity directly instead of stepping back through the WebView's history.
     */
    @Override
    public void onBackPressed() {
        closeScreen();
    }

    private void closeScreen() {
        finish();
    }


    public void optionClicked(View view) {
        appData.setIsTermsAccepted(true);
        appData.startApp(CustomWebView.this);
    }

    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView the app handled the link, which it does by loading
            // it here instead of in another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            cancelProgressDialog();
            // The button appears after every finished page, including pages reached by following
            // links.
            findViewById(R.id.btnAccept).setVisibility(View.VISIBLE);

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // cancel declines the certificate error, so the page that raised it does not load.
            handler.cancel();
        }
    }


    private void showProgressDialog() {
        progress.setVisibility(View.VISIBLE);
    }

    private void cancelProgressDialog() {
        progress.setVisibility(View.GONE);
    }


    @Override
    protected void onDestroy() {

        cancelProgressDialog();
        super.onDestroy();

    }
}
