// Stand-in for com.google.android.gms.maps.OnMapReadyCallback (play-services-maps). The Maps SDK
// is not served by the package registries here and its map renderer needs Google Play services,
// so this build uses small stand-ins (see SupportMapFragment, GoogleMap).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
