/*
 * Holds one prayer time for one date, with its alarm time and whether its notification is on.
 * LocalNotificationPublisher fetches one by date and name, then joins prayerDate and prayerTime
 * into a "dd-MM-yyyy HH:mm" string to set the next alarm.
 */
package com.my.tv.startfmmobile.model;

public class PrayerModel {

    long prayerId;

    String prayerName;

    /**
     * In "dd-MM-yyyy" form, matching the date string the publisher passes to the lookup.
     */
    String prayerDate;

    /**
     * In 24-hour "HH:mm" form, since the publisher parses it with that pattern.
     */
    String prayerTime;

    String alarmTime;

    boolean notificationOn;

    public long getPrayerId() {
        return prayerId;
    }

    public void setPrayerId(long prayerId) {
        this.prayerId = prayerId;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public void setNotificationOn(boolean notificationOn) {
        this.notificationOn = notificationOn;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setPrayerDate(String prayerDate) {
        this.prayerDate = prayerDate;
    }

    public String getPrayerDate() {
        return prayerDate;
    }

    public void setPrayerName(String prayerName) {
        this.prayerName = prayerName;
    }

    public String getPrayerName() {
        return prayerName;
    }

    public void setPrayerTime(String prayerTime) {
        this.prayerTime = prayerTime;
    }

    public String getPrayerTime() {
        return prayerTime;
    }

    public boolean isNotificationOn() {
        return notificationOn;
    }

    /**
     * Prints every field, each labelled with a snake_case name.
     */
    @Override
    public String toString() {
        return "PrayerModel{" +
                "id=" + prayerId +
                ", prayer_name='" + prayerName + '\'' +
                ", prayer_date='" + prayerDate + '\'' +
                ", prayer_time='" + prayerTime + '\'' +
                ", prayer_alarm_time='" + alarmTime + '\'' +
                ", is_notification_on=" + notificationOn +
                '}';
    }
}
