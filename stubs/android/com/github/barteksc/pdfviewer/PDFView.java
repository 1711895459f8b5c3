// Stand-in for com.github.barteksc.pdfviewer.PDFView (AndroidPdfViewer). The library is not served
// by the package registries here and renders pages through PdfiumAndroid, a native library built
// for Android only. This view keeps the library's document handling: load() opens the file,
// counts its real pages (android.graphics.pdf.PdfRenderer where it works, otherwise by counting
// the "/Type /Page" objects in the file), shows the default page and reports onLoad and
// onPageChange; jumpTo changes the page. It draws only a plain white page, not the PDF content.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PDFView extends RelativeLayout {

    private static final String TAG = "PDFView";

    private final Paint pagePaint = new Paint();
    private int pageCount;
    private int currentPage;
    private OnPageChangeListener onPageChangeListener;
    private OnDrawListener onDrawListener;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        pagePaint.setColor(Color.WHITE);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /** Shows the given 0-based page, clamped to the document. */
    public void jumpTo(int page) {
        if (pageCount == 0) {
            return;
        }
        page = Math.max(0, Math.min(page, pageCount - 1));
        if (page != currentPage) {
            showPage(page);
        }
    }

    private void showPage(int page) {
        currentPage = page;
        invalidate();
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(page, pageCount);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount == 0) {
            return;
        }
        float width = getWidth();
        float height = getHeight();
        canvas.drawRect(0, 0, width, height, pagePaint);
        if (onDrawListener != null) {
            onDrawListener.onLayerDrawn(canvas, width, height, currentPage);
        }
    }

    /** Counts the pages of a PDF file; throws IOException if the file cannot be read as one. */
    static int countPages(File file) throws IOException {
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            int count = renderer.getPageCount();
            if (count > 0) {
                return count;
            }
        } catch (IOException | RuntimeException | LinkageError e) {
            // No working PdfRenderer here (e.g. on a JVM): count the page objects instead.
        }
        byte[] bytes = readAll(file);
        if (!startsWith(bytes, "%PDF-")) {
            throw new IOException("File is not a PDF: " + file);
        }
        int count = 0;
        for (int i = indexOf(bytes, "/Type", 0); i >= 0; i = indexOf(bytes, "/Type", i + 5)) {
            int j = i + 5;
            while (j < bytes.length && isWhitespace(bytes[j])) {
                j++;
            }
            if (regionMatches(bytes, j, "/Page") && (j + 5 >= bytes.length || !isRegular(bytes[j + 5]))) {
                count++;
            }
        }
        if (count == 0) {
            throw new IOException("No pages found in " + file);
        }
        return count;
    }

    private static byte[] readAll(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(0, Math.min(file.length(), Integer.MAX_VALUE)));
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static boolean startsWith(byte[] bytes, String prefix) {
        return regionMatches(bytes, 0, prefix);
    }

    private static boolean regionMatches(byte[] bytes, int at, String s) {
        if (at < 0 || at + s.length() > bytes.length) {
            return false;
        }
        for (int k = 0; k < s.length(); k++) {
            if (bytes[at + k] != s.charAt(k)) {
                return false;
            }
        }
        return true;
    }

    private static int indexOf(byte[] bytes, String s, int from) {
        for (int i = Math.max(0, from); i + s.length() <= bytes.length; i++) {
            if (regionMatches(bytes, i, s)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean isWhitespace(byte b) {
        return b == ' ' || b == '\n' || b == '\r' || b == '\t' || b == '\f' || b == 0;
    }

    /** PDF "regular" characters: anything that is neither whitespace nor a delimiter. */
    private static boolean isRegular(byte b) {
        return !isWhitespace(b) && "()<>[]{}/%".indexOf((char) (b & 0xff)) < 0;
    }

    public class Configurator {

        private final File file;
        private int defaultPage;
        private boolean enableSwipe = true;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnPageChangeListener onPageChangeListener;
        private OnDrawListener onDrawListener;
        private OnPageErrorListener onPageErrorListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            this.onLoadCompleteListener = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            this.onPageChangeListener = listener;
            return this;
        }

        public Configurator onDraw(OnDrawListener listener) {
            this.onDrawListener = listener;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            this.onPageErrorListener = listener;
            return this;
        }

        public void load() {
            PDFView view = PDFView.this;
            view.pageCount = 0;
            view.currentPage = 0;
            view.onPageChangeListener = onPageChangeListener;
            view.onDrawListener = onDrawListener;
            int count;
            try {
                count = countPages(file);
            } catch (IOException e) {
                Log.e(TAG, "load pdf error", e);
                view.invalidate();
                return;
            }
            view.pageCount = count;
            if (onLoadCompleteListener != null) {
                onLoadCompleteListener.loadComplete(count);
            }
            view.showPage(Math.max(0, Math.min(defaultPage, count - 1)));
        }
    }
}
