package com.my.tv.startfmmobile.model;

import android.annotation.SuppressLint;
import android.os.Parcel;

import java.util.List;

/**
 * Lint's ParcelCreator check is turned off here. Neither this class nor its nested classes declare
 * a CREATOR field.
 */
@SuppressLint("ParcelCreator")
public class ContentModel extends BaseModel {

    /**
     * All string and list fields start null, so each getter returns null until its setter runs.
     */
    String name;

    String image;

    String description;

    String url;

    String thumbnail;

    String subtitle;

    String type;

    String date;

    String author;

    String category;

    /**
     * A plain boolean, so it reads false until setFeatured is called.
     */
    boolean featured;

    /**
     * The list setters keep the caller's list itself, not a copy, and the getters hand that same
     * list back. Edits on either side are shared.
     */
    List<ContentSection> sections;

    List<ContentItem> items;

    /**
     * Typed as BaseModel, so it can hold any subclass, including ContentModel and its nested
     * types.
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

    public void setType(String type) {
        this.type = type;
    }

    public void setSections(List<ContentSection> sections) {
        this.sections = sections;
    }

    public void setItems(List<ContentItem> items) {
        this.items = items;
    }

    public String getType() {
        return type;
    }

    public void setDate(String date) {
        this.date = date;
    }


    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getDate() {
        return date;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }


    public String getUrl() {
        return url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getCategory() {
        return category;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public List<BaseModel> getRelatedRefs() {
        return relatedRefs;

    }
    public List<ContentSection> getSections() {
        return sections;
    }


    public void setCategory(String category) {
        this.category = category;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<ContentItem> getItems() {
        return items;
    }


    /**
     * A labelled group inside a ContentModel. Only the label is kept.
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
     * One entry in a ContentModel's item list. It uses title where the parent uses name, and it
     * has no author, category, featured flag or nested lists.
     */
    public static class ContentItem extends BaseModel {

        String title;

        String image;

        String description;

        String url;

        String thumbnail;

        String subtitle;

        String type;

        String date;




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

        public void setDate(String date) {
            this.date = date;
        }

        public String getDate() {
            return date;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }


        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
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
