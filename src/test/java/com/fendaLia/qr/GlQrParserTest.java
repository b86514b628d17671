/*
 * Checks how a scanner result, handed back as the "qrScannerResult" extra, becomes a company and
 * promotion id through GlQrHelper.onScannerResult, including where line parsing stops and which
 * results are ignored.
 */
package com.fendaLia.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlQrParserTest {

    private static GlQrParser.GlQrResult scan(int requestCode, int resultCode, String text) {
        // Wraps the text in an Intent exactly as the scanner returns it, so each test only varies
        // the request code, the result code and the scanned text.
        return GlQrHelper.onScannerResult(requestCode, resultCode, new Intent().putExtra("qrScannerResult", text));
    }

    @Test
    public void readsCompanyAndPromotionLines() {
        // The lines end in CRLF here, and both values are still read as longs.
        GlQrParser.GlQrResult result = scan(154, Activity.RESULT_OK, "companyId: 12\r\npromotionId: 3");
        assertEquals(Long.valueOf(12), result.getCompanyId());
        assertEquals(Long.valueOf(3), result.getPromotionId());
    }

    @Test
    public void aBadLineEndsParsingAndKeepsEarlierPairs() {
        // The value "x" is not a number, so parsing stops on that line: companyId 12 from before
        // it is kept, and the later "promotionId: 4" is never reached.
        GlQrParser.GlQrResult result = scan(154, Activity.RESULT_OK, "companyId: 12\npromotionId: x\npromotionId: 4");
        assertEquals(Long.valueOf(12), result.getCompanyId());
        assertNull(result.getPromotionId());
        // A first line without the key-colon-value form stops parsing before any pair is read.
        assertNull(scan(154, Activity.RESULT_OK, "some text\npromotionId: 4").getPromotionId());
    }

    @Test
    public void onlyAnOkResultOfTheScannerRequestIsRead() {
        // Request code 155 and a cancelled result both give null rather than an empty result.
        assertNull(scan(155, Activity.RESULT_OK, "promotionId: 3"));
        assertNull(scan(154, Activity.RESULT_CANCELED, "promotionId: 3"));
    }
}
