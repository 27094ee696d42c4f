/*
 * Receives a file shared from another app through ACTION_SEND and handles two types, PDF and JPEG.
 * It copies the file to a timestamped name in a "2safe" folder on external storage, then opens
 * LoginActivity and finishes. A non-cancelable progress dialog covers the screen while a
 * background thread does the copy. handleSendPdf and handleSendImage differ only in the file
 * extension. Any other type, or a share with no stream URI, never reaches the step that hides the
 * dialog and navigates.
 */
package me.tosafe.scanner.tosafe;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PDFShareActivity extends AppCompatActivity {

    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfshare);

        // The dialog is shown before the worker thread starts, and only the handlers'
        // runOnUiThread blocks hide it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        Intent intent = getIntent();
        final String action = intent.getAction();
        final String type = intent.getType();
        // File copying runs off the main thread; all UI work is posted back with runOnUiThread.
        new Thread(() -> {
            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if ("application/pdf".equals(type)) {
                    handleSendPdf(intent);
                }
                if ("image/jpeg".equals(type)) {
                    handleSendImage(intent);
                }
            }
        }).start();
    }

    void handleSendPdf(Intent intent) {
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (uri != null) {
            String directory = Environment.getExternalStorageDirectory() + File.separator + "2safe";
            File folder = new File(directory);

            if (!folder.exists()) {
                folder.mkdirs();
            }

            // Names use 14 digits from year to second, so two shares within the same second map to
            // the same target path.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            File file = new File(directory + File.separator + sdf.format(new Date()) + ".pdf");

            // The URI path is treated as a filesystem path; when no file exists there, the third
            // branch reads through the URI with Utils.saveFile instead.
            File fileSource = new File(uri.getPath());
            boolean appPrivate = isAppPrivateFile(fileSource);
            // Only a file-scheme URI into the app's own data directory is skipped. An app-private
            // path arriving under another scheme falls to Utils.saveFile. Navigation to login
            // happens in every case.
            if (appPrivate && "file".equalsIgnoreCase(uri.getScheme())) {
                // files inside the app's own data directory are not shared
            } else if (!appPrivate && fileSource.exists()) {
                try {
                    Utils.copyFile(fileSource, file);
                } catch (IOException e) {
                    // A failed copy is only printed; the user is still sent on to login.
                    e.printStackTrace();
                }
            } else {
                try {
                    Utils.saveFile(this, uri, file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            runOnUiThread(() -> {
                progressDialog.hide();
                Intent nextScreen = new Intent(PDFShareActivity.this, LoginActivity.class);
                startActivity(nextScreen);
                finish();
            });
        }
    }

    void handleSendImage(Intent intent) {
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (uri != null) {
            String directory = Environment.getExternalStorageDirectory() + File.separator + "2safe";
            File folder = new File(directory);

            if (!folder.exists()) {
                folder.mkdirs();
            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            // The branch logic below is the same as in handleSendPdf; only the ".jpg" extension
            // differs.
            File file = new File(directory + File.separator + sdf.format(new Date()) + ".jpg");

            File fileSource = new File(uri.getPath());
            boolean appPrivate = isAppPrivateFile(fileSource);
            if (appPrivate && "file".equalsIgnoreCase(uri.getScheme())) {
                // files inside the app's own data directory are not shared
            } else if (!appPrivate && fileSource.exists()) {
                try {
                    Utils.copyFile(fileSource, file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Utils.saveFile(this, uri, file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            runOnUiThread(() -> {
                progressDialog.hide();
                Intent nextScreen = new Intent(PDFShareActivity.this, LoginActivity.class);
                startActivity(nextScreen);
                finish();
            });
        }
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links before comparing. Appending the
     * separator stops a sibling such as "/data/data/appx" from matching the data dir
     * "/data/data/app", while "/data/data/app/files/a.pdf" matches.
     */
    private boolean isAppPrivateFile(File source) {
        try {
            String path = source.getCanonicalPath();
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // If either path cannot be resolved, the file counts as private, so the direct-copy
            // branch is never chosen for it.
            return true;
        }
    }
}
