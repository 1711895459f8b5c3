// Stand-in for com.google.android.gms.location.LocationCallback (play-services-location). The
// fused location provider lives in Google Play services, which is neither served by the package
// registries here nor present on a JVM; see FusedLocationProviderClient.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
