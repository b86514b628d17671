/*
 * Rounds 3.14159 through Util and MUtils with the default locale set to German, where 3.14 is
 * written "3,14", and expects exactly 3.14f back.
 */
package com.fendaLia.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Locale;

/** Rounding to two decimals on a device whose language writes a decimal comma; a plain JVM, so the classes load under it. */
public class TwoDecimalsTest {

    @Test
    public void roundingReadsBackItsOwnTextInGerman() {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(3.14f, Util.roundTwoDecimals(3.14159f), 0f);
            assertEquals(3.14f, MUtils.roundTwoDecimals(3.14159f), 0f);
        } finally {
            // The default locale is shared by the whole JVM, so it is restored for later tests.
            Locale.setDefault(before);
        }
    }
}
