/*
 * Checks the nearby-mosque screen that StartApp.open(12, ...) shows. With location permission
 * granted and a last known GPS fix, the map gets one marker per mosque the backend returns for
 * that place. With permission denied, a fixed list for the default coordinates is marked instead.
 * Where nothing is near, a toast appears and no marker is added. Each test seeds the location with
 * locatedAt before opening the screen. map() waits for the nested SupportMapFragment to deliver
 * its GoogleMap before any marker or camera assertion.
 */
package com.my.tv.startfmmobile.fragments;

import static com.my.tv.startfmmobile.StartApp.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import ae.admedia.qurankareem.R;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.StartApp;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Nearby mosques (12) on the map stand-in, from the stub's Places nearby search. */
@RunWith(RobolectricTestRunner.class)
public class MosqueJobsTest {

    /**
     * Both location permissions, in the order the activity is expected to request them and the
     * order passed back to onRequestPermissionsResult.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    /** The device's location permission granted and its last known location at lat, lng. */
    private static void locatedAt(double lat, double lng) {
        // Granting both on the application shadow makes the app's permission checks pass, so no
        // request is made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private static GoogleMap map(MainActivity main) {
        // The map fragment is nested in the screen's fragment, so it is found through that
        // fragment's child manager, not the activity's own manager.
        SupportMapFragment mapFragment = (SupportMapFragment) main.currentFragment.getChildFragmentManager().findFragmentById(R.id.map);
        // A one-element array lets the callback lambda store the map, since a lambda can only
        // capture effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(ready -> map[0] = ready);
        // getMapAsync delivers later, so until polls until the callback has stored the map.
        until("the map", () -> map[0] != null);
        return map[0];
    }

    private static String[] titles(List<Marker> markers) {
        // Titles are kept in list order, so assertArrayEquals checks both which mosques were
        // marked and their order.
        return markers.stream().map(Marker::getTitle).toArray(String[]::new);
    }

    @Test
    public void withPermissionTheMosquesAroundTheLastKnownLocationAreMarked() {
        locatedAt(25.2048, 55.2708);
        GoogleMap map = map(StartApp.open(12, null, null, -1));
        // Markers arrive after the asynchronous nearby search, so the test waits for the first one
        // before reading the list.
        until("the markers", () -> !map.getMarkers().isEmpty());

        assertArrayEquals(new String[]{"Downtown Mosque", "Al Satwa Mosque", "Za'abeel Mosque", "Jumeirah Mosque",
                "Al Farooq Omar Bin Al Khattab Mosque"}, titles(map.getMarkers()));
        // The camera is expected to end centred on the last marker added; only latitude is
        // compared, to within 1e-9.
        Marker last = map.getMarkers().get(map.getMarkers().size() - 1);
        assertEquals(last.getPosition().latitude, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(12f, map.getCameraPosition().zoom, 0f);
        // The my-location layer is on here with the permission granted; the denied case checks
        // that it stays off.
        assertTrue(map.isMyLocationEnabled());
    }

    @Test
    public void withoutPermissionTheDefaultCoordinatesAreSearched() {
        MainActivity main = StartApp.open(12, null, null, -1);
        GoogleMap map = map(main);
        // Without a grant, the activity asks for both permissions, and the requested array must
        // match LOCATION element by element.
        assertArrayEquals(LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions);

        // Denying both through the result callback, with code 44, makes the app search the default
        // coordinates.
        main.onRequestPermissionsResult(44, LOCATION, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        until("the markers", () -> !map.getMarkers().isEmpty());
        assertArrayEquals(new String[]{"Jama Masjid", "Masjid-e-Noor", "Madina Masjid", "Eidgah Masjid"}, titles(map.getMarkers()));
        assertFalse(map.isMyLocationEnabled());
    }

    @Test
    public void noMosqueNearbyShowsTheToast() {
        // A fix at 24.0, 54.0, for which the search is expected to return no mosque.
        locatedAt(24.0, 54.0);
        MainActivity main = StartApp.open(12, null, null, -1);
        String none = main.getString(R.string.no_mosque_found);
        // The toast is awaited by its text, read from the app's own string resource, rather than
        // after a fixed delay.
        until("the toast", () -> none.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(map(main).getMarkers().isEmpty());
    }
}
