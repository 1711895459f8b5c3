/*
 * Holds a user's id, user name, first name, email and token as strings with plain getters and
 * setters, and overrides the Parcelable pair describeContents and writeToParcel from BaseModel.
 */
package com.my.tv.startfmmobile.model;

import android.annotation.SuppressLint;
import android.os.Parcel;

/**
 * Silences lint's request for a static CREATOR field, which this class does not declare.
 */
@SuppressLint("ParcelCreator")
public class UserModel extends BaseModel {

    String userId;

    String userName;

    String firstName;

    String email;

    String token;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserId() {
        return userId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * Zero declares that the parcel contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getToken() {
        return token;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * The token appears in full in this string, so anything that logs a UserModel writes out the
     * token too.
     */
    @Override
    public String toString() {
        return "UserModel{" +
                "id='" + userId + '\'' +
                ", user_name='" + userName + '\'' +
                ", user_first_name='" + firstName + '\'' +
                ", user_email='" + email + '\'' +
                ", token='" + token + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
