package com.my.tv.startfmmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A category or genre with id, name, nameEn and nameAr, all strings. It has a CREATOR, so it can
 * travel through a Parcel.
 */
public class Note extends BaseModel implements Parcelable {

    String id;
    String name;
    String nameEn;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public void setNameAr(String nameAr) {
        this.nameAr = nameAr;
    }

    public String getName() {
        return name;
    }

    /**
     * nameAr is declared after the setters but is the fourth value in the parcel. Keep it last in
     * both writeToParcel and the Parcel constructor.
     */
    String nameAr;

    public Note() {
    }


    /**
     * Reads in exactly the order writeToParcel writes: id, name, nameEn, nameAr. Changing one
     * side without the other shifts every later string into the wrong field.
     */
    protected Note(Parcel in) {
        id = in.readString();
        name = in.readString();
        nameEn = in.readString();
        nameAr = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(nameEn);
        dest.writeString(nameAr);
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
