/*
 * Stand-in for MuPDF's reader view, which no registry serves: the adapter's pages one under the
 * other in a scrolling column.
 */
package com.artifex.mupdfdemo;

import android.content.Context;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class MuPDFReaderView extends ScrollView {
    private final LinearLayout pages;

    public MuPDFReaderView(Context context) {
        super(context);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages);
    }

    public void setAdapter(Adapter adapter) {
        pages.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            pages.addView(adapter.getView(i, null, pages));
        }
    }
}
