// Stand-in for com.github.barteksc.pdfviewer.listener.OnPageChangeListener (AndroidPdfViewer). The library is
// not served by the package registries here and renders through a native PDFium library built for
// Android only; see PDFView for what this build does instead.
package com.github.barteksc.pdfviewer.listener;

/** Called when the shown page changes; page is 0-based. */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
