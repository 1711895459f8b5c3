/*
 * Keeps the same fields and Parcel layout as the bookmark item: uid, id, name, url and a selected
 * page, with only the last four written. toString prints all five fields under the
 * PdfBookmarkModel label.
 */
package com.my.tv.startfmmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BookmarkModel extends BaseModel implements Parcelable {
    /**
     * Left out of the parcel, so a model rebuilt through CREATOR has uid 0 until setUid is called.
     */
    long uid;
    String id;
    String name;
    String url;
    /**
     * Defaults to 0; the setter accepts any int, negative values included.
     */
    int currentlySelectedPage = 0;

    public void setCurrentlySelectedPage(int currentlySelectedPage) {
        this.currentlySelectedPage = currentlySelectedPage;
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCurrentlySelectedPage() {
        return currentlySelectedPage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return name;
    }

    public long getUid() {
        return uid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeInt(currentlySelectedPage);
    }

    /**
     * Reads id, name, url, then the int, matching writeToParcel exactly; a mismatch shifts later
     * values into the wrong fields.
     */
    protected BookmarkModel(Parcel in) {
        id = in.readString();
        name = in.readString();
        url = in.readString();
        currentlySelectedPage = in.readInt();

    }

    public static final Creator<BookmarkModel> CREATOR = new Creator<BookmarkModel>() {
        @Override
        public BookmarkModel createFromParcel(Parcel in) {
            return new BookmarkModel(in);
        }

        @Override
        public BookmarkModel[] newArray(int size) {
            return new BookmarkModel[size];
        }
    };

    public String getUrl() {
        return this.url;
    }

    public BookmarkModel() {}

    @Override
    public String toString() {
        // Fields are joined as text, so a null shows as the word null, for example name='null'.
        return "PdfBookmarkModel{" +
                "uid=" + uid +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", currentlySelectedPage=" + currentlySelectedPage +
                '}';
    }
}
