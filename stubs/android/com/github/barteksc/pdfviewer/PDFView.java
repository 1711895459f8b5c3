// Stand-in for com.github.barteksc.pdfviewer.PDFView (AndroidPdfViewer). The library is not served
// by the package registries here and renders pages through PdfiumAndroid, a native library built
// for Android only. This view keeps the library's document handling: load() opens the file,
// counts its real pages with Android's android.graphics.pdf.PdfRenderer, shows the default page
// and reports onLoad and onPageChange; jumpTo changes the page. It draws only a plain white page,
// not the PDF content.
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

import java.io.File;
import java.io.IOException;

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
        // The renderer owns the descriptor and closes it with itself.
        try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))) {
            return renderer.getPageCount();
        }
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
