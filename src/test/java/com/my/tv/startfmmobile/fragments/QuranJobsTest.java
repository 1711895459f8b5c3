/*
 * Runs the Quran jobs end to end. The parts list (screen 29) opens a part in the viewer (screen
 * 18) after its download. The viewer reopens at the last page read, keeps downloading while
 * paused, leaves no file when cut off, saves and removes bookmarks, and shares a rendered page.
 * The bookmarks list (screen 30) opens and deletes saved pages. Parts are built with part(n) and
 * opened through viewer(part) intents. Bookmarks live in the shared AppRepository, so
 * removeBookmarks clears them around every test. pdfServer serves local http parts when a test
 * must control timing or cut a download short.
 */
package com.my.tv.startfmmobile.fragments;

import static com.my.tv.startfmmobile.StartApp.follow;
import static com.my.tv.startfmmobile.StartApp.until;
import static com.my.tv.startfmmobile.fragments.PrayerScreens.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ae.admedia.qurankareem.R;

import com.github.barteksc.pdfviewer.PDFView;
import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.StartApp;
import com.my.tv.startfmmobile.database.AppRepository;
import com.my.tv.startfmmobile.model.BookmarkItem;
import com.my.tv.startfmmobile.model.BookmarkModel;
import com.my.tv.startfmmobile.views.PageTopView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubbackend.StubBackend;

/** Quran parts (29), the PDF viewer (18) and its bookmarks (30), against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class QuranJobsTest {

    /**
     * The same repository instance the app uses, for reading, saving and clearing bookmarks.
     */
    private final AppRepository repository = AppRepository.getInstance(RuntimeEnvironment.getApplication());

    /** The database outlives a test (a static instance): no bookmarks before or after. */
    @Before
    @After
    public void removeBookmarks() {
        // Deleting each stored bookmark by its uid empties the store, whatever an earlier test
        // saved.
        for (BookmarkModel bookmark : repository.getAllBookmarks()) {
            repository.deleteBookmarkByUid(bookmark.getUid());
        }
    }

    /**
     * Part n has id n, name "Part n" and a URL ending in part_n.pdf; the cache file checked later
     * (for example part_1.pdf) has that last path segment as its name.
     */
    private static BookmarkItem part(int n) {
        BookmarkItem part = new BookmarkItem();
        part.setId(String.valueOf(n));
        part.setName("Part " + n);
        part.setUrl("https://content.example/quran/part_" + n + ".pdf");
        return part;
    }

    /**
     * Opens MainActivity straight on the viewer (req_frag 18) with the part as a parcelable extra,
     * without going through the parts list.
     */
    private static Intent viewer(BookmarkItem part) {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("req_frag", 18).putExtra("parcebleModel", part);
    }

    /**
     * A plain-http server on a free port for the viewer's two requests (the status, then the
     * body): once go opens, each gets a 3-page PDF, whole or its first half, as one chunk, then
     * the end of the body if whole, and the connection closes.
     */
    private static ServerSocket pdfServer(boolean whole, CountDownLatch go) throws IOException {
        // The sample PDF is read from under the stub.root system property, or from the working
        // directory when that property is unset.
        byte[] pdf = Files.readAllBytes(Path.of(System.getProperty("stub.root", "."), "stubs/backend/data/pdf/sample_1.pdf"));
        // The half case sends half the bytes: for example, a 10000-byte file sends 5000, so the
        // body is never complete.
        int length = whole ? pdf.length : pdf.length / 2;
        // Port 0 picks a free port; the backlog of 2 fits the viewer's two connections, and the
        // socket is bound to loopback only.
        ServerSocket server = new ServerSocket(0, 2, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            // Exactly two connections are served; a third request would get no answer.
            for (int i = 0; i < 2; i++) {
                try (Socket socket = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Reads the request headers up to the blank line and discards them, because
                    // the reply doesn't depend on the request.
                    for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) { }
                    // Each reply waits for the latch; a latch created with count 0 lets replies go
                    // at once.
                    go.await();
                    OutputStream out = socket.getOutputStream();
                    out.write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n" + Integer.toHexString(length) + "\r\n").getBytes());
                    out.write(pdf, 0, length);
                    // Only the whole body gets the chunk's CRLF and the zero-length last chunk.
                    // The half body stops mid-chunk, and try-with-resources closes the socket, so
                    // the client sees the connection end before the body is complete.
                    out.write((whole ? "\r\n0\r\n\r\n" : "").getBytes());
                } catch (IOException | InterruptedException e) {
                }
            }
        }).start();
        return server;
    }

    private static PDFView pdfView(MainActivity main) {
        PDFView view = main.currentFragment.getView().findViewById(R.id.pdfView);
        // The page count stays 0 until a document is loaded, so a positive count means the
        // download finished and the PDF opened.
        until("the PDF shown", () -> view.getPageCount() > 0);
        return view;
    }

    @Test
    public void aPartOfTheListOpensInTheViewerAfterItsDownload() {
        MainActivity parts = StartApp.open(29, null, null, -1);
        RecyclerView list = parts.currentFragment.getView().findViewById(R.id.recycler_main);
        // The parts list is ready once the adapter holds all 30 parts from the backend.
        until("the parts listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 30);
        assertEquals("Part 1", ((TextView) row(list, 0).findViewById(R.id.pdf_name)).getText().toString());

        row(list, 0).performClick();
        // Tapping a row starts a new activity rather than swapping fragments, so the started
        // intent is taken from the shadow and then followed.
        Intent open = shadowOf(parts).getNextStartedActivity();
        assertEquals(18, open.getIntExtra("req_frag", 0));
        MainActivity main = follow(open);
        // At this point the latest dialog is the download's progress dialog.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, pdfView(main).getPageCount());
        // Its last message shows the full percentage, and the dialog is dismissed once the PDF is
        // shown.
        assertEquals("Loading…  %100", shadowOf(progress).getMessage().toString());
        assertFalse(progress.isShowing());
        // The downloaded part is kept in the cache directory under the URL's file name.
        assertTrue(new File(main.getCacheDir(), "part_1.pdf").isFile());
    }

    @Test
    public void theViewerOpensAtThePageLastReadWithoutASecondDownload() {
        StubBackend.start();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, viewer(part(2))).setup();
        // Moving to page index 1 before destroying the activity gives it a last-read page to
        // store.
        pdfView(first.get()).jumpTo(1);
        // A full teardown, so the second viewer is a new activity that can only get the page from
        // what was stored.
        first.pause().stop().destroy();
        // The first viewer's download dialog, kept to show that the reopened viewer creates no new
        // one.
        Dialog download = ShadowDialog.getLatestDialog();
        assertNotNull(download);

        MainActivity again = follow(viewer(part(2)));
        assertEquals(1, pdfView(again).getCurrentPage());
        // The latest dialog is still the same object, so the second open made no download dialog
        // and used the cached file.
        assertSame(download, ShadowDialog.getLatestDialog());
    }

    /** Paused and back while the server holds the part: the download goes on and shows it. */
    @Test
    public void theDownloadGoesOnWhileTheViewerIsPaused() throws IOException {
        // Holding the server's replies until after pause and resume makes the download span the
        // lifecycle change.
        CountDownLatch go = new CountDownLatch(1);
        try (ServerSocket server = pdfServer(true, go)) {
            BookmarkItem part = part(31);
            // A local http URL on the server's port replaces the part's default URL.
            part.setUrl("http://127.0.0.1:" + server.getLocalPort() + "/quran/part_31.pdf");
            StubBackend.start();
            ActivityController<MainActivity> viewer = Robolectric.buildActivity(MainActivity.class, viewer(part)).setup();
            // Paused and resumed while both requests are still waiting on the latch.
            viewer.pause().resume();
            // The replies are released only now, and the viewer still gets all 3 pages.
            go.countDown();
            assertEquals(3, pdfView(viewer.get()).getPageCount());
        }
    }

    /** A plain http part (no ClassCastException) whose connection drops halfway leaves no file. */
    @Test
    public void aDownloadCutOffHalfwayEndsWithNoFile() throws IOException {
        // A latch that is already open, so half the body is sent at once and the connection
        // closes.
        try (ServerSocket server = pdfServer(false, new CountDownLatch(0))) {
            BookmarkItem part = part(32);
            part.setUrl("http://127.0.0.1:" + server.getLocalPort() + "/quran/part_32.pdf");
            MainActivity main = follow(viewer(part));
            ProgressDialog download = (ProgressDialog) ShadowDialog.getLatestDialog();
            // The dialog closing marks the end of the failed download.
            until("the download's end", () -> !download.isShowing());
            // No partial file is left under the cache name, and the viewer has loaded no pages.
            assertFalse(new File(main.getCacheDir(), "part_32.pdf").exists());
            assertEquals(0, ((PDFView) main.findViewById(R.id.pdfView)).getPageCount());
        }
    }

    @Test
    public void theBookmarkButtonSavesAndRemovesThePageAndTheTopButtonOpensBookmarks() {
        MainActivity main = follow(viewer(part(3)));
        // Page index 2; idling a second of main-looper time runs the viewer's posted work before
        // the bookmark icon is read.
        pdfView(main).jumpTo(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ImageView bookmark = main.findViewById(R.id.img_bookmark);
        assertFalse(bookmark.isSelected());

        bookmark.performClick();
        assertTrue(bookmark.isSelected());
        // The bookmark is looked up by part id, name and the same page index 2 passed to jumpTo.
        assertNotNull(repository.getBookmark("3", "Part 3", 2));
        // A second tap on the selected button removes the same record.
        bookmark.performClick();
        assertNull(repository.getBookmark("3", "Part 3", 2));

        ((PageTopView) main.findViewById(R.id.page_top_view)).actionButton.performClick();
        // The top view's action button starts the bookmarks screen (req_frag 30).
        assertEquals(30, shadowOf(main).getNextStartedActivity().getIntExtra("req_frag", 0));
    }

    @Test
    public void shareRendersThePageForAShareChooser() {
        // Granted up front, so the share tap renders the page instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = follow(viewer(part(1)));
        // Page index 1 appears as "(2)" in the shared text, because the share counts pages from 1.
        pdfView(main).jumpTo(1);
        main.findViewById(R.id.img_share).performClick();

        // Rendering is asynchronous, so the test waits until an activity start is pending before
        // taking it.
        until("the share chooser", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Part 1(2)", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is shared as a content URI under the app's provider authority.
        assertEquals("ae.admedia.qurankareem.provider", image.getAuthority());
        // The URI path starts with /external; dropping that prefix and resolving the rest against
        // external storage gives the written file, so /external/x.png becomes x.png under that
        // directory.
        File shared = new File(Environment.getExternalStorageDirectory(), image.getPath().replaceFirst("^/external", ""));
        assertEquals(300, BitmapFactory.decodeFile(shared.getPath()).getWidth());
    }

    @Test
    public void shareWithoutTheStoragePermissionAsksAgain() {
        MainActivity main = follow(viewer(part(1)));
        pdfView(main);
        main.findViewById(R.id.img_share).performClick();
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Without the grant, the tap only requests WRITE_EXTERNAL_STORAGE.
        assertArrayEquals(asked, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // Denied under request code 1001, the app shows its permission toast.
        main.onRequestPermissionsResult(1001, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.str_please_give_permisson), ShadowToast.getTextOfLatestToast());
        shadowOf(main).getNextStartedActivity(); // the permission request
        // Once the request entry is taken, nothing else has been started, so no share chooser
        // follows a denial.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aSavedPageOpensFromTheBookmarksAndItsXDeletesIt() {
        // Part 3 is saved as page 3, then as page 1.
        for (int page : new int[]{3, 1}) {
            BookmarkModel bookmark = new BookmarkModel();
            bookmark.setId("3");
            bookmark.setName("Part 3");
            bookmark.setUrl(part(3).getUrl());
            bookmark.setCurrentlySelectedPage(page);
            repository.saveBookmark(bookmark);
        }
        MainActivity list = StartApp.open(30, null, null, -1);
        RecyclerView rows = list.currentFragment.getView().findViewById(R.id.recycler_main);
        until("the bookmarks listed", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        // The first row is the page-3 bookmark, shown as "Page 4" because displayed pages count
        // from 1.
        assertEquals("Page 4", ((TextView) row(rows, 0).findViewById(R.id.pdf_page_no)).getText().toString());

        // The second row's cancel icon removes the page-1 bookmark from both the list and the
        // repository.
        row(rows, 1).findViewById(R.id.img_cancel).performClick();
        assertEquals(1, rows.getAdapter().getItemCount());
        assertNull(repository.getBookmark("3", "Part 3", 1));

        // The remaining row opens the viewer with media_id "from_bookmark", at the stored page 3.
        row(rows, 0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals("from_bookmark", open.getStringExtra("media_id"));
        assertEquals(3, pdfView(follow(open)).getCurrentPage());
    }
}
