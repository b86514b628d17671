/*
 * Forwards log calls to android.util.Log behind a DEBUG switch. The overloads without a tag use
 * the TEST tag and also pass the message to logToFile. DEBUG is a false constant and the file
 * writer has an empty body, so as shown no call produces any output.
 */
package com.fendaLia.util;

import android.util.Log;

/**
 *
 * Useful log writer
 *
 *
 */
public class MelonLog {

    private static final String DEFAULT_TAG = "TEST";

    /**
     * Compile-time constant that gates every Log call in this class; while false, the Log calls
     * are skipped.
     */
    private static final boolean DEBUG = false;

    public static void d(String tag, String msg) {
        if (DEBUG)Log.d(tag, msg);

    }

    public static void e(String tag, String msg) {
        if (DEBUG)Log.e(tag, msg);

    }

    public static void w(String tag, String msg) {
        if (DEBUG)Log.w(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (DEBUG)Log.i(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (DEBUG)Log.v(tag, msg);
    }

    public static void d(String message) {
        d(DEFAULT_TAG, message);
        logToFile(DEFAULT_TAG, message);
    }

    public static void e(String message) {
        e(DEFAULT_TAG, message);
        logToFile(DEFAULT_TAG, message);
    }

    public static void w(String message) {
        w(DEFAULT_TAG, message);
        logToFile(DEFAULT_TAG, message);
    }

    public static void i(String message) {
        i(DEFAULT_TAG, message);
        logToFile(DEFAULT_TAG, message);
    }

    public static void v(String message) {
        v(DEFAULT_TAG, message);
        logToFile(DEFAULT_TAG, message);
    }


    private static void logToFile(String tag,String msg) {
        // Every message without a tag is routed to the general log file name from Constants.
        logToFile(tag, msg, Constants.GENERAL_LOG_FILE);
    }

    private static void logToFile(String tag,String msg,String fileName) {
        // File logging is disabled
    }
}
