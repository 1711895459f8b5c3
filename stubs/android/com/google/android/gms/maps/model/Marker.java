// Stand-in for com.google.android.gms.maps.model.Marker (play-services-maps). The Maps SDK is not
// served by the package registries here and needs Google Play services; a marker here is the
// position and title GoogleMap.addMarker recorded.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final String title;

    public Marker(LatLng position, String title) {
        this.position = position;
        this.title = title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
