/*
 * Stand-in for the scan library's camera activity, which no registry serves. This host has no
 * camera, so it ends at once without a result.
 */
package com.scanlibrary;

import android.app.Activity;
import android.os.Bundle;

public class ScanActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
