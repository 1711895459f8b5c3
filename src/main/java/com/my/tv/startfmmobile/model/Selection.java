/*
 * Holds a text span as five strings: text, page, start and end offsets, and a color, none parsed
 * or checked against each other. The nested SelectionItem type carries no state, and every method
 * it declares besides describeContents has an empty body. Neither type has a CREATOR or writes
 * anything to a Parcel.
 */
package com.my.tv.startfmmobile.model;

import android.annotation.SuppressLint;
import android.os.Parcel;

import java.util.ArrayList;

@SuppressLint("ParcelCreator")
public class Selection extends BaseModel {

    String text;
    String page;
    /**
     * Offsets are strings and are never compared, so an end of "4" with a start of "10" is kept as
     * given.
     */
    String startOffset;
    String endOffset;
    /**
     * color is free text; setColor stores it without checking any format.
     */
    String color;

    public void setUnused1(String text) {
    }

    /**
     * Takes a list of SelectionItem but stores nothing; the list is neither kept nor copied.
     */
    public void setUnused2(ArrayList<SelectionItem> items) {
    }

    public void setEndOffset(String endOffset) {
        this.endOffset = endOffset;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getEndOffset() {
        return endOffset;
    }

    public void setUnused3(String author) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getColor() {
        return color;
    }

    public void setUnused4(String color) {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getStartOffset() {
        return startOffset;
    }

    public void setUnused5(String languageInfo) {
    }

    public String getPage() {
        return page;
    }

    public void setUnused6(String comment) {
    }

    public void setUnused7(String comment) {
    }

    public void setUnused8(String comment) {
    }

    public void setUnused9(String page) {
    }

    public void setUnused10(String color) {
    }

    public void setUnused11(String author) {
    }

    public void setUnused12(String author) {
    }

    public void setUnused13(String author) {
    }

    public void setUnused14(String author) {
    }

    public void setUnused15(String author) {
    }

    public void setUnused16(String comment) {
    }

    public void setUnused17(String comment) {
    }

    public void setUnused18(String comment) {
    }

    /**
     * startOffset and endOffset are set by separate calls; nothing keeps them in step.
     */
    public void setStartOffset(String startOffset) {
        this.startOffset = startOffset;
    }

    /**
     * page stays a string; a value such as "3" is not turned into a number.
     */
    public void setPage(String page) {
        this.page = page;
    }

    public void setUnused19(String page) {
    }

    public void setUnused20(String comment) {
    }

    public void setUnused21(String comment) {
    }

    /**
     * Writes no fields, so a Parcel made from a Selection holds none of its five values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }


    /**
     * Static nested type with no fields; Selection keeps no instances of it, because setUnused2
     * drops its list argument.
     */
    public static class SelectionItem extends BaseModel {
        public void setUnused2(String text) {
        }

        public void setUnused3(String regionBackground) {
        }

        public void setUnused4(String regionText) {
        }

        public void setUnused5(String regionColor) {
        }

        public void setUnused6(String regionTextSelection) {
        }

        public void setUnused7(String author) {
        }

        public void setUnused8(String author) {
        }

        public void setUnused9(String author) {
        }

        public void setUnused10(String author) {
        }

        public void setUnused11(String author) {
        }

        public void setUnused12(String comment) {
        }

        public void setUnused13(String comment) {
        }

        public void setUnused14(String comment) {
        }

        public void setUnused15(String page) {
        }

        public void setUnused16(String color) {
        }

        public void setUnused17(String author) {
        }

        public void setUnused18(String author) {
        }

        public void setUnused19(String author) {
        }

        public void setUnused20(String author) {
        }

        public void setUnused21(String comment) {
        }

        public void setUnused22(String comment) {
        }

        /**
         * Returns 0, and writeToParcel below writes nothing, so an item adds no data to a Parcel.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        /**
         * Declared last but behaves like the other methods here: empty body, argument dropped.
         */
        public void setUnused1(String text) {
        }
    }
}
