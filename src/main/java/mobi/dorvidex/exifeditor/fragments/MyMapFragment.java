/*
 * A dialog shows a map for one photo's location and lets the user pick a new point. onCreate reads
 * path, lat and lon from the arguments, and onCreateView builds the MapView and wires three
 * buttons. onViewCreated then obtains the GoogleMap, centres it on any given location and installs
 * a tap listener. A tap stores newPosition and glides the single marker to it. Save writes
 * newPosition through FileService, clear writes empty coordinates, and dismiss only closes the
 * dialog. lat and lon are static, so every instance shares and overwrites them.
 */
package mobi.dorvidex.exifeditor.fragments;

import android.app.DialogFragment;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import mobi.dorvidex.exifeditor.R;
import mobi.dorvidex.exifeditor.application.ExifEditor;
import mobi.dorvidex.exifeditor.services.FileService;

public class MyMapFragment extends DialogFragment {


    /**
     * Holds the point chosen by a tap or taken from the arguments; save writes nothing while it is
     * null.
     */
    private LatLng newPosition;
    private MapView mMapView;
    /**
     * Fallback coordinates; setUpMap treats exactly these values as meaning no location was given.
     */
    public static double lon = 24.945831;
    public static double lat = 60.192059;

    public MarkerOptions locationMarker;

    public GoogleMap mMap;
    private String path;
    private Marker active;
    private Bundle mBundle;
    /**
     * The one marker on the map; setUpMap or the first tap creates it, and after that it is only
     * moved.
     */
    private Marker myLocMarker;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View inflatedView = inflater.inflate(R.layout.fragment_map_dialog, container, false);
        // Initialises the maps library before the MapView and the CameraUpdateFactory calls in
        // setUpMap are used.
        MapsInitializer.initialize(getActivity());
        mMapView = (MapView) inflatedView.findViewById(R.id.map);
        // Uses the state stored in onCreate, which runs before onCreateView.
        mMapView.onCreate(mBundle);

        final Button dismiss = (Button) inflatedView.findViewById(R.id.dismiss);
        final Button clear = (Button) inflatedView.findViewById(R.id.clear);
        final Button save = (Button) inflatedView.findViewById(R.id.save);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save with no chosen point only closes the dialog; otherwise the latitude and
                // longitude go to setLocation as decimal strings, with false as the last argument.
                if (newPosition != null) {

                    FileService fileService = new FileService(getActivity(), ExifEditor.getInstance().getEventBus());
                    fileService.setLocation(path, newPosition.latitude+"", newPosition.longitude+"",false);
                }
                MyMapFragment.this.dismiss();

            }
        });

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                FileService fileService = new FileService(getActivity(), ExifEditor.getInstance().getEventBus());
                // Clearing sends empty latitude and longitude strings with true, regardless of any
                // tapped point.
                fileService.setLocation(path, "", "",true);

                MyMapFragment.this.dismiss();

            }
        });

        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                MyMapFragment.this.dismiss();

            }
        });

        // Ripple drawables exist only from API 21, so older devices get the plain rectangle
        // backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dismiss.setBackgroundResource(R.drawable.ripple_white);
            save.setBackgroundResource(R.drawable.ripple_red);
            clear.setBackgroundResource(R.drawable.ripple_white);
        } else {
            clear.setBackgroundResource(R.drawable.whiterectbutton);
            dismiss.setBackgroundResource(R.drawable.whiterectbutton);
            save.setBackgroundResource(R.drawable.redrectbutton);

        }

        return inflatedView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the MapView is already in the view tree.
        setUpMapIfNeeded(view);

    }



    @Override
    public void onDetach() {
        super.onDetach();
        active=null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBundle = savedInstanceState;
        // If lat or lon is missing or not a number, parseDouble throws and both values fall back
        // to the defaults, which setUpMap then reads as no location.
        path = getArguments().getString("path");
        try{

            lat = Double.parseDouble(getArguments().getString("lat"));
            lon = Double.parseDouble(getArguments().getString("lon"));
        }catch (Exception e){
            lon = 24.945831;
            lat = 60.192059;
        }
    }

    public void setUpMapIfNeeded(View inflatedView) {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the map from the MapView.
            mMap = ((MapView) inflatedView.findViewById(R.id.map)).getMap();

            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                setUpMap();
            }
        }

        // Without a map there is nothing to tap.
        if (mMap != null) {
            mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    newPosition = latLng;
                    animateMarker(newPosition, false);



                }
            });
        }
    }


    /**
     * Moves myLocMarker to toPosition over 500 ms by linear interpolation, then shows or hides it
     * according to hideMarker. If no marker exists yet, one is created at newPosition, so on the
     * first tap the start and end coincide and the marker simply appears there.
     */
    public void animateMarker(final LatLng toPosition,
                              final boolean hideMarker) {
        // Frames are posted to a Handler on the calling thread's looper.
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = mMap.getProjection();
        if(myLocMarker == null){
            locationMarker = new MarkerOptions().position(
                    newPosition)
                    .title("PHOTO LOCATION");
            myLocMarker = mMap.addMarker(locationMarker);
        }
        // The start point is the marker's position converted through the projection to a screen
        // point and back.
        Point startPoint = proj.toScreenLocation(myLocMarker.getPosition());
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final long duration = 500;

        final Interpolator interpolator = new LinearInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // t grows linearly from 0 to 1 over 500ms and stops at 1; e.g. 250ms after start
                // t=0.5, halfway between start and target.
                float t = Math.min(1f, interpolator.getInterpolation((float) elapsed
                        / duration));
                try{
                    // Blends each coordinate separately; going from latitude 60.0 to 61.0, t=0.25
                    // gives 60.25.
                    double lng = t * toPosition.longitude + (1 - t)
                            * startLatLng.longitude;
                    double lat = t * toPosition.latitude + (1 - t)
                            * startLatLng.latitude;
                    myLocMarker.setPosition(new LatLng(lat, lng));
                }catch(Exception e){
                    // If computing or setting the interpolated position throws, the marker jumps
                    // straight to the target.
                    myLocMarker.setPosition(toPosition);
                }

                // t reaches 1 on the last frame, which ends the repost loop.
                if (t < 1.0) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                } else {
                    if (hideMarker) {
                        myLocMarker.setVisible(false);
                    } else {
                        myLocMarker.setVisible(true);
                    }
                }
            }
        });
    }

    public void setUpMap() {
        // Only place a marker when a location other than the default was given
        if (lat != 60.192059 || lon != 24.945831) {
            // Only here is newPosition set before any tap, so pressing Save without tapping writes
            // the original coordinates back.
            newPosition = new LatLng(lat, lon);


            // Centres the camera on the given point at zoom level 8.
            mMap.moveCamera(CameraUpdateFactory
                    .newLatLngZoom(
                            new LatLng(lat, lon), 8));

            locationMarker = new MarkerOptions().position(
                    newPosition)
                    .title("PHOTO LOCATION");

            myLocMarker = mMap.addMarker(locationMarker);
        }

        // Asks the MapView to redraw after the camera and marker changes.
        mMapView.invalidate();
    }


    /**
     * MapView needs its host's lifecycle calls forwarded; onResume, onPause and onDestroy pass
     * them on.
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        // The MapView is destroyed before the fragment's own teardown.
        mMapView.onDestroy();
        super.onDestroy();
    }


}
