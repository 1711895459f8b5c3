package com.my.tv.startfmmobile.model;

import android.annotation.SuppressLint;
import android.os.Parcel;

/**
 * A place's name, latitude and longitude, all plain strings. There is no CREATOR field, and the
 * lint check for it is suppressed.
 */
@SuppressLint("ParcelCreator")
public class Highlight extends BaseModel {

    String name;
    String latitude;
    String longitude;


    public void setUnused1(String text) {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getName() {
        return name;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public String getLatitude() {
        return latitude;
    }

    public void setUnused2(String title) {}


    public String getLongitude() {
        return longitude;
    }
}
