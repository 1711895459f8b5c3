// Stand-in for com.github.barteksc.pdfviewer.listener.OnPageErrorListener (AndroidPdfViewer). The library is
// not served by the package registries here and renders through a native PDFium library built for
// Android only; see PDFView for what this build does instead.
package com.github.barteksc.pdfviewer.listener;

/** Called when a page cannot be shown. */
public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
