/*
 * Holds a city's names, coordinates and postal code in public fields and passes them between
 * components as a Parcel. The Parcel constructor reads three strings, two doubles and then two
 * strings, which is exactly the order writeToParcel writes them. CREATOR rebuilds instances
 * through that constructor.
 */
package com.fendaLia.api.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserCity implements Parcelable {

    public String city_name_en = null;
    public String county_name_en = null;
    public String country_name_en = null;
    /**
     * Coordinates default to 0 until they are set or read from a Parcel.
     */
    public  double city_lat = 0;
    public double city_long = 0;
    public  String country_name_short_en = null;
    public String postal_code = null;

    public UserCity() {

    }

    public UserCity(Parcel in) {
        city_name_en = in.readString();
        county_name_en = in.readString();
        country_name_en = in.readString();
        city_lat = in.readDouble();
        city_long = in.readDouble();
        country_name_short_en = in.readString();
        postal_code = in.readString();
    }

    @Override public int describeContents()
    {
        return 0;
    }

    /**
     * Must mirror the constructor's read order field for field, or values land in the wrong
     * members.
     */
    @Override public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(city_name_en);
        dest.writeString(county_name_en);
        dest.writeString(country_name_en);
        dest.writeDouble(city_lat);
        dest.writeDouble(city_long);
        dest.writeString(country_name_short_en);
        dest.writeString(postal_code);
    }

    public static final Creator<UserCity> CREATOR = new Creator<UserCity>()
    {
        @Override
        public UserCity createFromParcel(Parcel in)
        {
            return new UserCity(in);
        }

        @Override
        public UserCity[] newArray(int size)
        {
            return new UserCity[size];
        }
    };
}
