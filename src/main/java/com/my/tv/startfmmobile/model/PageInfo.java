/*
 * Holds an audio id, Arabic and English titles, an image and start and end times, all as strings
 * set and read one at a time. There is no CREATOR and writeToParcel writes nothing, so the values
 * do not travel through a Parcel. The six setUnused methods discard their arguments.
 */
package com.my.tv.startfmmobile.model;

import android.annotation.SuppressLint;
import android.os.Parcel;

@SuppressLint("ParcelCreator")
public class PageInfo extends BaseModel {

    String audioId;
    String titleAr;
    String image;
    /**
     * startTime and endTime are free text; nothing checks their format or their order.
     */
    String startTime;
    String endTime;
    String titleEn;


    public void setUnused1(String title) {
    }

    public void setUnused2(String subject) {
    }

    public void setUnused3(String keywords) {
    }

    public void setUnused4(String creator) {
    }

    public void setUnused5(String producer) {
    }

    public void setUnused6(String keywords) {
    }

    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setTitleAr(String titleAr) {
        this.titleAr = titleAr;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitleAr() {
        return this.titleAr;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    /**
     * Writes no fields, so a Parcel made from this object holds none of its six values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
