/*
 * Stops the prayer ringtone when a prayer notification is cleared: LocalNotificationPublisher sets
 * this receiver as the delete intent and keeps the ringtone in its static currentRingtone.
 */
package com.my.tv.startfmmobile.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.my.tv.startfmmobile.config.DebugLog;

public class LocalNotificationDelete extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        DebugLog.log("onReceive123_ww", "delete");
        DebugLog.log("onReceive123_ringtone111", String.valueOf(LocalNotificationPublisher.currentRingtone));

        // The field is null until the publisher has posted a notification while a default ringtone
        // was available.
        if (LocalNotificationPublisher.currentRingtone != null) {
            LocalNotificationPublisher.currentRingtone.stop();
        }


    }


}
