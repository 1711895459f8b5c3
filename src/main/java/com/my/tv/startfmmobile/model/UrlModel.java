package com.my.tv.startfmmobile.model;

/**
 * A cached reply: the response body of a URL and when it was saved, under the row key uid.
 */
public class UrlModel {

    long uid;

    String url;

    String response;

    long lastUpdatedTime;

    public long getLastUpdatedTime() {
        return lastUpdatedTime;
    }

    public void setLastUpdatedTime(long lastUpdatedTime) {
        this.lastUpdatedTime = lastUpdatedTime;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getResponse() {
        return response;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The response is left out of this string.
     */
    @Override
    public String toString() {
        return "UrlModel{" +
                "uid=" + uid +
                ", url='" + url + '\'' +
                ", last_updated_time=" + lastUpdatedTime +
                '}';
    }
}
