package com.my.tv.startfmmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A note with title, content, color and date, all strings. It has a CREATOR, so it can travel
 * through a Parcel.
 */
public class Note extends BaseModel implements Parcelable {

    String title;
    String content;
    String color;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    /**
     * date is declared after the setters but is the fourth value in the parcel. Keep it last in
     * both writeToParcel and the Parcel constructor.
     */
    String date;

    public Note() {
    }


    /**
     * Reads in exactly the order writeToParcel writes: title, content, color, date. Changing one
     * side without the other shifts every later string into the wrong field.
     */
    protected Note(Parcel in) {
        title = in.readString();
        content = in.readString();
        color = in.readString();
        date = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(color);
        dest.writeString(date);
    }

    /**
     * Parcel uses this to rebuild a Note, and newArray supports typed arrays of notes.
     */
    public static final Creator<Note> CREATOR = new Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel in) {
            return new Note(in);
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };
}
