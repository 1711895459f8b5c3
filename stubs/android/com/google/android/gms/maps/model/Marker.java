// Stand-in for com.google.android.gms.maps.model.Marker (play-services-maps). The Maps SDK is not
// served by the package registries here and needs Google Play services; a marker here is the
// position and title GoogleMap.addMarker recorded.
package com.google.android.gms.maps.model;

public final class Marker {

    private final String id;
    private final LatLng position;
    private final String title;

    public Marker(String id, LatLng position, String title) {
        this.id = id;
        this.position = position;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "Marker{" + title + " at " + position + "}";
    }
}
