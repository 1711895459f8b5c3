/*
 * Drives FetchTask directly against the backend, which is started once for the class. Each call
 * builds a Recorder that captures the listener callbacks, runs the task with execute().get, then
 * idles the main looper so the callbacks posted there are recorded. The tests check that a GET and
 * a multipart form POST reach onResponse. They check that a fresh cached response is served for
 * one URL but not for a URL on the excluded list. They also check that an unserved path becomes
 * the no-internet error message.
 */
package com.my.tv.startfmmobile.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import ae.admedia.qurankareem.R;

import com.my.tv.startfmmobile.database.AppRepository;
import com.my.tv.startfmmobile.model.UrlModel;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubbackend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class FetchTaskTest {

    /** Records what FetchTask hands the listener. */
    static class Recorder implements FetchTask.FetchListener {
        /**
         * The body returned from getRequestBody; null for the calls made with no body.
         */
        RequestBody body;
        String response;
        String error;
        boolean started;
        boolean completed;

        public void onLoadingStarted() { started = true; }
        public void onResponse(String response) { this.response = response; }
        /**
         * A new map on each call holding Accept: application/json, as FetchTask asks the listener
         * for headers.
         */
        public HashMap<String, String> getHeaders() {
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Accept", "application/json");
            return headers;
        }
        public void onError(String errorMsg) { error = errorMsg; }
        public void onComplete() { completed = true; }
        public RequestBody getRequestBody() { return body; }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() {
        // Started once before all tests in the class; every fetch below goes to its hosts.
        StubBackend.start();
    }

    private Recorder fetch(int type, String url, RequestBody body) throws Exception {
        Recorder recorder = new Recorder();
        recorder.body = body;
        // get blocks for up to 30 seconds until the background work ends; otherwise it throws
        // TimeoutException.
        new FetchTask(context, type, url, null, recorder).execute().get(30, TimeUnit.SECONDS);
        // Listener callbacks are posted to the main looper, which Robolectric doesn't run on its
        // own, so idling delivers them before the recorder is read.
        shadowOf(Looper.getMainLooper()).idle();
        return recorder;
    }

    @Test
    public void getAndMultipartPostReachTheListener() throws Exception {
        Recorder get = fetch(11011, "https://content.example/api/get-quran-parts", null);
        assertTrue(get.started && get.completed);
        // The response text is the assertion message, so a failure prints what came back.
        assertTrue(get.response, get.response.contains("part_"));

        RequestBody form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("name", "Sara").addFormDataPart("email", "sara@mail.example")
                .addFormDataPart("telephone", "0501234567890").addFormDataPart("contact_type", "Inquiry")
                .addFormDataPart("message", "Hello").build();
        // Type 11111 with the form as its body; the response must echo the submitted name field.
        Recorder post = fetch(11111, "https://station.example/quran/contact_send_api?key=YOUR_API_KEY", form);
        assertTrue(post.completed);
        assertNull(post.error);
        assertTrue(post.response, post.response.contains("Sara"));
    }

    @Test
    public void freshCacheServesOnlyUrlsOutsideTheExcludedList() throws Exception {
        String cachedUrl = "https://content.example/api/cached-elsewhere";
        String excludedUrl = "https://stats.service.example/analytics/index.php/plus/getchanneldetails?channel_id=1";
        // Both URLs get a cached response stamped now, so only the exclusion decides whether the
        // cache is used.
        for (String url : new String[]{cachedUrl, excludedUrl}) {
            UrlModel cached = new UrlModel();
            cached.setUrl(url);
            cached.setResponse("{\"cached\":true}");
            cached.setLastUpdatedTime(System.currentTimeMillis());
            AppRepository.getInstance(context).insertUrlModel(cached);
        }

        Recorder fromCache = fetch(11011, cachedUrl, null);
        assertEquals("{\"cached\":true}", fromCache.response);
        assertTrue(fromCache.completed);

        // The excluded URL goes to the network even though a fresh entry exists for it.
        Recorder fromNetwork = fetch(11011, excludedUrl, null);
        assertNotEquals("{\"cached\":true}", fromNetwork.response);
    }

    @Test
    public void statusOtherThan200403422GivesTheNoInternetMessage() throws Exception {
        // A path the backend doesn't serve gives no response, and the no-internet string as the
        // error.
        Recorder missing = fetch(11011, "https://content.example/api/no-such-path", null);
        assertNull(missing.response);
        assertEquals(context.getString(R.string.str_error_no_internet), missing.error);
    }
}
