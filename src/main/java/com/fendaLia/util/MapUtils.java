/*
 * Wraps one GoogleMap and keeps the markers it adds, so they can be framed, looked up by index or
 * removed together. setUpMap sets gestures and buttons and moves the camera to a saved or default
 * position. The addMarker overloads then fill the markers list, which showAllMarkers,
 * getMarkerIndex and removeMarkers read. The user-location marker is held apart from that list, so
 * framing and bulk removal leave it alone. Methods that reach the map do nothing, or return a
 * fallback, when the map given to the constructor is null.
 */
package com.fendaLia.util;

import com.fendaLia.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class MapUtils {
    private GoogleMap map;
    /**
     * Holds only markers added through the addMarker overloads. It stays empty while map is null,
     * because those methods add nothing then, so removeMarkers needs no null check.
     */
    private ArrayList<Marker> markers = new ArrayList<>();
    /**
     * At most one at a time, replaced by addMyLocationMarker and never put in markers.
     */
    private Marker locationMarker;

    public MapUtils(GoogleMap googleMap) {
        map = googleMap;
    }

    public Marker getLocationMarker() {
        return locationMarker;
    }

    public void setUpMap() {

        if (map != null) {

            map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {

                @Override
                public void onMarkerDragStart(Marker marker) {
                    // Closes the marker's info window as soon as a drag begins; drag and drag end
                    // do nothing.
                    marker.hideInfoWindow();
                }

                @Override
                public void onMarkerDrag(Marker marker) {
                }

                @Override
                public void onMarkerDragEnd(Marker marker) {
                }
            });

            // Disable zoom controls, my location button and tilt/rotate gestures
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            map.getUiSettings().setZoomControlsEnabled(false);
            map.getUiSettings().setMyLocationButtonEnabled(false);
            map.getUiSettings().setTiltGesturesEnabled(false);
            map.getUiSettings().setRotateGesturesEnabled(false);

            // Center the map to Bucharest, or to the saved location if there is one
            LatLng bucharest = new LatLng(44.4332, 26.0913);

            double lat = UserPreferences.getLatitude();
            double lon = UserPreferences.getLongitude();

            // A saved position is used only when both coordinates are non-zero, so a saved point
            // on the equator or the prime meridian falls back to the default.
            if (lat != 0.0 && lon != 0.0) {
                bucharest = new LatLng(lat, lon);
            }

            setCenter(bucharest, true);
        }
    }

    public int getMarkerIndex(Marker m) {

        if (map == null)
            return -1;

        // Also -1 for any marker not in the list, such as the location marker.
        return markers.indexOf(m);
    }

    public void setZoom(int wantedZoom) {

        if (map != null) {
            // Keeps the current center, resets tilt and bearing to 0 and animates for 1 ms.
            map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(getCenter(), wantedZoom, 0, 0)), 1, null);
        }
    }

    /**
     * Get the current center of the map
     */
    public LatLng getCenter() {
        if (map == null) {
            return new LatLng(0D, 0D);
        }
        return map.getCameraPosition().target;
    }

    /**
     * Set map center
     */
    public void setCenter(LatLng latLng, boolean instant) {
        if (map != null) {
            // Always zoom level 5 with a 1 ms animation; the instant argument is not read.
            map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 5, 0, 0)), 1, null);
        }
    }

    /**
     * Set map center
     */
    public void setCenter(LatLng latLng) {
        if (map != null) {
            // Zoom level 11 with the default animation length.
            map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 11, 0, 0)));
        }
    }

    /**
     * Set map center
     */
    public void setCenter(LatLng latLng, float zoom) {
        if (map != null) {
            map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, zoom, 0, 0)));
        }
    }

    /**
     * Display all the current markers, with default padding
     */
    public void showAllMarkers() {
        // 90 pixels of padding on each side of the bounds.
        showAllMarkers(90);
    }

    /**
     * Display all the current markers on the map
     */
    public void showAllMarkers(int padding) {

        if (map != null) {
            try {

                //Calculate the markers to get their position
                LatLngBounds.Builder b = new LatLngBounds.Builder();
                for (Marker m : markers) {
                    b.include(m.getPosition());
                }
                // With no markers the builder has no points and build throws; animating to bounds
                // before the map view is laid out also throws. In both cases the catch below
                // leaves the camera where it is.
                LatLngBounds bounds = b.build();

                //Change the padding as per needed
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                map.animateCamera(cu);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Remove all the markers on map
     */
    public void removeMarkers() {

        for (Marker m : markers) {
            m.remove();
        }

        markers.clear();
    }

    /**
     * Add a marker on map
     */
    public void addMarker(LatLng latLng, int icon, String title, String text) {

        if (map != null) {

            // Add a marker
            MarkerOptions mo = new MarkerOptions();
            // Anchor 0.43,1 puts the icon's bottom edge, 43% in from its left, on the coordinate.
            mo.position(latLng).anchor(0.43F, 1).title(title);
            if (text != null) {
                mo.snippet(text);
            }
            // -1 means keep the default marker icon.
            if (icon != -1) {
                mo.icon(BitmapDescriptorFactory.fromResource(icon));
            }
            Marker m = map.addMarker(mo);
            markers.add(m);
        }
    }

    public void addMarker(LatLng latLng, BitmapDescriptor icon, String title, String text) {

        if (map != null) {
            // Add a marker
            MarkerOptions mo = new MarkerOptions();
            mo.position(latLng).anchor(0.43F, 1).title(title);
            if (text != null) {
                mo.snippet(text);
            }
            // A null icon keeps the default marker icon.
            if (icon != null) {
                mo.icon(icon);
            }
            Marker m = map.addMarker(mo);
            markers.add(m);
        }
    }

    public void addMyLocationMarker(LatLng latLng, String title) {

        if (map != null) {

            // Removing the previous location marker first keeps just one on the map.
            if (locationMarker != null) {
                locationMarker.remove();
                locationMarker = null;
            }

            MarkerOptions mo = new MarkerOptions();
            mo.position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_0))
                    .anchor(0.43F, 1)
                    .title(title);

            locationMarker = map.addMarker(mo);
        }
    }
}
