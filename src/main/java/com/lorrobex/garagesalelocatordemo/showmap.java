/*
 * Shows a map with one marker for each entry of the "addressinfo" string array passed in the
 * launching intent, where each entry has the form "title|latitude|longitude". The markers are kept
 * in markerArray so the info-window listener can find a tapped marker and send its title to Google
 * Navigation. The camera starts on the first entry.
 */
package com.lorrobex.garagesalelocatordemo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

//Map all saved addresses from user database
public class showmap extends Activity {
    private GoogleMap map;
    /**
     * Parallel to the intent array: index i holds the marker for entry i.
     */
    Marker[] markerArray;
    /**
     * Static, so it is shared by all instances; each onCreate overwrites it with the first entry's
     * coordinates.
     */
    static LatLng zoomLocation = new LatLng(0, 0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.map_activity);

        map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();

        map.setMyLocationEnabled(true);

        String[] mapInfoArray = getIntent().getExtras().getStringArray("addressinfo");
        // split takes a regex, so the pipe must be escaped. The array must have at least one
        // entry: "Title|40.1|-75.2" gives LatLng(40.1, -75.2).
        String[] mapInfoParse1st = mapInfoArray[0].split("\\|");
        zoomLocation = new LatLng(Double.parseDouble(mapInfoParse1st[1]), Double.parseDouble(mapInfoParse1st[2]));
        markerArray = new Marker[mapInfoArray.length];
        for (int i = 0; i < mapInfoArray.length; i++) {
            String[] mapInfoParse = mapInfoArray[i].split("\\|");
            LatLng coords = new LatLng(Double.parseDouble(mapInfoParse[1]), Double.parseDouble(mapInfoParse[2]));

            Log.d("lat","Address"+mapInfoParse[0]);

            markerArray[i] = map.addMarker(new MarkerOptions()
                    .position(coords)
                    .title(mapInfoParse[0])
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.maplogo)));




        }

        //Set destination address as Google Navigation endpoint
        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Linear search by marker equality; the matching marker's title becomes the
                // navigation query.
                for (int i=0; i<markerArray.length;i++){
                    if (marker.equals(markerArray[i])){

                        // The title is URL-encoded with commas left as they are, then passed as
                        // the destination to the google.navigation scheme.
                        Intent j = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse("google.navigation:q="+Uri.encode(markerArray[i].getTitle(), ",")));
                        startActivity(j);
                    }
                }
            }
        });


        // Jumps to zoom 15 on the first entry, then animates out to zoom 10 over 2000 ms.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(zoomLocation, 15));
        map.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);




    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the menu show, though nothing is added to it.
        return true;
    }

}
