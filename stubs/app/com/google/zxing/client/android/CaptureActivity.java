/*
 * Stand-in for the QR scanner's camera screen (a camera device can't be had here). It scans
 * nothing and returns at once, cancelled; a scan result reaches ScanQr as the activity result
 * that the real scanner would send (extra SCAN_RESULT with RESULT_OK).
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
