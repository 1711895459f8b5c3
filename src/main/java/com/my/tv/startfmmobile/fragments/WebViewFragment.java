/*
 * Shows a web page whose address arrives in the "req_url" argument, between a top bar and a bottom
 * bar with "more" selected. onCreate reads the address into url. onCreateView then binds the views
 * and calls setupWebView. For a non-empty url, setupWebView loads the page with JavaScript, DOM
 * storage and autoplay enabled, and attaches WebPageClient, which shows the progress bar while a
 * page loads and hides it when the page finishes.
 */
package com.my.tv.startfmmobile.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ae.admedia.qurankareem.R;

import com.my.tv.startfmmobile.config.DebugLog;

import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

public class WebViewFragment extends Fragment {
    private PageBottomView pageBottomView;
    /**
     * Refreshed once, when the views are bound.
     */
    private PageTopView pageTopView;

    //Views
    private WebView webView;
    private ProgressBar progressBar;

    //Params
    private String url;

    public WebViewFragment() {
    }

    /**
     * The single parameter is stored under "req_url" and becomes url in onCreate.
     */
    public static WebViewFragment newInstance(String param1) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("req_url", param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * url must be non-null here, because equalsIgnoreCase is called on it.
     */
    private void setupWebView() {
        String weburl = url;
        DebugLog.log("weburl_", String.valueOf(weburl));

        // An empty url keeps the WebView hidden and the progress bar showing, and nothing in this
        // fragment changes that state afterwards.
        if (!weburl.equalsIgnoreCase("")){
            webView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            webView.loadUrl(weburl);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            // Lets page audio and video start without a tap from the user.
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            webView.setHorizontalScrollBarEnabled(false);

            WebSettings settings = webView.getSettings();
            settings.setLoadWithOverviewMode(true);
            settings.setAllowContentAccess(true);
            // Together with overview mode, pages are laid out at their own viewport width and
            // zoomed out to fit the screen.
            settings.setUseWideViewPort(true);
            settings.setDomStorageEnabled(true);

            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(new WebPageClient());
        }
        else{
            webView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles the fragment's shared progressBar from page-load events.
     */
    private class WebPageClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view1, String url1) {
            // Every navigation is loaded into this same WebView through loadUrl.
            view1.loadUrl(url1);
            return super.shouldOverrideUrlLoading(view1, url1);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
    }

    private void bindViews(View rootView) {
        webView = rootView.findViewById(R.id.webView);
        progressBar = rootView.findViewById(R.id.progressBar);
        TextView errorText = rootView.findViewById(R.id.text_error);

        pageTopView = rootView.findViewById(R.id.page_top_view);
        pageTopView.refresh();

        pageBottomView = rootView.findViewById(R.id.page_bottom_view);
        // Marks the "more" entry as selected. release and refresh in onPause and onResume then
        // keep the bottom bar in step with the fragment's visibility.
        pageBottomView.setSelected(pageBottomView.moreButton);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_web_view, container, false);
        bindViews(rootView);
        setupWebView();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity mainActivity = (MainActivity) getActivity();

        if (getArguments() != null) {
            url = getArguments().getString("req_url");
        }
    }

    @Override
    public void onPause() {
        pageBottomView.release();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        pageBottomView.refresh();
    }
}
