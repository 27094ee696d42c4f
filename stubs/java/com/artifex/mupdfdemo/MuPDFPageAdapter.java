/*
 * Stand-in for MuPDF's page adapter, which no registry serves: one view per page, a white page of
 * the page's proportions.
 */
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Unlike MuPDF's adapter, which renders each page's content, this one ignores the file-picker
 * argument and builds every view anew as a blank page 600 pixels wide.
 */
public class MuPDFPageAdapter extends BaseAdapter {
    private static final int PAGE_WIDTH = 600;

    private final Context context;
    private final MuPDFCore core;

    public MuPDFPageAdapter(Context context, FilePicker.FilePickerSupport filePickerSupport, MuPDFCore core) {
        this.context = context;
        this.core = core;
    }

    @Override
    public int getCount() {
        return core.countPages();
    }

    @Override
    public Object getItem(int position) {
        return core.getPageSize(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PointF size = core.getPageSize(position);
        ImageView page = new ImageView(context);
        page.setAdjustViewBounds(true);
        page.setImageBitmap(core.drawPage(position, PAGE_WIDTH, Math.round(PAGE_WIDTH * size.y / size.x)));
        return page;
    }
}
