/*
 * Runs one HTTP request off the main thread and reports its outcome to a FetchListener.
 * onPreExecute shows the progress view and calls onLoadingStarted. doInBackground first checks a
 * per-URL response store in AppRepository, for type 11011 only. Otherwise it builds a GET, or a
 * POST for type 11111, with the listener's body and headers, and stores every non-empty accepted
 * body. Success or failure is recorded in resultCode and errorMessage, which onPostExecute reads
 * on the main thread to hide the progress view and call onComplete or onError.
 */
package com.my.tv.startfmmobile.net;

import ae.admedia.qurankareem.R;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.my.tv.startfmmobile.config.DebugLog;
import com.my.tv.startfmmobile.database.AppRepository;
import com.my.tv.startfmmobile.model.UrlModel;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class FetchTask extends AsyncTask<Void, Void, Integer> {
    private final Context context;
    /**
     * Set to 1 once a body has reached onResponse, otherwise 0; because an int defaults to 0, an
     * early exit also counts as a failure.
     */
    int resultCode;
    private final int type;
    private final String url;
    private final View progressView;
    private final FetchListener listener;
    /**
     * Weak handle to the same context; onPostExecute skips all UI and listener work once it has
     * been cleared.
     */
    private WeakReference<Context> contextRef;
    /**
     * Starts empty, so a request rejected before any network step reaches onError with an empty
     * message.
     */
    String errorMessage = "";
    RequestBody requestBody;
    HashMap<String, String> headers;

    public FetchTask(Context context, int type, String url, View progressView, FetchListener listener) {
        this.context = context;
        this.type = type;
        this.url = url;
        this.progressView = progressView;
        this.listener = listener;
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Stamps the stored body with the current time, which the freshness check in doInBackground
     * later compares against.
     */
    private void saveResponse(String url, String responseJson) {
        UrlModel urlModel = new UrlModel();
        urlModel.setUrl(url);
        urlModel.setResponse(responseJson);
        urlModel.setLastUpdatedTime(System.currentTimeMillis());
        AppRepository.getInstance(context).insertUrlModel(urlModel);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // A null URL, type -1 or a URL without "http" returns at once, with resultCode still 0.
        if (url == null || type == -1 || !url.contains("http")) {
            return -1;
        }
        //Check on local database first
        DebugLog.log("response_requestUrl", String.valueOf(url));
        UrlModel cached = AppRepository.getInstance(context).getUrlModel(url);
        DebugLog.log("response_res_catch", String.valueOf(cached));
        // Stored bodies are considered only for type 11011, and only for URLs outside the list
        // below.
        if (cached != null && (type == 11011)) {
            if (url.contains("channel_users/favorite_shows") || url.contains("plus/show")
                    || url.contains("plus/favorites_shows") || url.contains("plus/live_channels")
                    || url.contains("crosssitestats/UpdateOnline") || url.contains("nand/?scope=player&action=completionrate")
                    || url.contains("nand/setResumePosition") || url.contains("plus/getchanneldetails")
                    || url.contains("endpoint/channel_users/favorite_audios") || url.contains("endpoint/channel_users/favorite_shows")
                    || url.contains("crosssitestats/UpdateOnline") || url.contains("&action=live&scope=audio")
                    || url.contains("&scope=audio&action=get_schedule") || url.contains("&scope=audio&action=show&cast=yes&need_ordered_audios=yes&show_id=")
                    || url.contains("endpoint/auth")) {
                // these endpoints are never served from the cache
            } else {
                long lastUpdatedTime = cached.getLastUpdatedTime();
                String responseJson = cached.getResponse();
                DebugLog.log("response_res_currentTimeMillis", String.valueOf(System.currentTimeMillis()));
                DebugLog.log("response_res_difference", String.valueOf((System.currentTimeMillis() - lastUpdatedTime)));

                // A stored body is fresh when its timestamp is set, it is under five minutes
                // (300000 ms) old and its text is non-null. A body saved at t and read at t+299999
                // is served; at t+300000 the network is used again.
                if (lastUpdatedTime != -1 && ((System.currentTimeMillis() - lastUpdatedTime) < (5 * 60 * 1000)) && responseJson != null) {
                    if (listener != null) {
                        listener.onResponse(responseJson);
                    }
                    // A hit skips both the network and the store write, because the listener
                    // already has the body.
                    resultCode = 1;
                    return null;
                }
            }
        }
        DebugLog.log("response_res_further", "response_res_further");


        // Body and headers are fetched from the listener on this background thread.
        if (listener != null) {
            requestBody = listener.getRequestBody();
        }
        if (listener != null) {
            headers = listener.getHeaders();
        }

        Request request;
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        // Only type 11111 sends a POST; every other type, 11011 included, is a GET.
        if (type == 11111) {
            requestBuilder.post(requestBody);
        } else {
            requestBuilder.get();
        }
        if (headers != null) {
            Set s = headers.keySet();
            Iterator it = s.iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                String value = headers.get(key);
                // Headers with a null value are left out.
                if (value != null)
                    requestBuilder.addHeader(key, value);
            }
        }
        request = requestBuilder.build();

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Connect, read and write may each take up to three minutes before the call fails into the
        // catch below.
        clientBuilder.connectTimeout(3, TimeUnit.MINUTES);
        clientBuilder.readTimeout(3, TimeUnit.MINUTES);
        clientBuilder.writeTimeout(3, TimeUnit.MINUTES);

        OkHttpClient client = clientBuilder.build();

        Response response;
        try {

            response = client.newCall(request).execute();

            // A response with no network response or no body counts as an unknown error.
            if (response.networkResponse() != null && response.body() != null) {
                int statusCode = response.networkResponse().code();
                DebugLog.log("response_status", String.valueOf(statusCode));

                // Bodies with status 403 or 422 are delivered and stored just like 200; any other
                // status is reported with the no-internet message.
                if (statusCode == 200 || statusCode == 422 || statusCode == 403) {
                    String responseJson = response.body().string();
                    if (!responseJson.equalsIgnoreCase("")) {
                        DebugLog.log("response_res", responseJson);
                        if (listener != null) {
                            listener.onResponse(responseJson);
                        }
                        // Stored after onResponse returns, whatever the type, so a later 11011
                        // request for this URL can reuse it within five minutes.
                        saveResponse(url, responseJson);
                        resultCode = 1;
                        return -1;
                    } else {
                        resultCode = 0;
                        errorMessage = context.getString(R.string.str_error_json_null);
                    }
                } else {
                    resultCode = 0;
                    errorMessage = context.getString(R.string.str_error_no_internet);
                }
            } else {
                resultCode = 0;
                errorMessage = context.getString(R.string.str_error_unknown);
            }
            // A body not read above is closed, so its connection is let go.
            response.close();
        } catch (Exception e) {
            // Any exception inside the try, including one from onResponse or the store write, ends
            // as a failure with the internal-server-error message.
            resultCode = 0;
            e.printStackTrace();
            DebugLog.log("response_eeeee", String.valueOf(e));
            errorMessage = context.getString(R.string.str_error_internal_server_error);
        }
        return -1;
    }


    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        // Runs only while the context is still reachable.
        if (contextRef.get() != null) {
            if (progressView != null) {
                progressView.setVisibility(View.GONE);
            }
            if (listener != null) {
                if (resultCode == 1) {
                    listener.onComplete();
                } else {
                    if(resultCode != 0){
                        errorMessage = context.getString(R.string.str_error_unknown);
                    }
                    listener.onError(errorMessage);
                }
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
        // Runs on the main thread before doInBackground starts.
        if (listener != null) listener.onLoadingStarted();
    }

    /**
     * getRequestBody, getHeaders and onResponse run on the background thread; onLoadingStarted,
     * onComplete and onError run on the main thread. While the context is reachable, each run ends
     * with exactly one call to onComplete or onError.
     */
    public interface FetchListener {
        void onLoadingStarted();

        void onResponse(String response);

        HashMap<String, String> getHeaders();

        void onError(String errorMsg);

        void onComplete();

        RequestBody getRequestBody();
    }
}
