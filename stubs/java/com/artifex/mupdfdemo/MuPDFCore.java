/*
 * Stand-in for the MuPDF renderer, which no registry serves. The page count and page sizes come
 * from the PDF itself through iText's PdfReader; a file that is no readable PDF fails to open.
 * Pages are drawn as plain white bitmaps.
 */
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;

public class MuPDFCore {
    private final PointF[] pageSizes;

    public MuPDFCore(Context context, String filename) throws Exception {
        PdfReader reader = new PdfReader(filename);
        try {
            pageSizes = new PointF[reader.getNumberOfPages()];
            for (int i = 0; i < pageSizes.length; i++) {
                Rectangle size = reader.getPageSizeWithRotation(i + 1);
                pageSizes[i] = new PointF(size.getWidth(), size.getHeight());
            }
        } finally {
            reader.close();
        }
    }

    public int countPages() {
        return pageSizes.length;
    }

    public PointF getPageSize(int page) {
        return pageSizes[page];
    }

    public Bitmap drawPage(int page, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }
}
