/*
 * Stores string details that callers fill with the named setters and read back with the matching
 * getters; no method derives, checks or combines one value from another. The setUnused methods
 * take arguments but have empty bodies, so they never touch a field. writeToParcel writes nothing,
 * so none of the values are carried through a Parcel.
 */
package com.my.tv.startfmmobile.model;

import android.annotation.SuppressLint;
import android.os.Parcel;

/**
 * An audio, a post or a schedule slot: eighteen strings, each with its own setter and getter. There is
 * no CREATOR field, and the lint check for it is suppressed, so instances cannot be rebuilt from a
 * Parcel.
 */
@SuppressLint("ParcelCreator")
public class DocumentInfo extends BaseModel {

    /**
     * All values start null and are not validated. The setters and getters are scattered through
     * the class rather than in field order, so match them by the field's name.
     */
    String id;
    String title;
    String name;
    String description;
    String imageUrl;
    String thumbnail;
    String date;
    /**
     * duration is not worked out from startTime and endTime; it holds only what setDuration
     * stored.
     */
    String duration;
    /**
     * startTime and endTime are separate text values; nothing here compares them or checks that
     * the end follows the start.
     */
    String startTime;
    String endTime;
    String mediaId;
    String seasonId;
    String category;
    String playId;
    /**
     * songId and playId are independent fields; setting one never changes the other.
     */
    String songId;
    String audioUrl;
    String channelName;
    String showName;


    /**
     * This and each later setUnused method has an empty body, so the argument is discarded;
     * setUnused1("x") leaves title unchanged even though its parameter shares that name.
     */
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
     * Each setter writes only the field of its own name. For example, setName changes name and
     * nothing else.
     */
    public void setName(String name){
        this.name = name;
    }

    public void setDate(String date){
        this.date = date;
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

    /**
     * Stores the reference as given; passing null makes getPlayId return null.
     */
    public void setPlayId(String playId) {
        this.playId = playId;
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

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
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

    /**
     * The only setUnused method that takes a long; like the rest it stores nothing.
     */
    public void setUnused41(long shortCutTime) {
    }

    public void setUnused42(String value14) {
    }

    public void setUnused43(String value15) {
    }

    public String getChannelName() {
        return channelName;
    }

    /**
     * Paired with getChannelName above; the value is kept as given, with no trimming or case
     * change.
     */
    public void setChannelName(String channelName){
        this.channelName = channelName;
    }

    public void setUnused44(String value16) {
    }

    /**
     * Returns 0, declaring that the parcelled content includes no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    /**
     * The URL text is stored without any check of its form.
     */
    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setUnused45(String value9) {
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setUnused46(String value9) {
    }

    public void setUnused47(String value10) {
    }

    public String getSeasonId() {
        return seasonId;
    }

    public void setUnused48(String value10) {
    }

    public void setUnused49(String value11) {
    }

    public String getCategory() {
        return category;
    }

    public void setUnused50(String value11) {
    }

    public void setUnused51(String value12) {
    }

    public String getShowName() {
        return showName;
    }

    public void setUnused52(String value12) {
    }

    /**
     * Accepts any endTime whatever startTime holds, for example an end of "09:00" with a start of
     * "10:00".
     */
    public void setEndTime(String endTime){
        this.endTime = endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setUnused53(String value9) {
    }

    public void setUnused54(String value10) {
    }

    public String getDate() {
        return date;
    }

    public void setUnused55(String value7) {
    }

    public void setUnused56(String value8) {
    }

    public String getPlayId() {
        return playId;
    }

    public void setUnused57(String value14) {
    }

    public void setUnused58(String value15) {
    }

    public String getId() {
        return id;
    }

    public void setUnused59(String value1) {
    }

    public void setDuration(String duration){
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    /**
     * mediaId and seasonId are set separately; neither setter fills the other.
     */
    public void setMediaId(String mediaId){
        this.mediaId = mediaId;
    }

    public void setUnused60(String value2) {
    }

    public String getEndTime() {
        return endTime;
    }

    public void setUnused61(String value9) {
    }

    public void setUnused62(String value10) {
    }

    public String getDuration() {
        return duration;
    }

    public void setSeasonId(String seasonId){
        this.seasonId = seasonId;
    }

    public void setDescription(String description){
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setCategory(String category){
        this.category = category;
    }

    public void setUnused63(String value3) {
    }

    public String getSongId() {
        return songId;
    }

    public void setUnused64(String value17) {
    }

    public void setUnused65(String value18) {
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setUnused66(String value11) {
    }

    public void setUnused67(String value12) {
    }

    /**
     * imageUrl and thumbnail are distinct fields, so this returns null unless setThumbnail was
     * called, even after setImageUrl.
     */
    public String getThumbnail() {
        return thumbnail;
    }

    public void setUnused68(String value16) {
    }

    public void setUnused69(String value17) {
    }

    public String getName() {
        return name;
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

    /**
     * Writes no fields, so a Parcel produced from this object carries none of its eighteen values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * showName and channelName are set by separate calls; neither is built from the other.
     */
    public void setShowName(String showName){
        this.showName = showName;
    }

    public void setSongId(String songId){
        this.songId = songId;
    }

    public void setUnused76(String value16) {
    }

    /**
     * Sets imageUrl only; thumbnail keeps its own value.
     */
    public void setImageUrl(String imageUrl){
        this.imageUrl = imageUrl;
    }

    public void setStartTime(String startTime){
        this.startTime = startTime;
    }

    /**
     * Last setter in the class and the only method that writes thumbnail.
     */
    public void setThumbnail(String thumbnail){
        this.thumbnail = thumbnail;
    }
}
