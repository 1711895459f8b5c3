package com.my.tv.startfmmobile.model;

/**
 * Links a URL and title to a numeric user id. Here userId is a long, while UserModel keeps it as a
 * String.
 */
public class UrlModel {

    long userId;

    String url;

    String title;

    long lastUpdatedTime;

    public long getLastUpdatedTime() {
        return lastUpdatedTime;
    }

    public void setLastUpdatedTime(long lastUpdatedTime) {
        this.lastUpdatedTime = lastUpdatedTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getUserId() {
        return userId;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The title is left out of this string.
     */
    @Override
    public String toString() {
        return "UrlModel{" +
                "uid=" + userId +
                ", url='" + url + '\'' +
                ", last_updated_time=" + lastUpdatedTime +
                '}';
    }
}
