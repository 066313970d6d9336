// Stand-in for PdfiumAndroid's PdfDocument: only its Link (URI or target page).
package com.shockwave.pdfium;

public class PdfDocument {
    public static class Link {
        private final String uri;
        private final Integer destPageIdx;

        public Link(String uri, Integer destPageIdx) { this.uri = uri; this.destPageIdx = destPageIdx; }

        public String getUri() { return uri; }

        public Integer getDestPageIdx() { return destPageIdx; }
    }
}
