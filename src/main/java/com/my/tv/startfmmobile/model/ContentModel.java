/*
 * Holds a content entry in three nested types: ContentModel with bilingual titles and
 * descriptions, image URLs, flags and three lists; ContentSection with a label; and ContentItem
 * for each audio in the items list. All three extend BaseModel and override the Parcelable pair
 * describeContents and writeToParcel. Fields are package-private and are set through setters, so
 * each stays null, or false for featured, until its setter runs.
 */
package com.my.tv.startfmmobile.model;

import android.annotation.SuppressLint;
import android.os.Parcel;

import java.util.List;

/**
 * Silences the lint check that asks a Parcelable class for a static CREATOR field, which this
 * class does not declare.
 */
@SuppressLint("ParcelCreator")
public class ContentModel extends BaseModel {

    /**
     * Kept as text, so ids compare with equals, not numerically.
     */
    String id;

    String titleAr;

    String titleEn;

    String descriptionAr;

    String descriptionEn;

    String thumbnail;

    String cover;

    String image;

    /**
     * A string, so any sorting or arithmetic on ratings needs parsing first.
     */
    String avgRating;

    /**
     * Stored as text rather than a boolean, so its form is whatever string the caller of setIsFav
     * supplies.
     */
    String isFav;

    /**
     * Stays false when setFeatured is never called.
     */
    boolean featured;

    List<ContentSection> sections;

    List<ContentItem> items;

    /**
     * Typed as BaseModel so the list can hold any model subclass side by side.
     */
    List<BaseModel> relatedRefs;



    public void setBadge(String badge) {

    }

    public void setCaption(String caption) {

    }
    public void setDuration(String duration) {

    }
    public void setLabel(String label) {

    }


    public void setRating(String rating) {

    }
    public void setVersion(String version) {

    }

    public void setYear(String year) {

    }
    public void setCountry(String country) {

    }
    public void setTag(String tag) {

    }
    public void setLanguage(String language) {

    }

    public void setSource(String source) {

    }



    public void setRelatedRefs(List<BaseModel> relatedRefs) {
        this.relatedRefs = relatedRefs;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setSections(List<ContentSection> sections) {
        this.sections = sections;
    }

    public void setItems(List<ContentItem> items) {
        this.items = items;
    }

    /**
     * Returns null until setCover runs; cover, thumbnail and image are kept as three separate
     * strings.
     */
    public String getCover() {
        return cover;
    }

    public void setImage(String image) {
        this.image = image;
    }


    @Override
    public int describeContents() {
        // Zero declares that the parcel contents hold no file descriptors.
        return 0;
    }

    public String getImage() {
        return image;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }


    public String getDescriptionAr() {
        return descriptionAr;
    }

    public String getDescriptionEn() {
        return descriptionEn;
    }

    public String getIsFav() {
        return isFav;
    }

    public void setDescriptionEn(String descriptionEn) {
        this.descriptionEn = descriptionEn;
    }

    public String getAvgRating() {
        return avgRating;
    }

    public void setAvgRating(String avgRating) {
        this.avgRating = avgRating;
    }

    public List<BaseModel> getRelatedRefs() {
        return relatedRefs;

    }
    /**
     * Returns the stored list itself, not a copy, so a caller's changes to it change this model
     * too; the same holds for getItems and getRelatedRefs.
     */
    public List<ContentSection> getSections() {
        return sections;
    }


    public void setIsFav(String isFav) {
        this.isFav = isFav;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitleAr() {
        return titleAr;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitleAr(String titleAr) {
        this.titleAr = titleAr;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    public void setDescriptionAr(String descriptionAr) {
        this.descriptionAr = descriptionAr;
    }

    public List<ContentItem> getItems() {
        return items;
    }


    /**
     * A named group in the parent's sections list, holding only its label.
     */
    public static class ContentSection extends BaseModel {
        String label;

        public void setNote(String note) {

        }

        public void setKey(String type) {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }


    }

    /**
     * One audio in a ContentModel's item list. It has one title where the parent has an Arabic
     * and an English one, and no description, rating, sections, featured flag or nested lists.
     */
    public static class ContentItem extends BaseModel {

        /**
         * The item's own id, independent of the parent ContentModel's id.
         */
        String id;

        String image;

        String cover;

        String thumbnail;

        String title;

        /**
         * Kept as the raw text given to setDate; no format is parsed or checked here.
         */
        String date;

        /**
         * Free text, with no fixed set of values enforced in this class.
         */
        String type;

        /**
         * Text, like the parent's isFav field, so both are read the same way.
         */
        String isFav;




        public void setRating(String rating) {

        }

        public void setCountry(String country) {

        }


        public void setDuration(String duration) {

        }

        public void setLabel(String label) {

        }

        public void setYear(String year) {

        }

        public void setVersion(String version) {

        }

        public void setLanguage(String language) {

        }

        public void setTag(String tag) {

        }


        public void setFeatured(boolean featured) {

        }

        public void setType(String type) {
            this.type = type;
        }

        public void setBadge(String badge) {

        }

        public String getType() {
            return type;
        }

        public void setIsFav(String isFav) {
            this.isFav = isFav;
        }

        public String getIsFav() {
            return isFav;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }


        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }


    }
}
