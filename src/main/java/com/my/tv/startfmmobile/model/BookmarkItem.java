/*
 * Holds a bookmark's uid, id, name, url and selected page. Only id, name, url and the page pass
 * through a Parcel, and writeToParcel and the Parcel constructor must use the same order: id,
 * name, url, then page.
 */
package com.my.tv.startfmmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BookmarkItem extends BaseModel implements Parcelable {
    /**
     * Not written to the parcel, so an item rebuilt by CREATOR has uid 0 until setUid is called.
     */
    long uid;
    String id;
    String name;
    String url;
    /**
     * Starts at 0 for a new item; setCurrentlySelectedPage stores any int without a range check.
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
     * Reads in writeToParcel's order; swapping two reads would, for example, put the name into id.
     */
    protected BookmarkItem(Parcel in) {
        id = in.readString();
        name = in.readString();
        url = in.readString();
        currentlySelectedPage = in.readInt();
    }

    public static final Creator<BookmarkItem> CREATOR = new Creator<BookmarkItem>() {
        @Override
        public BookmarkItem createFromParcel(Parcel in) {
            return new BookmarkItem(in);
        }

        @Override
        public BookmarkItem[] newArray(int size) {
            return new BookmarkItem[size];
        }
    };

    public String getUrl() {
        return this.url;
    }

    public BookmarkItem() {
    }
}
