package com.norrador.taxidispatch.custom;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norrador.taxidispatch.Common;

/**
 * WebViewClient that also drives the optional back, forward, scroll-up and spinner views. The
 * WebView is not passed in: it is captured on the first onPageFinished, so the buttons do nothing
 * until a page has finished.
 */
public class MyWebViewClient extends WebViewClient implements View.OnClickListener {
    /******************************
     *             Members
     ******************************/
    // -- Navigation Views --
    private final View _vBack;
    private final View _vForward;
    private final View _vScrollUp;
    private final View _vSpinner;
    private final String _url;
    private final boolean _bOverrideUrl;

    // -- WebView --
    private WebView _webView = null;

    /******************************
     *        Nested Classes
     ******************************/
    public static final class ClientInput {
        /**
         * Builder for the constructor. Any view left null is simply not used.
         */
        private View _vBack = null;
        private View _vForward = null;
        private View _vSpinner = null;
        private View _vScrollUp = null;
        private String _url = null;
        /**
         * true makes shouldOverrideUrlLoading block every url except the base url and its
         * form-confirm variant.
         */
        private boolean _bOverrideUrl = true;

        private ClientInput() {
            // Do nothing
        }

        public static ClientInput newInstance() {
            return new ClientInput();
        }

        public ClientInput navButtons(View vBack, View vForward) {
            _vBack = vBack;
            _vForward = vForward;
            return this;
        }

        public ClientInput scrollUpButton(View vScrollUp) {
            _vScrollUp = vScrollUp;
            return this;
        }

        public ClientInput spinner(View vSpinner) {
            _vSpinner = vSpinner;
            return this;
        }

        public ClientInput baseUrl(String url) {
            _url = url;
            return this;
        }

        public ClientInput overrideNavigation(boolean bOverride) {
            _bOverrideUrl = bOverride;
            return this;
        }
    }

    /******************************
     *           Methods
     ******************************/
    /**
     * Constructor
     *
     * @param input Input object which contains initial configuration
     */
    public MyWebViewClient(ClientInput input) {
        // -- Parse Inputs --
        _vBack = input._vBack;
        _vForward = input._vForward;
        _vScrollUp = input._vScrollUp;
        _vSpinner = input._vSpinner;
        _url = input._url;
        _bOverrideUrl = input._bOverrideUrl;

        // Assign OnClick Listeners
        if (_vBack != null) {
            _vBack.setOnClickListener(this);
            // Back and forward start hidden until a finished page shows whether there is history.
            _vBack.setVisibility(View.INVISIBLE);
        }
        if (_vForward != null) {
            _vForward.setOnClickListener(this);
            _vForward.setVisibility(View.INVISIBLE);
        }
        if (_vScrollUp != null) {
            _vScrollUp.setOnClickListener(this);
        }

        // -- Initialize Spinner --
        if (_vSpinner != null) {
            // Shown from construction until a matching page finishes loading.
            _vSpinner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Implementation for OnClickListener
     *
     * @param v The view clicked
     */
    @Override
    public void onClick(View v) {
        // Dispatch is by identity. A view passed for two roles only triggers the first matching
        // branch.
        if (v == _vBack) {
            navBack();
        }
        else if (v == _vForward) {
            navForward();
        }
        else if (v == _vScrollUp) {
            scrollUp();
        }
    }

    /**
     * Called when resource requests are loaded.
     *
     * @param url The URL of the resource that has been loaded.
     */
    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        Common.logMessage("++ WebViewClient.onLoadResource: " + url);
    }

    /**
     * Called when the browser has finished loading a page.
     *
     * @param url The URL of the page that was loaded.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Common.logMessage("++ WebViewClient.onPageFinished: " + url, true);

        // -- Set as webView, if not set yet --
        if (_webView == null) {
            _webView = view;
        }

        // -- Turn off spinner --
        if (_vSpinner != null && (_url == null || url.equals(_url))) {
            _vSpinner.setVisibility(View.GONE);
        }

        // -- Update Views --
        updateNavigationViews();
    }

    /**
     * Report an error as the WebView encounters it.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Common.logMessage("++ WebViewClient.onReceivedError - code: " + errorCode + ", description: " + description, true);
    }

    /**
     * Report web resource loading error to the host application.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        Common.logMessage("++ WebViewClient.onReceivedError - request: " + request + ", error: " + error, true);
    }

    /**
     * Notify the host application of an HTTP error loading a resource.
     */
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        Common.logMessage("++ WebViewClient.onReceivedHttpError - request: " + request + ", error: " + errorResponse, true);
    }

    /**
     * Notify the host application that an SSL error occurred while loading a resource.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The base class cancels the load on SSL errors. This override only adds logging.
        super.onReceivedSslError(view, handler, error);
        Common.logMessage("++ WebViewClient.onReceivedSslError - error: " + error, true);
    }

    /**
     * Give the host application a chance to take over the control when a new url is about to be loaded
     * in the current WebView.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Common.logMessage("++ WebViewClient.shouldOverrideUrlLoading: " + url);
        // Returning false lets the WebView load the url itself. The base url and the base url
        // followed by "?usp=form_confirm" are always allowed.
        if (url != null) {
            // -- Base Url --
            if (url.equals(_url)) return false;

            // -- Url with Google Form Confirm --
            if (url.equals(_url + "?usp=form_confirm")) return false;
        }
        // Every other url is decided by the flag: true stops it from loading in this WebView,
        // false lets it load.
        return _bOverrideUrl;
    }

    /**
     * Attempts to go back a page
     */
    private void navBack() {
        try {
            if (_webView != null) _webView.goBack();
        }
        catch (Exception e) {
            Common.logError(e, "MyWebViewClient.navBack");
        }
    }

    /**
     * Attempts to go forward a page
     */
    private void navForward() {
        try {
            if (_webView != null) _webView.goForward();
        }
        catch (Exception e) {
            Common.logError(e, "MyWebViewClient.navForward");
        }
    }

    /**
     * Attempts to scroll to the top
     */
    private void scrollUp() {
        try {
            if (_webView != null) _webView.scrollTo(0,0);
        }
        catch (Exception e) {
            Common.logError(e, "MyWebViewClient.scrollUp");
        }
    }

    /**
     * Updates the views associated with navigation
     */
    private void updateNavigationViews() {
        try {
            // Before the first onPageFinished, _webView is null and no view is touched.
            if (_webView != null) {
                // -- Back Button --
                if (_vBack != null) {
                    if (_webView.canGoBack()) _vBack.setVisibility(View.VISIBLE);
                    else _vBack.setVisibility(View.INVISIBLE);
                }

                // -- Next Button --
                if (_vForward != null) {
                    if (_webView.canGoForward()) _vForward.setVisibility(View.VISIBLE);
                    else _vForward.setVisibility(View.INVISIBLE);
                }

                // -- Scroll Up Button --
                if (_vScrollUp != null) {
                    // Becomes visible after the first finished page and is never hidden again
                    // here.
                    _vScrollUp.setVisibility(View.VISIBLE);
                }
            }
        }
        catch (Exception e) {
            Common.logError(e, "MyWebViewClient.updateNavigationViews");
        }
    }
}
