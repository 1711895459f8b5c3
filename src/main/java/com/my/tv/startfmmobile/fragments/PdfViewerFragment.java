/*
 * Shows a PDF, passed in as a BookmarkItem argument, in a PDFView and keeps the reader's page in
 * step with the app repository. initPdf picks the starting page and loads the file from the cache
 * directory. If the file is not there, it first downloads it with PdfDownloadTask, whose
 * onPostExecute hands the file to loadPdf. Page changes update currentPage, which the bookmark
 * check, the bookmark toggle, the share task and onPause all read. Sharing needs write-storage
 * permission; it renders the current page with PdfRenderer into an image file under external
 * storage and sends it through a FileProvider URI.
 */
package com.my.tv.startfmmobile.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import ae.admedia.qurankareem.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.database.AppRepository;
import com.my.tv.startfmmobile.model.BookmarkItem;
import com.my.tv.startfmmobile.model.BookmarkModel;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;
import com.my.tv.startfmmobile.config.DebugLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Must be hosted by a MainActivity, because onCreate casts getActivity() to it and any other host
 * throws ClassCastException there.
 */
public class PdfViewerFragment extends Fragment {

    private MainActivity activity;
    private PDFView pdfView;
    private PageTopView topView;
    private PageBottomView bottomView;
    private BookmarkItem pdfItem;
    /**
     * Read from the "req_url" argument; initPdf compares it, ignoring case, with "from_bookmark"
     * to decide where the starting page comes from.
     */
    private String sourceTag;
    /**
     * Zero-based page index as PDFView reports it; it stays 0 until initPdf looks up a saved page,
     * and it is the value saved on pause, bookmarked and shared.
     */
    private int currentPage = 0;
    private Parcelable parcelableArg;
    private ImageView bookmarkButton;
    private ImageView shareButton;
    /**
     * Bound to the looper of the thread that constructs the fragment; bookmarkCheckRunnable is
     * posted to it with a one-second delay.
     */
    private Handler handler = new Handler();
    /**
     * Kept so a running download can be cancelled before a new one starts, and again in onDestroy.
     */
    private AsyncTask<Void, Integer, Void> downloadTask;

    /**
     * Both values go into the argument bundle, so they survive the system recreating the fragment;
     * onCreate reads them back with the same keys.
     */
    public static PdfViewerFragment newInstance(String sourceTag, Parcelable parcelable) {
        PdfViewerFragment fragment = new PdfViewerFragment();
        Bundle args = new Bundle();
        args.putString("req_url", sourceTag);
        args.putParcelable("parcelable", parcelable);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
        if (getArguments() != null) {
            sourceTag = getArguments().getString("req_url");
            parcelableArg = getArguments().getParcelable("parcelable");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pdfviewer, container, false);
        // bindViews must run before initPdf, since initPdf uses bottomView and, through loadPdf,
        // pdfView.
        bindViews(rootView);
        initPdf();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        bottomView.refresh();

    }

    @Override
    public void onPause() {
        bottomView.release();

        DebugLog.log("download123_onPause_pdfModel", pdfItem + "");
        // Saving the page on each pause lets the next non-bookmark open resume here, because
        // initPdf asks the repository for this same stored page.
        if (pdfItem != null) {
            DebugLog.log("download123_onPause_currentlySelectedPage", currentPage + "");
            pdfItem.setCurrentlySelectedPage(currentPage);
            AppRepository.getInstance(activity).updatePdfModel(pdfItem);
        }
        super.onPause();
    }

    private void initPdf() {
        bottomView.setSelected(bottomView.prayerButton);

        // An argument that is not a BookmarkItem, null included, leaves the viewer empty and
        // pdfItem null, which turns bookmarking, sharing and the save on pause into no-ops.
        if (PdfViewerFragment.this.parcelableArg instanceof BookmarkItem) {

            PdfViewerFragment.this.pdfItem = (BookmarkItem) PdfViewerFragment.this.parcelableArg;
            if (!TextUtils.isEmpty(pdfItem.getUrl())) {
                // Takes the last path segment as the cache file name; for example, a URL ending in
                // "/docs/book.pdf" gives "book.pdf". A URL with no '/' is used whole, since
                // lastIndexOf returns -1 and substring(0) follows.
                String fileName = pdfItem.getUrl().substring(pdfItem.getUrl().lastIndexOf('/') + 1);
                DebugLog.log("download123_fileName", String.valueOf(fileName));
                // Names without ".pdf" anywhere in them stop here, and nothing is loaded.
                if (fileName.contains(".pdf")) {
                    String onlyName = fileName.replace(".pdf", "");
                    DebugLog.log("download123_onlyName", String.valueOf(onlyName));

                    // PdfDownloadTask and PdfPageShareTask rebuild this same cache path from the
                    // same URL, so all three agree on where the file lives.
                    File outputFile = new File(activity.getCacheDir(), fileName);

                    // Coming from a bookmark, the page stored in the item is used directly;
                    // otherwise the repository is asked for the last page saved for this id and
                    // name.
                    if (!TextUtils.isEmpty(sourceTag) && sourceTag.equalsIgnoreCase("from_bookmark")) {
                        currentPage = pdfItem.getCurrentlySelectedPage();
                    } else {
                        currentPage = AppRepository.getInstance(activity).getCurrentlySelectedPdfPageNumber(pdfItem.getId(), pdfItem.getName());
                    }

                    DebugLog.log("download123_currentlySelectedPage", String.valueOf(currentPage));
                    DebugLog.log("download123_exists1111", String.valueOf(outputFile.exists()));
                    // A cached file is loaded at once and taken as complete; the download's
                    // IOException handling and onCancelled delete partial files so that this check
                    // stays meaningful.
                    if (outputFile.exists()) {
                        loadPdf(outputFile);
                    } else {
                        // download the file
                        if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
                            downloadTask.cancel(true);
                        }
                        // execute() uses AsyncTask's default serial executor, so the new task
                        // starts only after any earlier task on that executor has finished.
                        downloadTask = new PdfDownloadTask(pdfItem.getUrl(), fileName).execute();
                    }

                }
            }
        }
    }

    private void loadPdf(File file) {
        // The download task passes null when the URL is malformed, the status is neither 200 nor
        // 301, or an IOException occurred; in those cases nothing is shown.
        if (file != null) {
            DebugLog.log("download123_getAbsolutePath", String.valueOf(file.getAbsolutePath()));
            PDFView.Configurator configurator = pdfView.fromFile(file);

            // Opens at the page chosen in initPdf; both currentPage and defaultPage are
            // zero-based.
            configurator.defaultPage(currentPage);
            configurator.enableSwipe(true);

            // on Load Complete
            configurator.onLoad(new OnLoadCompleteListener() {
                @Override
                public void loadComplete(int i) {
                    DebugLog.log("download123_onPageError", "loadComplete");
                }
            });

            // on Page Changed
            configurator.onPageChange(new OnPageChangeListener() {
                @Override
                public void onPageChanged(int page, int pageCount) {
                    DebugLog.log("download123_currentlySelected_page111", page + "");
                    currentPage = page;
                    // Each change restarts a one-second timer, so during fast swiping the
                    // repository is queried only once a page has stayed in view for a second.
                    handler.removeCallbacks(bookmarkCheckRunnable);
                    handler.postDelayed(bookmarkCheckRunnable, 1000);
                }
            });

            // on Draw
            configurator.onDraw(new OnDrawListener() {
                @Override
                public void onLayerDrawn(Canvas canvas, float v, float v1, int i) {

                }
            });

            // on Error
            configurator.onPageError(new OnPageErrorListener() {
                @Override
                public void onPageError(int i, Throwable throwable) {
                    DebugLog.log("download123_onPageError", "onPageError");
                    DebugLog.log("download123_onPageError", String.valueOf(throwable.getMessage()));
                }
            });

            // call load here
            configurator.load();
        }
    }

    /**
     * Sets the bookmark button's selected state from whether the repository holds a bookmark for
     * this item's id, name and current page; the click listener reads that state to choose between
     * delete and save.
     */
    Runnable bookmarkCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (pdfItem != null) {
                BookmarkModel pdfBookmarkModel = AppRepository.getInstance(activity).getBookmark(pdfItem.getId(), pdfItem.getName(), currentPage);
                DebugLog.log("bookmark123_pdfBookmarkModel.runnable", pdfBookmarkModel);
                bookmarkButton.setSelected(pdfBookmarkModel != null);
            }
        }
    };

    private void bindViews(View viewRoot) {
        pdfView = viewRoot.findViewById(R.id.pdfView);
        ProgressBar progressBar = viewRoot.findViewById(R.id.progressBar);
        TextView errorView = viewRoot.findViewById(R.id.text_error);
        topView = viewRoot.findViewById(R.id.page_top_view);
        bottomView = viewRoot.findViewById(R.id.page_bottom_view);
        bookmarkButton = viewRoot.findViewById(R.id.img_bookmark);
        shareButton = viewRoot.findViewById(R.id.img_share);

        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.log("bookmark123_click_pdfModel", pdfItem);
                if (pdfItem != null) {

                    DebugLog.log("bookmark123_img_bookmark.isSelected", bookmarkButton.isSelected());
                    // The selected state stands for "this page is bookmarked"; the delayed check
                    // sets it, and this listener flips it right after each repository change.
                    if (bookmarkButton.isSelected()) {
                        AppRepository.getInstance(activity).deleteBookmark(pdfItem.getId(), pdfItem.getName(), currentPage);
                        bookmarkButton.setSelected(false);
                    } else {
                        // The new bookmark copies the open item's id, name and URL plus the
                        // zero-based current page, the same key that the check and the delete use.
                        BookmarkModel pdfBookmarkModel = new BookmarkModel();
                        pdfBookmarkModel.setName(pdfItem.getName());
                        pdfBookmarkModel.setId(pdfItem.getId());
                        pdfBookmarkModel.setUrl(pdfItem.getUrl());
                        pdfBookmarkModel.setCurrentlySelectedPage(currentPage);

                        DebugLog.log("bookmark123_pdfBookmarkModel.onClick", pdfBookmarkModel);
                        AppRepository.getInstance(activity).saveBookmark(pdfBookmarkModel);
                        bookmarkButton.setSelected(true);
                    }
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image is written to external storage, so the task starts only with write
                // permission; otherwise a request is made and the grant path in
                // onRequestPermissionsResult starts the same task.
                if (hasStoragePermission()) {
                    if (pdfItem != null) {
                        new PdfPageShareTask(pdfItem.getUrl(), currentPage).execute();
                    }
                } else {
                    requestStoragePermission();
                }
            }
        });

        topView.actionButton.setVisibility(View.VISIBLE);
        topView.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainActivity again with req_frag set to 30; what that value opens is
                // decided there.
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("req_frag", 30);
                activity.startActivity(intent);
            }
        });

        topView.refresh();
        bottomView.setSelected(bottomView.prayerButton);
    }

    public boolean hasStoragePermission() {
        boolean hasPermission = false;
        // checkSelfPermission is only called on API 23 and up, where runtime permissions apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasPermission = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
        return hasPermission;
    }

    public void requestStoragePermission() {
        try {
            // 1001 is the code that onRequestPermissionsResult matches; requesting through the
            // activity delivers the result to the activity's own callback.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1001);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1001:
                // An empty grantResults array, as when the request is dismissed, counts as denied
                // and shows the permission toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (pdfItem != null) {
                        new PdfPageShareTask(pdfItem.getUrl(), currentPage).execute();
                    }
                } else {
                    Toast.makeText(activity, activity.getString(R.string.str_please_give_permisson), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Renders one page of the cached PDF to a bitmap off the main thread and writes it to a
     * timestamped file under a folder in external storage; onPostExecute then offers it through a
     * share chooser.
     */
    private class PdfPageShareTask extends AsyncTask<Void, Void, Void> {

        String pdfPath = null;
        /**
         * Zero-based index for PdfRenderer.openPage; an index outside the document makes openPage
         * throw, the catch logs it, and imageFile stays null, so nothing is shared.
         */
        int pageNumber = 0;
        private ProgressDialog progressDialog;
        private File imageFile;

        public PdfPageShareTask(String pdfPath, int pageNumber) {
            this.pdfPath = pdfPath;
            this.pageNumber = pageNumber;
            DebugLog.log("pdf111_page_no", pageNumber);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(activity.getString(R.string.str_loading));
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                DebugLog.log("share123_try", "try");

                // Derives the same cache file name as initPdf, so only an already downloaded PDF
                // can be shared; if the file is missing, open throws and nothing is shared.
                String fileName = pdfPath.substring(pdfPath.lastIndexOf('/') + 1);
                File outputFile = new File(activity.getCacheDir(), fileName);
                DebugLog.log("share123_pdfFile", String.valueOf(outputFile.getAbsolutePath()));

                ParcelFileDescriptor parcelFileDescriptor = ParcelFileDescriptor.open(outputFile, ParcelFileDescriptor.MODE_READ_ONLY);
                //PdfRenderer lets us to "open" a PDF file
                PdfRenderer pdfRenderer = new PdfRenderer(parcelFileDescriptor);
                //Open the requested page
                DebugLog.log("share123_default_page", pageNumber);
                PdfRenderer.Page rendererPage = pdfRenderer.openPage(pageNumber);
                //Return the width and height as in the PDF file
                int rendererPageWidth = rendererPage.getWidth();
                int rendererPageHeight = rendererPage.getHeight();
                //Create the bitmap to use to render the page
                Bitmap bitmap = Bitmap.createBitmap(rendererPageWidth, rendererPageHeight, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bitmap);
                // Filled white first because render only paints page content, and untouched pixels
                // would otherwise stay transparent in the saved image.
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(bitmap, 0, 0, null);
                //Now render the page into the bitmap
                rendererPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

                // The folder under the external storage root is created when missing;
                // deleteTempFile tries to remove it in onDestroy.
                String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Quraan";

                File dir = new File(imagePath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The millisecond timestamp gives each share its own file name.
                imageFile = new File(imagePath, System.currentTimeMillis() + ".png");

                DebugLog.log("share123_imagePath", imageFile);
                DebugLog.log("share123_imagePath.exists", imageFile.exists());

                FileOutputStream out = new FileOutputStream(imageFile);
                // bit map compress
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();

                rendererPage.close();
            } catch (Exception e) {
                DebugLog.log("share123_exception", e);
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // imageFile is set only after the page was opened and rendered, so a failure before
            // that point shares nothing.
            if (pdfItem != null && imageFile != null) {
                // The authority is the package name plus ".provider"; getUriForFile throws unless
                // a FileProvider with that authority covers this folder.
                Uri imagePath_uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName()
                        + ".provider", imageFile);
                DebugLog.log("share123_imagePath_uri", imagePath_uri);

                // Uses currentPage as it stands when the task finishes; adding 1 gives the page
                // number a reader sees, so index 4 appears as "(5)".
                int displayPageNumber = currentPage + 1;
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                String shareMessage = pdfItem.getName() + "(" + displayPageNumber + ")";
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                shareIntent.putExtra(Intent.EXTRA_STREAM, imagePath_uri);
                // Lets the receiving app read the content URI without any storage permission of
                // its own.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share via"));

            }
        }
    }

    /**
     * Streams the URL into the cache directory under fileName and shows percent progress in the
     * dialog; onPostExecute then gives loadPdf the file, or null on failure.
     */
    private class PdfDownloadTask extends AsyncTask<Void, Integer, Void> {
        private String url = "";
        private String fileName = "";
        private ProgressDialog progressDialog;
        private File pdfFile;
        /**
         * Held as a field so the finally block can close it whichever way the loop ends.
         */
        private FileOutputStream outputStream;

        public PdfDownloadTask(String url, String fileName) {
            this.url = url;
            this.fileName = fileName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(activity.getString(R.string.loading) + " %0 ");
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            HttpURLConnection c = null;
            InputStream input = null;
            try {
                URL url = new URL(this.url);
                DebugLog.log("download123_URL_PDF", String.valueOf(this.url));
                c = (HttpURLConnection) url.openConnection();
                c.connect();
                final int status = c.getResponseCode();
                DebugLog.log("download123_status", String.valueOf(status));
                // 301 is accepted alongside 200; HttpURLConnection follows same-protocol redirects
                // by itself, so a 301 seen here is one it did not follow.
                if (status == HttpsURLConnection.HTTP_OK || status == HttpsURLConnection.HTTP_MOVED_PERM) {
                    // Returns -1 when the server sends no length, and the loop then publishes
                    // progress with no value.
                    int lengthOfFile = c.getContentLength();

                    // url.openStream() opens its own connection; c serves only for the status and
                    // length, and both are released in finally.
                    input = new BufferedInputStream(url.openStream(), 8192);

                    pdfFile = new File(activity.getCacheDir(), fileName);
                    DebugLog.log("download123_outputFile", String.valueOf(pdfFile.getAbsolutePath()));
                    DebugLog.log("download123_exists", String.valueOf(pdfFile.exists()));
                    // An existing file skips createNewFile, and FileOutputStream truncates it, so
                    // old bytes do not remain.
                    if (!pdfFile.exists()) {
                        pdfFile.createNewFile();
                    }
                    outputStream = new FileOutputStream(pdfFile.getAbsolutePath());

                    byte data[] = new byte[1024];

                    long total = 0;

                    int count = 0;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        if (lengthOfFile != -1) {
                            // With lengthOfFile 200000 and total 50000, 50000 * 100 / 200000 gives
                            // 25; total is a long, so multiplying by 100 does not overflow for
                            // large files.
                            publishProgress((int) (total * 100 / lengthOfFile));
                        } else {
                            // Called with no values, onProgressUpdate gets an empty array and
                            // shows the plain loading text.
                            publishProgress();
                        }
                        outputStream.write(data, 0, count);
                    }
                }

            } catch (MalformedURLException e) {
                DebugLog.log("download123_eeeee111111", String.valueOf(e));
                e.printStackTrace();
            } catch (IOException e) {
                DebugLog.log("download123_eeeee222222", String.valueOf(e));
                e.printStackTrace();
                // A download cut off partway leaves no file, so it is neither loaded nor found
                // by the next open, which downloads it again.
                if (pdfFile != null) {
                    pdfFile.delete();
                    pdfFile = null;
                }
            } finally {
                // Whether the download ends or fails, its streams and connection are let go.
                try {
                    if (input != null) input.close();
                    if (outputStream != null) outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (c != null) c.disconnect();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (values.length > 0 && values[0] != -1) {
                // The percent sign comes before the number, so 25 shows as the loading text
                // followed by "%25".
                progressDialog.setMessage(activity.getString(R.string.loading) + "  " + "%" + values[0]);
            } else {
                progressDialog.setMessage(activity.getString(R.string.loading));
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Runs on the main thread after doInBackground; for any failed download pdfFile is
            // null, and loadPdf ignores that.
            loadPdf(pdfFile);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            DebugLog.log("download123_onCancelled", "onCancelled");

            try {
                if (!TextUtils.isEmpty(fileName)) {
                    File tempFile = new File(activity.getCacheDir(), fileName);
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                }

            } catch (Exception e) {

            }
        }

        @Override
        protected void onCancelled(Void aVoid) {
            // AsyncTask's onCancelled(Result) calls the no-argument onCancelled, so super here has
            // already deleted the file, and this pass usually finds none.
            super.onCancelled(aVoid);
            DebugLog.log("download123_onCancelled_void", "onCancelled_void");

            try {
                if (!TextUtils.isEmpty(fileName)) {
                    File tempFile = new File(activity.getCacheDir(), fileName);
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * File.delete removes only an empty directory, so the share folder goes away only once no
     * images remain in it; any failure is ignored.
     */
    private void deleteTempFile() {
        try {
            String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Quraan";
            File dir = new File(imagePath);
            dir.delete();
        } catch (Exception e) {

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        DebugLog.log("share123_onDestroy", "onDestroy");
        deleteTempFile();
        // A download goes on while the screen is paused. Cancelling here triggers the task's
        // onCancelled, which removes the cache file, so the next open downloads it again.
        if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
            downloadTask.cancel(true);
        }
    }
}
