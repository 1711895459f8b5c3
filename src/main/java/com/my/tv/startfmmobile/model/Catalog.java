/*
 * Groups six strings with a list whose elements may be any BaseModel subtype. Only the six strings
 * take part in Parcel writing and reading. Each getter returns exactly what its setter stored,
 * with no defaults or checks.
 */
package com.my.tv.startfmmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A genre: its id, Arabic and English names and three more strings, plus a mixed list of models.
 */
public class Catalog extends BaseModel implements Parcelable {
    String id;
    String nameAr;
    String nameEn;
    String type;
    String isbn;
    String endpoint;
    /**
     * Keeps the list object that setItems receives, not a copy, so later changes by the caller
     * show through getItems.
     */
    List<BaseModel> items;

    /**
     * Leaves all seven fields null, items included, until the setters run.
     */
    public Catalog() {
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setItems(List<BaseModel> items) {
        this.items = items;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setNameAr(String nameAr) {
        this.nameAr = nameAr;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNameAr() {
        return nameAr;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getType() {
        return type;
    }

    public List<BaseModel> getItems() {
        return items;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // items is not written, so after a round trip through CREATOR getItems returns null while
        // the six strings come back.
        dest.writeString(id);
        dest.writeString(nameAr);
        dest.writeString(nameEn);
        dest.writeString(type);
        dest.writeString(isbn);
        dest.writeString(endpoint);
    }

    /**
     * The order matches writeToParcel: id, nameAr, nameEn, type, isbn, endpoint.
     */
    protected Catalog(Parcel in) {
        id = in.readString();
        nameAr = in.readString();
        nameEn = in.readString();
        type = in.readString();
        isbn = in.readString();
        endpoint = in.readString();
    }

    public static final Creator<Catalog> CREATOR = new Creator<Catalog>() {
        @Override
        public Catalog createFromParcel(Parcel in) {
            return new Catalog(in);
        }

        @Override
        public Catalog[] newArray(int size) {
            return new Catalog[size];
        }
    };
}
