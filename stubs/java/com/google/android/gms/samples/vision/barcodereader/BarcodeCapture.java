/*
 * Stand-in for the barcode scanner's camera fragment, which no registry serves. This host has no
 * camera, so it shows a notice and never detects a code.
 */
package com.google.android.gms.samples.vision.barcodereader;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import xyz.belvi.mobilevisionbarcodescanner.BarcodeRetriever;

public class BarcodeCapture extends Fragment {
    private BarcodeRetriever retriever;

    public void setRetrieval(BarcodeRetriever retriever) {
        this.retriever = retriever;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView notice = new TextView(getContext());
        notice.setGravity(Gravity.CENTER);
        notice.setText("Câmera indisponível");
        return notice;
    }
}
