// Stand-in for com.github.barteksc.pdfviewer.listener.OnDrawListener (AndroidPdfViewer). The library is
// not served by the package registries here and renders through a native PDFium library built for
// Android only; see PDFView for what this build does instead.
package com.github.barteksc.pdfviewer.listener;

import android.graphics.Canvas;

/** Called when the shown page is drawn, to draw over it. */
public interface OnDrawListener {
    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
