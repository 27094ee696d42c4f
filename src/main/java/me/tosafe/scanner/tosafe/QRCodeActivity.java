/*
 * Hosts a barcode capture fragment and returns the first code it retrieves to the calling activity
 * as the "result" extra with RESULT_OK, then finishes. When several codes are in frame, it shows a
 * dialog listing the selected code and the others instead, and does not return. The failure and
 * permission callbacks do nothing, and scanned bitmaps are only logged.
 */
package me.tosafe.scanner.tosafe;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.samples.vision.barcodereader.BarcodeCapture;
import com.google.android.gms.samples.vision.barcodereader.BarcodeGraphic;
import com.google.android.gms.vision.barcode.Barcode;

import java.util.List;

import xyz.belvi.mobilevisionbarcodescanner.BarcodeRetriever;

public class QRCodeActivity extends AppCompatActivity implements BarcodeRetriever {

    BarcodeCapture barcodeCapture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        ((BarcodeCapture) getSupportFragmentManager().findFragmentById(R.id.barcode)).setRetrieval(this);
    }

    public void onRetrieved(final Barcode barcode) {
        Intent result = new Intent();
        result.putExtra("result", barcode.displayValue);
        setResult(RESULT_OK, result);
        finish();
    }

    public void onRetrievedMultiple(final Barcode closetToClick, final List<BarcodeGraphic>  barcode) {
        // The dialog is built on the UI thread, since it touches views from a scan callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String message = "Code selected : " + closetToClick.displayValue + "\n\n" +
                        "other codes in frame include : \n";
                for (int index = 0; index < barcode.size(); index++) {
                    Barcode value = barcode.get(index).getBarcode();
                    // Entries are numbered from 1, e.g. "1. value".
                    message += (index + 1) + ". " + value.displayValue + "\n";
                }
                new AlertDialog.Builder(QRCodeActivity.this)
                        .setTitle("code retrieved")
                        .setMessage(message)
                        .show();
            }
        });
    }

    public void onRetrievedFailed(String reason) {

    }

    public void onPermissionRequestDenied() {

    }


    public void onBitmapScanned(SparseArray<Barcode> sparseArray) {
        for (int i = 0; i < sparseArray.size(); i++) {
            Barcode barcode = sparseArray.valueAt(i);
            Log.e("value", barcode.displayValue);
        }
    }
}
