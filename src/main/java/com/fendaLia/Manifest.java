/*
 * Permission name strings, grouped in a nested class, for code that refers to them.
 */
package com.fendaLia;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE="com.fendaLia.gcm.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.fendaLia.permission.MAPS_RECEIVE";
    }
}
