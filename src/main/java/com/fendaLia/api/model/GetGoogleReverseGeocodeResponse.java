/*
 * Carries only the inherited status fields and declares nothing of its own.
 */
package com.fendaLia.api.model;

public class GetGoogleReverseGeocodeResponse
        extends BaseFendaLiaResponse
{
}
