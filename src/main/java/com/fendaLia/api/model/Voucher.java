package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Voucher as sent by the server. Unlike Place it is not Parcelable. Any key missing from the JSON
 * leaves its field null.
 */
public class Voucher
{
    @SerializedName("identifier")
    private String identifier;

    @SerializedName("content_url")
    private String contentURL;

    @SerializedName("share_url")
    private String shareURL;

    /**
     * Kept as the raw string from the JSON. Nothing here parses it into a date.
     */
    @SerializedName("calendar_date")
    private String calendarDate;

    @SerializedName("offer")
    private OfferItem offer;

    /**
     * @return the identifier
     */
    public String getIdentifier()
    {
        return identifier;
    }

    /**
     * @param identifier the identifier to set
     */
    public void setIdentifier(String identifier)
    {
        this.identifier = identifier;
    }

    /**
     * @return the contentURL
     */
    public String getContentURL()
    {
        return contentURL;
    }

    /**
     * @param contentURL the contentURL to set
     */
    public void setContentURL(String contentURL)
    {
        this.contentURL = contentURL;
    }

    /**
     * @return the shareURL
     */
    public String getShareURL()
    {
        return shareURL;
    }

    /**
     * @param shareURL the shareURL to set
     */
    public void setShareURL(String shareURL)
    {
        this.shareURL = shareURL;
    }

    /**
     * @return the calendarDate
     */
    public String getCalendarDate()
    {
        return calendarDate;
    }

    /**
     * @param calendarDate the calendarDate to set
     */
    public void setCalendarDate(String calendarDate)
    {
        this.calendarDate = calendarDate;
    }

    /**
     * @return the offer
     */
    public OfferItem getOffer()
    {
        return offer;
    }

    /**
     * @param offer the offer to set
     */
    public void setOffer(OfferItem offer)
    {
        this.offer = offer;
    }

    /**
     * The offer is printed through OfferItem's own toString, or as "null" when absent.
     */
    @Override public String toString()
    {
        return "Voucher [identifier="
                + identifier
                + ", contentURL="
                + contentURL
                + ", shareURL="
                + shareURL
                + ", calendarDate="
                + calendarDate
                + ", offer="
                + offer
                + "]";
    }
}
