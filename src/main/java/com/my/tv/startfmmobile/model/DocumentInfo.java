package com.my.tv.startfmmobile.model;

import android.annotation.SuppressLint;
import android.os.Parcel;

/**
 * Eighteen string values, each stored by its own setValueN and returned by its getValueN. There is
 * no CREATOR field, and the lint check for it is suppressed, so instances cannot be rebuilt from a
 * Parcel.
 */
@SuppressLint("ParcelCreator")
public class DocumentInfo extends BaseModel {

    /**
     * All values start null and are not validated. The setters and getters are scattered through
     * the class rather than in numeric order, so match them by the number in the name.
     */
    String value1;
    String value2;
    String value3;
    String value4;
    String value5;
    String value6;
    String value7;
    String value8;
    String value9;
    String value10;
    String value11;
    String value12;
    String value13;
    String value14;
    String value15;
    String value16;
    String value17;
    String value18;


    public void setUnused1(String title) {
    }

    public void setUnused2(String subject) {
    }

    public void setUnused3(String keywords) {
    }

    public void setUnused4(String creator) {
    }

    public void setUnused5(String producer) {
    }

    public void setUnused6(String keywords) {
    }

    public void setUnused7(String value1) {
    }

    /**
     * Each setValueN writes only the field with the same number. For example, setValue3 changes
     * value3 and nothing else.
     */
    public void setValue3(String value3){
        this.value3 = value3;
    }

    public void setValue7(String value7){
        this.value7 = value7;
    }

    public void setUnused8(String value2) {
    }

    public void setUnused9(String value3) {
    }

    public void setUnused10(String value4) {
    }

    public void setUnused11(String value5) {
    }

    public void setUnused12(String value6) {
    }

    public void setUnused13(String value7) {
    }

    public void setUnused14(String value8) {
    }

    public void setValue14(String value14) {
        this.value14 = value14;
    }

    public void setUnused15(String value9) {
    }

    public void setUnused16(String value10) {
    }

    public void setUnused17(String value11) {
    }

    public void setUnused18(String value12) {
    }

    public void setUnused19(String value13) {
    }

    public void setUnused20(String value14) {
    }

    public void setUnused21(String value15) {
    }

    public void setUnused22(String value16) {
    }

    public void setUnused23(String value17) {
    }

    public void setUnused24(String value18) {
    }

    public void setUnused25(String title) {
    }

    public void setUnused26(String subject) {
    }

    public void setUnused27(String keywords) {
    }

    public void setUnused28(String creator) {
    }

    public void setUnused29(String producer) {
    }

    public void setUnused30(String keywords) {
    }

    public void setUnused31(String value1) {
    }

    public void setUnused32(String value2) {
    }

    public void setUnused33(String value3) {
    }

    public void setUnused34(String value4) {
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    public void setUnused35(String value8) {
    }

    public void setUnused36(String value9) {
    }

    public void setUnused37(String value10) {
    }

    public void setUnused38(String value11) {
    }

    public void setUnused39(String value12) {
    }

    public void setUnused40(String value13) {
    }

    public void setUnused41(long shortCutTime) {
    }

    public void setUnused42(String value14) {
    }

    public void setUnused43(String value15) {
    }

    public String getValue17() {
        return value17;
    }

    public void setValue17(String value17){
        this.value17 = value17;
    }

    public void setUnused44(String value16) {
    }

    /**
     * 0 means the parcelled form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getValue16() {
        return value16;
    }

    public void setValue16(String value16) {
        this.value16 = value16;
    }

    public void setUnused45(String value9) {
    }

    public String getValue11() {
        return value11;
    }

    public void setUnused46(String value9) {
    }

    public void setUnused47(String value10) {
    }

    public String getValue12() {
        return value12;
    }

    public void setUnused48(String value10) {
    }

    public void setUnused49(String value11) {
    }

    public String getValue13() {
        return value13;
    }

    public void setUnused50(String value11) {
    }

    public void setUnused51(String value12) {
    }

    public String getValue18() {
        return value18;
    }

    public void setUnused52(String value12) {
    }

    public void setValue10(String value10){
        this.value10 = value10;
    }

    public String getValue9() {
        return value9;
    }

    public void setUnused53(String value9) {
    }

    public void setUnused54(String value10) {
    }

    public String getValue7() {
        return value7;
    }

    public void setUnused55(String value7) {
    }

    public void setUnused56(String value8) {
    }

    public String getValue14() {
        return value14;
    }

    public void setUnused57(String value14) {
    }

    public void setUnused58(String value15) {
    }

    public String getValue1() {
        return value1;
    }

    public void setUnused59(String value1) {
    }

    public void setValue8(String value8){
        this.value8 = value8;
    }

    public String getValue2() {
        return value2;
    }

    public void setValue11(String value11){
        this.value11 = value11;
    }

    public void setUnused60(String value2) {
    }

    public String getValue10() {
        return value10;
    }

    public void setUnused61(String value9) {
    }

    public void setUnused62(String value10) {
    }

    public String getValue8() {
        return value8;
    }

    public void setValue12(String value12){
        this.value12 = value12;
    }

    public void setValue4(String value4){
        this.value4 = value4;
    }

    public String getValue4() {
        return value4;
    }

    public void setValue13(String value13){
        this.value13 = value13;
    }

    public void setUnused63(String value3) {
    }

    public String getValue15() {
        return value15;
    }

    public void setUnused64(String value17) {
    }

    public void setUnused65(String value18) {
    }

    public String getValue5() {
        return value5;
    }

    public void setUnused66(String value11) {
    }

    public void setUnused67(String value12) {
    }

    public String getValue6() {
        return value6;
    }

    public void setUnused68(String value16) {
    }

    public void setUnused69(String value17) {
    }

    public String getValue3() {
        return value3;
    }

    public void setUnused70(String value2) {
    }

    public void setUnused71(String value3) {
    }

    public void setUnused72(String value4) {
    }

    public void setUnused73(String value5) {
    }

    public void setUnused74(String value6) {
    }

    public void setUnused75(String value7) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public void setValue18(String value18){
        this.value18 = value18;
    }

    public void setValue15(String value15){
        this.value15 = value15;
    }

    public void setUnused76(String value16) {
    }

    public void setValue5(String value5){
        this.value5 = value5;
    }

    public void setValue9(String value9){
        this.value9 = value9;
    }

    public void setValue6(String value6){
        this.value6 = value6;
    }

    // Named reads over the value fields; ResponseParser fills each value under its name's key.
    public String getId() {
        return value1;
    }

    public String getTitle() {
        return value2;
    }

    public String getName() {
        return value3;
    }

    public String getDescription() {
        return value4;
    }

    public String getImageUrl() {
        return value5;
    }

    public String getThumbnail() {
        return value6;
    }

    public String getDate() {
        return value7;
    }

    public String getDuration() {
        return value8;
    }

    public String getStartTime() {
        return value9;
    }

    public String getEndTime() {
        return value10;
    }

    public String getMediaId() {
        return value11;
    }

    public String getSeasonId() {
        return value12;
    }

    public String getCategory() {
        return value13;
    }

    public String getPlayId() {
        return value14;
    }

    public String getSongId() {
        return value15;
    }

    public String getAudioUrl() {
        return value16;
    }

    public String getChannelName() {
        return value17;
    }

    public String getShowName() {
        return value18;
    }
}
