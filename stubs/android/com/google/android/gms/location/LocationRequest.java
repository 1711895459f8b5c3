// Stand-in for com.google.android.gms.location.LocationRequest (play-services-location, the
// pre-21 "new LocationRequest()" + setters form). The fused location provider lives in Google Play
// services, which is neither served by the package registries here nor present on a JVM; see
// FusedLocationProviderClient for how the request is served. Android's LocationManager takes
// only the interval and the number of updates; the priority and fastest interval have no
// counterpart there.
package com.google.android.gms.location;

public final class LocationRequest {

    private long interval = 3600000L;
    private int numUpdates = Integer.MAX_VALUE;

    public LocationRequest() {
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setNumUpdates(int numUpdates) {
        this.numUpdates = numUpdates;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public int getNumUpdates() {
        return numUpdates;
    }
}
