package com.my.tv.startfmmobile.model;

import android.annotation.SuppressLint;
import android.os.Parcel;

/**
 * This class has no CREATOR field. The annotation silences the lint check that asks for one, so a
 * PageInfo cannot be rebuilt from a Parcel.
 */
@SuppressLint("ParcelCreator")
public class PageInfo extends BaseModel {

    /**
     * Fields are package-private and stay null until their setters run. Nothing here checks their
     * content.
     */
    String title;
    String subject;
    String keywords;
    String creator;
    String producer;
    String author;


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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreator() {
        return creator;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getProducer() {
        return producer;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getKeywords() {
        return keywords;
    }

    /**
     * 0 means the parcelled form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getSubject() {
        return this.subject;
    }

    public String getAuthor() {
        return author;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setProducer(String producer) {
        this.producer = producer;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
