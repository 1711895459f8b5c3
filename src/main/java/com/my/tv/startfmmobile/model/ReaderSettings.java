/*
 * Stores seven strings: title, description, id, margin, cover, image and date. Within this class
 * each is written only by its own setter and returned unchanged by its getter. The fifty-seven
 * setUnused methods have empty bodies, so even those whose parameter is named margin, name or
 * title leave every field as it was. writeToParcel writes nothing, so none of these values enter a
 * Parcel.
 */
package com.my.tv.startfmmobile.model;

import android.annotation.SuppressLint;
import android.os.Parcel;

/**
 * Holds every value of a show as a String, null until set. There is no CREATOR field, and the
 * annotation silences the lint check that asks for one, so instances cannot be rebuilt from a
 * Parcel.
 */
@SuppressLint("ParcelCreator")
public class ReaderSettings extends BaseModel {

    /**
     * No value is parsed or range-checked here. Every value, the margin included, comes
     * back exactly as the caller stored them, including null or non-numeric text.
     */
    String title;
    String description;
    String id;
    /**
     * Stored as text; setMargin is the only method here that writes it.
     */
    String margin;
    /**
     * cover and image are separate fields; setCover never changes image, and setImage never
     * changes cover.
     */
    String cover;
    String image;
    String date;

    public void setUnused1(String theme) {
    }

    public void setUnused2(String fontSize) {
    }

    public void setUnused3(String fontName) {
    }

    /**
     * Has an empty body despite its margin parameter, so getMargin still returns whatever
     * setMargin last stored.
     */
    public void setUnused4(String margin) {
    }

    public void setUnused5(String lineSpacing) {
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUnused6(String brightness) {
    }

    public void setUnused7(String theme) {
    }

    public void setUnused8(String parent) {
    }

    public void setUnused9(String children) {
    }

    public void setUnused10(String value1) {
    }

    public void setUnused11(String value2) {
    }

    public void setUnused12(String value3) {
    }

    public void setUnused13(String value4) {
    }

    public void setUnused14(String value5) {
    }

    public void setUnused15(String value6) {
    }

    /**
     * Replaces any earlier margin outright; there is no merging and no default.
     */
    public void setMargin(String margin){
        this.margin = margin;
    }

    public void setUnused16(String value7) {
    }

    public void setUnused17(String name) {
    }

    public void setUnused18(String value1) {
    }

    public void setUnused19(String value2) {
    }

    public void setUnused20(String value3) {
    }

    public void setUnused21(String value4) {
    }

    public void setUnused22(String value5) {
    }

    public void setUnused23(String value6) {
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setUnused24(String value7) {
    }

    public void setUnused25(String regionText) {
    }

    /**
     * Returns image, not cover; the two getters read different fields.
     */
    public String getImage() {
        return image;
    }

    /**
     * The only boolean parameter among these methods; the value is dropped like the rest.
     */
    public void setUnused26(boolean regionTextSelection) {
    }

    public void setUnused27(String name) {
    }

    public void setUnused28(String name) {
    }

    public void setUnused29(String name) {
    }

    public void setUnused30(String name) {
    }

    public void setUnused31(String name) {
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDescription() {
        return description;
    }

    public void setUnused32(String theme) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns id exactly as setId stored it; no default id is generated.
     */
    public String getId() {
        return id;
    }

    public void setUnused33(String fontName) {
    }

    /**
     * Second empty method with a margin parameter; like setUnused4 it leaves the field untouched.
     */
    public void setUnused34(String margin) {
    }

    public String getMargin() {
        return margin;
    }

    public void setUnused35(String lineSpacing) {
    }


    public void setUnused36(String brightness) {
    }

    public String getCover() {
        return cover;
    }

    public void setUnused37(String brightness) {
    }

    /**
     * Any string is accepted, since this class defines no fixed date format.
     */
    public void setDate(String date){
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setUnused38(String theme) {
    }

    public void setUnused39(String fontSize) {
    }

    public String getDate() {
        return date;
    }

    public void setUnused40(String parent) {
    }

    public void setUnused41(String parent) {
    }

    public void setUnused42(String value1) {
    }

    public void setUnused43(String value2) {
    }

    public void setUnused44(String value3) {
    }

    public void setUnused45(String value4) {
    }

    public void setUnused46(String value5) {
    }

    public void setUnused47(String name) {
    }

    /**
     * Replaces the description outright; a null argument makes getDescription return null.
     */
    public void setDescription(String description){
        this.description = description;
    }

    public void setUnused48(String value7) {
    }

    public void setUnused49(String name) {
    }

    public void setUnused50(String name) {
    }

    public void setUnused51(String name) {
    }

    public void setUnused52(String name) {
    }

    public void setUnused53(String name) {
    }

    public void setUnused54(String name) {
    }

    /**
     * Writes no fields; apart from describeContents returning 0, nothing of this object reaches a
     * Parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * These last three take title, subject and keywords parameters but have empty bodies; setTitle
     * is the only method that writes title.
     */
    public void setUnused55(String title) {
    }

    public void setUnused56(String subject) {
    }

    public void setUnused57(String keywords) {
    }
}
