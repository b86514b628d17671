/*
 * Picks the server base URL for API calls from UserPreferences. A debug override wins; otherwise a
 * stored server name selects one of the fixed URLs. isChile reads the stored country code and
 * matches it against the two-letter and three-letter codes for Chile.
 */
package com.fendaLia.api.util;

import com.fendaLia.util.MelonLog;
import com.fendaLia.util.UserPreferences;

public class ApiUtil {

    public static final String DEBUG_TAG = "Request";

    private static final String TRUNK =
            "http://trunk.dev-server.example/mobile.php/api33/";

    private static final String STAGING =
            "http://dev-server.example:8080/mobile.php/api33/";

    private static final String STAGING_CHILE =
            "http://chile.dev-server.example:8080/mobile.php/api33/";

    private static final String DEV =
            "http://temp.partner-host.example/mobile.php/api33/";

    private static final String PRODUCTION =
            "https://www.places-app.example/mobile.php/api33/";

    private static final String PRODUCTION_CHILE =
            "https://www.places-app-cl.example/mobile.php/api33/";

    private static final String CHILE_COUNTRY_CODE_ISO_2 = "CL";

    private static final String CHILE_COUNTRY_CODE_ISO_3 = "CHL";

    private static final boolean IS_STAGING_ENVIRONMENT = false;

    private ApiUtil() {
    }

    /**
     * Returns the debug URL when the debug settings turn it on, else the server picked in urlPrefs
     * (the Chile production URL by default).
     */
    public static String getBaseUrl() {
        if (UserPreferences.prefUseDebugUrl()) {
            return UserPreferences.prefDebugUrl();
        }
        String server = UserPreferences.getDebugPrefs();
        // Calling equals on the constant means a null server name raises no exception. Null, like
        // any value other than exactly "TRUNK" or "STAGING", goes to PRODUCTION_CHILE; the match
        // is case-sensitive, so "staging" in lower case also falls through.
        return "TRUNK".equals(server) ? TRUNK : "STAGING".equals(server) ? STAGING : PRODUCTION_CHILE;
    }

    private static boolean isChile() {

        String countryCode = UserPreferences.getCountry();
        MelonLog.d("### log country code ###", countryCode);
        // equalsIgnoreCase returns false for null, so a missing country gives false, while "cl",
        // "CL" and "chl" all give true.
        return CHILE_COUNTRY_CODE_ISO_2.equalsIgnoreCase(countryCode)
                || CHILE_COUNTRY_CODE_ISO_3.equalsIgnoreCase(countryCode);
    }
}
