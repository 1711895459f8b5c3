/*
 * Shows nearby mosques on a map. Once the child SupportMapFragment reports its map ready,
 * fetchLastLocation checks permission and location services. It then takes the last known fix, or
 * asks for one fresh update, stores it in latitude and longitude and calls loadMosques.
 * loadMosques sends a Places nearby-search request through FetchTask, and its listener parses the
 * reply. In onComplete the listener puts one marker per place on the map, or shows a toast when
 * none came back. When the permission is refused, the search runs with whatever coordinates the
 * fields already hold, which start at the defaults below. The views, map lookup and location
 * client are all set in onCreateView, after onCreate has stored mainActivity.
 */
package com.my.tv.startfmmobile.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import ae.admedia.qurankareem.R;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.config.DebugLog;
import com.my.tv.startfmmobile.config.ResponseParser;
import com.my.tv.startfmmobile.model.BaseModel;
import com.my.tv.startfmmobile.model.Highlight;
import com.my.tv.startfmmobile.net.FetchTask;
import com.my.tv.startfmmobile.views.ErrorView;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

public class MosqueFragment extends Fragment {

    /**
     * Request code for the location permission request; onRequestPermissionsResult acts only on
     * results carrying this value.
     */
    int permissionRequestCode = 44;
    /**
     * Coordinates used by the search URL. They keep these defaults until a location fix overwrites
     * them, and hold the latest fix afterwards.
     */
    double latitude = 20.77657, longitude = 77.417506;
    private ProgressBar progressBar;
    private LinearLayout contentLayout;
    private ErrorView errorView;
    public static MosqueFragment newInstance(String param1, String param2) {
        MosqueFragment fragment = new MosqueFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    private MainActivity mainActivity;
    private PageTopView topBar;
    private PageBottomView bottomBar;

    private SupportMapFragment mapFragment;
    private GoogleMap map;
    private FusedLocationProviderClient locationClient;

    private void bindViews(View parentView) {
        progressBar = parentView.findViewById(R.id.progressBar);
        topBar = parentView.findViewById(R.id.page_top_view);
        bottomBar = parentView.findViewById(R.id.page_bottom_view);
        contentLayout = parentView.findViewById(R.id.ll_parent);
        errorView = parentView.findViewById(R.id.error_view);

        // Needs mainActivity, so bindViews must run after onCreate.
        locationClient = LocationServices.getFusedLocationProviderClient(mainActivity);
        // Looked up in the child fragment manager, so the map fragment must be declared in this
        // fragment's layout. If it is not found, no map callback is registered and neither the
        // location flow nor a search starts from here.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);

        if (mapFragment != null) {
            // getMapAsync calls back once the map is ready, and only then does the location flow
            // begin, so searches started through fetchLastLocation run with map already set.
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    map = googleMap;
                    if (map != null) {
                        fetchLastLocation();
                    }
                }
            });
        }
    }

    /**
     * Marks the More button on the bottom bar as selected and refreshes the top bar.
     */
    private void setupTopBar() {
        bottomBar.setSelected(bottomBar.moreButton);
        topBar.refresh();
    }

    /**
     * True only when both the coarse and the fine location permission are granted. Either one
     * alone gives false, which leads fetchLastLocation to request both again.
     */
    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission
                (mainActivity, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED;
    }

    private void loadMosques() {
        progressBar.setVisibility(View.VISIBLE);
        // Builds a Places nearby-search URL around the current fields with a 5000-metre radius.
        // With the defaults it contains location=20.77657,77.417506.
        String mosqueUrl = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?location="
                + latitude + "," + longitude
                + "&radius=5000&types=mosque&sensor=true&key=YOUR_API_KEY";
        DebugLog.log("map1asa23_url_mosque", mosqueUrl);
        // Request code 11011 and the null fourth argument are passed to FetchTask as they are; the
        // result comes back through mosqueCallback.
        new FetchTask(mainActivity, 11011, mosqueUrl, null, mosqueCallback)
                .execute();
    }

    private FetchTask.FetchListener mosqueCallback = new FetchTask.FetchListener() {
        // Holds the parsed result between onResponse and onComplete. Each response replaces it, so
        // a reply that parses to null also clears the previous list.
        List<BaseModel> places;
        @Override
        public void onLoadingStarted() {
            // Hides the content and the error view and shows the progress bar while the request
            // runs.
            contentLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        }

        @Override
        public void onResponse(String response) {
            DebugLog.log("map1asa23_nearestJSon", String.valueOf(response));
            places = ResponseParser.parsePlaces(response);
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onError(String error) {
            contentLayout.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            // Shows the error text and makes retry call loadMosques with the same latitude and
            // longitude as the failed request.
            errorView.messageView.setText(error);
            errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadMosques();
                }
            });
        }

        @Override
        public void onComplete() {
            DebugLog.log("map1asa23_onSuccess", "onSuccess");
            progressBar.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            // A null or empty list shows the toast below and leaves the map as it was.
            if(places != null && places.size() > 0) {
                DebugLog.log("map1asa23_mList", String.valueOf(places.size()));
                // Earlier markers are cleared so that a repeated search does not stack markers.
                map.clear();
                // The my-location layer needs a location permission; after a denial the search
                // ran at the default coordinates and the layer stays off.
                map.setMyLocationEnabled(hasLocationPermission());
                for (int i = 0; i < places.size(); i++) {
                    BaseModel model = places.get(i);
                    // Only Highlight entries become markers; other BaseModel types in the list are
                    // skipped.
                    if(model instanceof Highlight) {
                        Highlight highlight = (Highlight) model;
                        MarkerOptions marker = new MarkerOptions();
                        // Coordinates arrive as strings, and a value that is not a number makes
                        // parseDouble throw NumberFormatException.
                        double latitude = Double.parseDouble(highlight.getLatitude());
                        double longitude = Double.parseDouble(highlight.getLongitude());
                        LatLng latLng = new LatLng(latitude, longitude);
                        marker.position(latLng);
                        marker.title(highlight.getName());
                        map.addMarker(marker);
                        // The camera is moved and set to zoom level 12 for every marker, so it
                        // ends on the last place in the list; with three places it rests on the
                        // third.
                        map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                        map.animateCamera(CameraUpdateFactory.zoomTo(12.0F));
                    }
                }
            } else {
                Toast.makeText(mainActivity, mainActivity.getString(R.string.no_mosque_found),
                        Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public RequestBody getRequestBody() {
            return null;
        }
    };

    /*** Get location*/
    @SuppressLint("MissingPermission")
    private void fetchLastLocation() {
        // Three outcomes: a missing permission leads to a request, location services turned off
        // open the settings screen, and otherwise the last known location is read.
        if (hasLocationPermission()) {
            if(isLocationEnabled()) {
                locationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(Task<Location> task) {
                        // getResult gives null when no last location is known, and that case asks
                        // for one fresh update instead of searching.
                        Location mLastLocation = task.getResult();
                        DebugLog.log("map1asa23_getLastLocation", String.valueOf(mLastLocation));
                        if (mLastLocation == null) {
                            requestLocationUpdates();
                        } else {
                            DebugLog.log("map1asa23_getLastLocation",
                                    String.valueOf(mLastLocation.getLatitude() + "-------"
                                            + mLastLocation.getLongitude()));
                            latitude = mLastLocation.getLatitude();
                            longitude = mLastLocation.getLongitude();
                            loadMosques();
                        }
                    }
                });
            } else {
                // This path ends without a search; the flow starts again only when
                // fetchLastLocation is called again.
                Toast.makeText(mainActivity, "Turn on location", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        } else {
            requestLocationPermission();
        }
    }

    private boolean isLocationEnabled() {
        // Location counts as enabled when either the GPS or the network provider is on.
        LocationManager locationManager = (LocationManager)
                mainActivity.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /*** Receives location updates when no last location is known.*/
    private LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // A fix replaces the fields and starts the search; a null location leaves the fields
            // alone and searches nothing.
            Location mLastLocation = locationResult.getLastLocation();
            DebugLog.log("map1asa23_mLocationCallback", String.valueOf(mLastLocation));
            if (mLastLocation != null) {
                DebugLog.log("map1asa23_mLastLocation",
                        String.valueOf(mLastLocation.getLatitude() + "-------"
                                + mLastLocation.getLongitude()));
                latitude = mLastLocation.getLatitude();
                longitude = mLastLocation.getLongitude();
                loadMosques();
            }
        }
    };

    @SuppressLint("MissingPermission")
    private void requestLocationUpdates() {
        // Asks for a single update with zero intervals, so one fix is delivered as soon as it is
        // available and updates then stop.
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(100);
        mLocationRequest.setInterval(0L);
        mLocationRequest.setFastestInterval(0L);
        mLocationRequest.setNumUpdates(1);
        locationClient = LocationServices.getFusedLocationProviderClient(mainActivity);
        // Results are delivered on the looper of the calling thread, here the thread that runs the
        // getLastLocation completion listener.
        locationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
    }

    private void requestLocationPermission() {
        // Both permissions are requested together under permissionRequestCode, so the answer can
        // be matched in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(mainActivity,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION},
                permissionRequestCode);
    }

    @Override
    public void onPause() {
        // The bottom bar is released on pause and refreshed again in onResume.
        bottomBar.release();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        bottomBar.refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mosque, container, false);
        bindViews(view);
        setupTopBar();
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, which belongs to the coarse permission because
        // it is listed first in the request. When it is granted the whole location flow runs
        // again. Otherwise the search runs at the current coordinates, which are the defaults
        // unless an earlier fix arrived.
        if (requestCode == permissionRequestCode) {
            if (grantResults.length > 0 && grantResults[0] ==
                    PackageManager.PERMISSION_GRANTED) {
                fetchLastLocation();
            } else {
                loadMosques();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before onCreateView, which uses it for the location client, the permission checks
        // and the resources.
        mainActivity = (MainActivity) getActivity();
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }
}
