/*
 * Displays a PDF with MuPDF. The constructor stores a context and file path. onCreateView opens
 * the file in a MuPDFCore and places a MuPDFReaderView, paged by a MuPDFPageAdapter, inside the
 * viewPdf container. Back returns to MainActivity's home screen, which requires the stored context
 * to be MainActivity.
 */
package me.tosafe.scanner.tosafe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.artifex.mupdfdemo.FilePicker;
import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.MuPDFPageAdapter;
import com.artifex.mupdfdemo.MuPDFReaderView;

@SuppressLint("ValidFragment")
public class PDFViewerFragment extends Fragment implements OnBackPressedListener {

    Context context;

    String filename;

    public PDFViewerFragment(Context context, String filename){
        this.context = context;
        this.filename = filename;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pdfviewer, container, false);

        try {
            RelativeLayout viewPdf = view.findViewById(R.id.viewPdf);

            // If the file cannot be opened, the exception is printed and the layout is returned
            // without a reader view.
            MuPDFCore core = new MuPDFCore(context, filename);
            MuPDFReaderView readerView = new MuPDFReaderView(context);
            // The file-picker callback is left empty, so any pick request from the adapter does
            // nothing.
            readerView.setAdapter(new MuPDFPageAdapter(context, new FilePicker.FilePickerSupport() {
                @Override
                public void performPickFor(FilePicker filePicker) {

                }
            }, core));

            viewPdf.addView(readerView);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return view;
    }

    @Override
    public void onBackPressed() {
        ((MainActivity)context).openHomeFragment();
    }
}
