/*
 * A WorkManager Worker, constructed with the context and parameters that WorkManager supplies;
 * doWork is the method WorkManager calls on a background thread to run it.
 */
package com.my.tv.startfmmobile.services;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class LocalNotificationWorker extends Worker {


    public LocalNotificationWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public ListenableWorker.Result doWork() {
        return null;
    }
}
