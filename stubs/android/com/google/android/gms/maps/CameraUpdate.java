// Stand-in for com.google.android.gms.maps.CameraUpdate (play-services-maps). The Maps SDK is not
// served by the package registries here and its renderer needs Google Play services. An update
// here is a new target and/or a new zoom, applied to GoogleMap's recorded camera position.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    private final LatLng target;
    private final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition applyTo(CameraPosition current) {
        return new CameraPosition(target != null ? target : current.target,
                zoom != null ? zoom : current.zoom, current.tilt, current.bearing);
    }
}
