/*
 * Launches the CaptureActivity scanner from an activity or a fragment using one fixed request
 * code. When that code comes back with RESULT_OK, it turns the returned text into a
 * GlQrParser.GlQrResult.
 */
package com.fendaLia.qr;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lorvidor.qr.ui.activities.scan.CaptureActivity;

public final class GlQrHelper {

    private static final int GL_REQUEST_CODE_QR_SCANNER = 154;

    private GlQrHelper() {
    }

    public static void startScanner(Activity activity) {
        Intent intent = new Intent(activity, CaptureActivity.class);
        activity.startActivityForResult(intent, GL_REQUEST_CODE_QR_SCANNER);
    }

    public static void startScanner(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), CaptureActivity.class);
        fragment.startActivityForResult(intent, GL_REQUEST_CODE_QR_SCANNER);
    }

    public static GlQrParser.GlQrResult onScannerResult(int requestCode, int resultCode, Intent data) {
        GlQrParser.GlQrResult glQrResult = null;

        // Any other request code, or a result other than RESULT_OK, returns null, so callers must
        // check for null. The scanned text is read from the "qrScannerResult" extra.
        if (requestCode == GL_REQUEST_CODE_QR_SCANNER && resultCode == Activity.RESULT_OK) {
            String scannerResult = data.getStringExtra("qrScannerResult");
            glQrResult = GlQrParser.parse(scannerResult);
        }

        return glQrResult;
    }
}
