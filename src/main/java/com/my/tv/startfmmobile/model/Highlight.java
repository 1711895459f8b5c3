package com.my.tv.startfmmobile.model;

import android.annotation.SuppressLint;
import android.os.Parcel;

/**
 * Text, color and note of a highlight, all plain strings. There is no CREATOR field, and the lint
 * check for it is suppressed.
 */
@SuppressLint("ParcelCreator")
public class Highlight extends BaseModel {

    String text;
    String color;
    /**
     * note is free text, not a Note object.
     */
    String  note;


    public void setUnused1(String text) {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getText() {
        return text;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public String getColor() {
        return color;
    }

    public void setUnused2(String title) {}


    public String getNote() {
        return note;
    }
}
