// Stand-in for AndroidPdfViewer's FitPolicy.
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy { WIDTH, HEIGHT, BOTH }
