/*
 * Holds one place as read from JSON through Gson and lets it travel between Android components as
 * a Parcel. The Parcel constructor and writeToParcel must handle the same fields in the same
 * order, and CREATOR rebuilds instances through that constructor. Coordinates are stored at full
 * precision, but the two coordinate getters round them to two decimals.
 */
package com.fendaLia.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Place implements Parcelable
{
    /**
     * Set to 0 here, so it stays 0 when a Gson object built through the no-arg constructor has no
     * "identifier" key.
     */
    @SerializedName("identifier")
    private int identifier = 0;

    @SerializedName("title")
    private String title;

    @SerializedName("ppp")
    private String ppp;

    @SerializedName("favourite")
    private String favourite;

    @SerializedName("rating")
    private String rating;

    @SerializedName("reviews")
    private String reviews;

    @SerializedName("picture_url")
    private String pictureUrl;

    @SerializedName("share_url")
    private String shareUrl;

    @SerializedName("content_url")
    private String contenUrl;

    @SerializedName("lat")
    private double latitude;

    /**
     * The JSON key "long" feeds this field.
     */
    @SerializedName("long")
    private double longitude;

    public Place()
    {
    }

    /**
     * Reads an int, eight strings and two doubles in writeToParcel's order; reordering either side
     * shifts every later field into the wrong member.
     */
    protected Place(Parcel in)
    {
        identifier = in.readInt();
        title = in.readString();
        ppp = in.readString();
        favourite = in.readString();
        rating = in.readString();
        reviews = in.readString();
        pictureUrl = in.readString();
        shareUrl = in.readString();
        contenUrl = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    /**
     * Parcelable lookup point: unparcelling calls createFromParcel, which runs the Parcel
     * constructor.
     */
    public static final Creator<Place> CREATOR = new Creator<Place>()
    {
        @Override
        public Place createFromParcel(Parcel in)
        {
            return new Place(in);
        }

        @Override
        public Place[] newArray(int size)
        {
            return new Place[size];
        }
    };

    public int getIdentifier()
    {
        return identifier;
    }

    public void setIdentifier(int identifier)
    {
        this.identifier = identifier;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getPpp()
    {
        return ppp;
    }

    public void setPpp(String ppp)
    {
        this.ppp = ppp;
    }

    public String getFavourite()
    {
        return favourite;
    }

    public void setFavourite(String favourite)
    {
        this.favourite = favourite;
    }

    public String getRating()
    {
        return rating;
    }

    public void setRating(String rating)
    {
        this.rating = rating;
    }

    public String getReviews()
    {
        return reviews;
    }

    public void setReviews(String reviews)
    {
        this.reviews = reviews;
    }

    public String getPictureUrl()
    {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl)
    {
        this.pictureUrl = pictureUrl;
    }

    public String getShareUrl()
    {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl)
    {
        this.shareUrl = shareUrl;
    }

    public String getContenUrl()
    {
        return contenUrl;
    }

    public void setContenUrl(String contenUrl)
    {
        this.contenUrl = contenUrl;
    }

    public double getLatitude()
    {
        // Rounds to two decimals: 48.8566 * 100 = 4885.66, Math.round gives 4886, and / 100.0
        // gives 48.86; the stored field itself is left unrounded.
        return Math.round(latitude * 100) / 100.0d;
    }

    public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }

    public double getLongitude()
    {
        // Same rounding as the latitude getter: -2.3522 becomes -235.22, rounds to -235, and
        // returns -2.35.
        return Math.round(longitude * 100) / 100.0d;
    }

    public void setLongitude(double longitude)
    {
        this.longitude = longitude;
    }

    /**
     * Prints the raw coordinates, not the rounded getter values.
     */
    @Override public String toString()
    {
        return "Place [identifier=" + identifier + ", title=" + title + ", ppp=" + ppp
               + ", favourite=" + favourite + ", rating=" + rating + ", reviews=" + reviews
               + ", pictureUrl=" + pictureUrl + ", shareUrl=" + shareUrl + ", contenUrl="
               + contenUrl + ", latitude=" + latitude + ", longitude=" + longitude + "]";
    }

    @Override public int describeContents()
    {
        // Zero flags the content as holding no file descriptors.
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(identifier);
        dest.writeString(title);
        dest.writeString(ppp);
        dest.writeString(favourite);
        dest.writeString(rating);
        dest.writeString(reviews);
        dest.writeString(pictureUrl);
        dest.writeString(shareUrl);
        dest.writeString(contenUrl);
        // The raw doubles are written, so an unparcelled copy keeps full precision.
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }
}
