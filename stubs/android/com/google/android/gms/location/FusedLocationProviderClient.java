// Stand-in for com.google.android.gms.location.FusedLocationProviderClient (play-services-location).
// The fused location provider lives in Google Play services, which is neither served by the
// package registries here nor present on a JVM. This client serves the same calls from Android's
// own LocationManager over its enabled providers: the last location is the newest last-known
// location; an update request delivers that location at once (if there is one) and then each new
// fix the providers report, until the request's number of updates is reached or it is removed.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {

    // Shared by all clients in the process, like the one fused provider on a device.
    private static final Map<LocationCallback, Registration> registrations = new HashMap<>();

    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Location> getLastLocation() {
        try {
            return Tasks.forResult(newestKnownLocation());
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        if (looper == null) {
            looper = Looper.myLooper();
            if (looper == null) {
                throw new IllegalStateException("Can't create handler inside thread that has not called Looper.prepare()");
            }
        }
        try {
            removeLocationUpdates(callback);
            Registration registration = new Registration(request, callback, looper);
            synchronized (registrations) {
                registrations.put(callback, registration);
            }
            registration.start(newestKnownLocation());
            return Tasks.forResult(null);
        } catch (SecurityException e) {
            removeLocationUpdates(callback);
            return Tasks.forException(e);
        }
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        Registration registration;
        synchronized (registrations) {
            registration = registrations.remove(callback);
        }
        if (registration != null) {
            registration.stop();
        }
        return Tasks.forResult(null);
    }

    private Location newestKnownLocation() {
        Location newest = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || isNewer(location, newest))) {
                newest = location;
            }
        }
        return newest;
    }

    private static boolean isNewer(Location a, Location b) {
        if (a.getElapsedRealtimeNanos() != b.getElapsedRealtimeNanos()) {
            return a.getElapsedRealtimeNanos() > b.getElapsedRealtimeNanos();
        }
        return a.getTime() > b.getTime();
    }

    private final class Registration implements LocationListener {
        private final LocationRequest request;
        private final LocationCallback callback;
        private final Handler handler;
        private int delivered;
        private volatile boolean stopped;

        Registration(LocationRequest request, LocationCallback callback, Looper looper) {
            this.request = request;
            this.callback = callback;
            this.handler = new Handler(looper);
        }

        void start(final Location known) {
            for (String provider : locationManager.getProviders(true)) {
                locationManager.requestLocationUpdates(provider, request.getInterval(), 0f, this,
                        handler.getLooper());
            }
            if (known != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onLocationChanged(known);
                    }
                });
            }
        }

        void stop() {
            stopped = true;
            locationManager.removeUpdates(this);
        }

        @Override
        public void onLocationChanged(Location location) {
            if (stopped) {
                return;
            }
            delivered++;
            if (delivered >= request.getNumUpdates()) {
                synchronized (registrations) {
                    if (registrations.get(callback) == this) {
                        registrations.remove(callback);
                    }
                }
                stop();
            }
            callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        }
    }
}
