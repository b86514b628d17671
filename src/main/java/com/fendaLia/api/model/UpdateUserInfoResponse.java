/*
 * Adds no fields; reuses BaseFendaLiaResponse under its own response type.
 */
package com.fendaLia.api.model;

public class UpdateUserInfoResponse extends BaseFendaLiaResponse
{
}
