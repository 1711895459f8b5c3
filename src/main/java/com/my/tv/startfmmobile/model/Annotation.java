package com.my.tv.startfmmobile.model;

import android.annotation.SuppressLint;
import android.os.Parcel;

/**
 * Image, date, id and title of an episode, all strings and null until set. There is no
 * CREATOR field, and the lint check for it is suppressed.
 */
@SuppressLint("ParcelCreator")
public class Annotation extends BaseModel {

    String image;
    /**
     * date is text, so it is not checked as a date.
     */
    String date;
    String id;

    public void setUnused1(String author) {
    }

    public void setUnused2(String page) {
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setUnused3(String color) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getImage() {
        return image;
    }

    public void setUnused4(String author) {
    }

    public String getDate() {
        return date;
    }

    public void setUnused5(String color) {
    }

    public String getTitle() {
        return title;
    }

    public void setUnused6(String color) {
    }

    public void setUnused7(String color) {
    }

    public void setUnused8(String author) {
    }

    /**
     * Declared late, but it is an ordinary field, set through setTitle and read through
     * getTitle.
     */
    String title;

    public void setUnused9(String comment) {
    }

    public void setUnused10(String page) {
    }

    public void setUnused11(String color) {
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setUnused12(String author) {
    }

    public void setUnused13(String author) {
    }

    public void setUnused14(String author) {
    }

    public void setUnused15(String author) {
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setUnused16(String color) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnused17(String comment) {
    }

    public void setUnused18(String comment) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
