package com.my.tv.startfmmobile.model;

import android.annotation.SuppressLint;
import android.os.Parcel;

/**
 * Holds every reader setting as a String, null until set. There is no CREATOR field, and the
 * annotation silences the lint check that asks for one, so instances cannot be rebuilt from a
 * Parcel.
 */
@SuppressLint("ParcelCreator")
public class ReaderSettings extends BaseModel {

    /**
     * No value is parsed or range-checked here. Font size, margin, spacing and brightness come
     * back exactly as the caller stored them, including null or non-numeric text.
     */
    String theme;
    String fontSize;
    String fontName;
    String margin;
    String lineSpacing;
    String brightness;
    String pageMode;

    public void setUnused1(String theme) {
    }

    public void setUnused2(String fontSize) {
    }

    public void setUnused3(String fontName) {
    }

    public void setUnused4(String margin) {
    }

    public void setUnused5(String lineSpacing) {
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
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

    public void setLineSpacing(String lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setUnused24(String value7) {
    }

    public void setUnused25(String regionText) {
    }

    public String getBrightness() {
        return brightness;
    }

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

    public void setBrightness(String brightness) {
        this.brightness = brightness;
    }

    /**
     * 0 means the parcelled form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getFontSize() {
        return fontSize;
    }

    public void setUnused32(String theme) {
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getFontName() {
        return fontName;
    }

    public void setUnused33(String fontName) {
    }

    public void setUnused34(String margin) {
    }

    public String getMargin() {
        return margin;
    }

    public void setUnused35(String lineSpacing) {
    }


    public void setUnused36(String brightness) {
    }

    public String getLineSpacing() {
        return lineSpacing;
    }

    public void setUnused37(String brightness) {
    }

    /**
     * Any string is accepted, since this class defines no fixed set of page modes.
     */
    public void setPageMode(String pageMode){
        this.pageMode = pageMode;
    }

    public String getTheme() {
        return theme;
    }

    public void setUnused38(String theme) {
    }

    public void setUnused39(String fontSize) {
    }

    public String getPageMode() {
        return pageMode;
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

    public void setFontSize(String fontSize){
        this.fontSize = fontSize;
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public void setUnused55(String title) {
    }

    public void setUnused56(String subject) {
    }

    public void setUnused57(String keywords) {
    }
}
