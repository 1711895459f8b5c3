// Stand-in for com.google.android.gms.location.LocationServices (play-services-location). The
// fused location provider lives in Google Play services, which is neither served by the package
// registries here nor present on a JVM; this build's client reads Android's own LocationManager
// (see FusedLocationProviderClient).
package com.google.android.gms.location;

import android.app.Activity;

public final class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
