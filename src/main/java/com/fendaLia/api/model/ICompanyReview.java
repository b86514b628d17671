/*
 * Interface with no members, usable only as a shared type.
 */
package com.fendaLia.api.model;

public interface ICompanyReview
{
}
