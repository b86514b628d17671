/*
 * Turns scanned text into a GlQrResult whose map links each key to a Long and exposes the
 * companyId and promotionId entries; parse simply wraps the constructor.
 */
package com.fendaLia.qr;

import com.fendaLia.util.MelonLog;

import java.util.HashMap;
import java.util.Map;

public final class GlQrParser {

    public static final GlQrResult parse(String string) {
        return new GlQrResult(string);
    }

    private GlQrParser(String string) {
    }

    public static class GlQrResult {

        private static final String KEY_COMPANY_ID = "companyId";
        private static final String KEY_PROMOTION_ID = "promotionId";

        private Map<String, Long> mResultMap;

        private GlQrResult(String result) {
            mResultMap = parseResult(result);
        }

        /**
         * Returns null when the key was absent or when parsing stopped before reaching it.
         */
        public Long getCompanyId() {
            return mResultMap.get(KEY_COMPANY_ID);
        }

        public Long getPromotionId() {
            return mResultMap.get(KEY_PROMOTION_ID);
        }

        // Each line of the scanned text is a "key: number" pair
        private Map<String, Long> parseResult(String result) {
            Map<String, Long> resultMap = new HashMap<String, Long>(2);

            try {

                // For example, the two lines "companyId: 42" and "promotionId: 7" give
                // {companyId=42, promotionId=7}, and a later duplicate key overwrites an earlier
                // one.
                String[] lines = result.split("\\r?\\n");

                for (String line : lines) {
                    String[] keyValue = line.split(":");
                    String key = keyValue[0].trim();
                    String value = keyValue[1].trim();

                    resultMap.put(key, Long.parseLong(value));
                }

            } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                MelonLog.e(e.getMessage());
            }

            return resultMap;
        }
    }
}
