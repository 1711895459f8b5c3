// Stand-in for com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener (AndroidPdfViewer). The library is
// not served by the package registries here and renders through a native PDFium library built for
// Android only; see PDFView for what this build does instead.
package com.github.barteksc.pdfviewer.listener;

/** Called once the document is loaded, with its page count. */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
