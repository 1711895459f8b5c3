package com.my.tv.startfmmobile.model;

import android.annotation.SuppressLint;
import android.os.Parcel;

/**
 * Author, page, color and comment of an annotation, all strings and null until set. There is no
 * CREATOR field, and the lint check for it is suppressed.
 */
@SuppressLint("ParcelCreator")
public class Annotation extends BaseModel {

    String author;
    /**
     * page is text, so it is not checked as a number or against a page count.
     */
    String page;
    String color;

    public void setUnused1(String author) {
    }

    public void setUnused2(String page) {
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    public void setUnused3(String color) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAuthor() {
        return author;
    }

    public void setUnused4(String author) {
    }

    public String getPage() {
        return page;
    }

    public void setUnused5(String color) {
    }

    public String getComment() {
        return comment;
    }

    public void setUnused6(String color) {
    }

    public void setUnused7(String color) {
    }

    public void setUnused8(String author) {
    }

    /**
     * Declared late, but it is an ordinary field, set through setComment and read through
     * getComment.
     */
    String comment;

    public void setUnused9(String comment) {
    }

    public void setUnused10(String page) {
    }

    public void setUnused11(String color) {
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setUnused12(String author) {
    }

    public void setUnused13(String author) {
    }

    public void setUnused14(String author) {
    }

    public void setUnused15(String author) {
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setUnused16(String color) {
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setUnused17(String comment) {
    }

    public void setUnused18(String comment) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
