// Stand-in for com.google.android.gms.maps.CameraUpdateFactory (play-services-maps). The Maps SDK
// is not served by the package registries here and its renderer needs Google Play services; the
// updates built here move GoogleMap's recorded camera position.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        if (latLng == null) {
            throw new NullPointerException("latLng");
        }
        return new CameraUpdate(latLng, null);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }
}
