/*
 * Lets the user pick a client's position on a Google map and sends it to the server, with a
 * geocoded address, when the transaction's validate button is pressed. The starting point comes
 * from the "latitude" and "longitude" intent extras. When that latitude is zero, the device's last
 * known location is used instead. Tapping the map drops a green marker and runs
 * ReverseGeocodingTask, which updates position_client and the address fields in the background and
 * recenters the map when it finishes. The fields latitude, longitude, position_client and map are
 * shared by the map callbacks, the task and savepositiontoserver, so the point that is saved is
 * whichever one was set last.
 */
package com.zenrevel.triz.Activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.Annex.PostServerRequest5;
import com.zenrevel.triz.Models.Questionnaire.BoxConfirmCallback;
import com.zenrevel.triz.Models.Session;
import com.zenrevel.triz.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PostionGpsActivity extends TransactionsActivity {

    /**
     * Point that savepositiontoserver sends. It is replaced by go_to_position_map and by
     * ReverseGeocodingTask, so it follows the last point shown or tapped.
     */
    LatLng position_client;
    /**
     * Working coordinates, set from the extras, from the last known location or from a map tap,
     * and read by ReverseGeocodingTask on its background thread. A value of 0 stands for no
     * position.
     */
    double latitude = 0;
    double longitude = 0;
    GoogleMap map;
    /**
     * Holds at most the last tapped point, because each tap clears the list before adding to it.
     */
    ArrayList<LatLng> markerPoints;
    /**
     * Raw strings from the intent extras; an empty string is turned into "0" before parsing.
     */
    String meLatitude, meLongitude;
  @Override
  public void setView() {
      setContentView(com.zenrevel.triz.R.layout.activity_postion_gps);
  }
    Button restpos;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restpos = findViewById(R.id.Restpos);
        // The intent must carry both extras. A missing key gives null, which skips the
        // empty-string check and makes Double.valueOf throw. For example, "36.75" parses to 36.75,
        // and "" becomes "0" and gives 0.0.
        meLongitude = getIntent().getExtras().getString("longitude");
        meLatitude = getIntent().getExtras().getString("latitude");
        if ("".equals(meLongitude)) {
            meLongitude = "0";
        }
        if ("".equals(meLatitude)) {
            meLatitude = "0";
        }

        Log.e("ddd", "meLongitude = " + meLongitude + " meLatitude = " + meLatitude);
        latitude = Double.valueOf(meLatitude);
        longitude = Double.valueOf(meLongitude);

        position_client = new LatLng(latitude, longitude);
        Log.d("positiongps", "position_client" + position_client.latitude);
        
        markerPoints = new ArrayList<LatLng>();
        SupportMapFragment fm = (SupportMapFragment)
                getSupportFragmentManager().findFragmentById(R.id.map);
        //ECOUTEUR SUR BOUTON restaurer la position
        restpos.setOnClickListener(vv -> go_to_position_gps());

        try {
            fm.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    map = googleMap;
                    // The my-location layer starts off and its button stays hidden; the layer is
                    // switched back on below only if fine location permission is granted.
                    map.setMyLocationEnabled(false);
                    map.getUiSettings().setMyLocationButtonEnabled(false);
                    try {
                        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    } catch (Exception e) {

                    }
                    if (map != null) {
                        // the my-location layer throws without the location permission
                        if (ContextCompat.checkSelfPermission(PostionGpsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                            map.setMyLocationEnabled(true);
                        // Only the latitude is tested here. A non-zero latitude with a zero
                        // longitude still reaches go_to_position_map, which then returns without
                        // moving the camera. A zero latitude falls back to the device's last known
                        // location.
                        if (position_client.latitude != 0) {
                            go_to_position_map(position_client.latitude, position_client.longitude);
                        } else {
                            go_to_position_gps();
                        }

                        // Each tap wipes everything drawn, including the blue client marker, and
                        // draws one green marker. The tapped coordinates are stored before they
                        // are geocoded.
                        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                            @Override
                            public void onMapClick(LatLng point) {
                                markerPoints.clear();
                                map.clear();
                                markerPoints.add(point);
                                MarkerOptions options = new MarkerOptions();
                                options.position(point);
                                options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                                map.addMarker(options);
                                latitude = point.latitude;
                                longitude = point.longitude;
                                new ReverseGeocodingTask().execute("modification");
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {

        }


    }

    /**
     * Builds a JSON object holding the address and both coordinates as strings. It is posted
     * together with the token to the client's position endpoint through the shared session's ajax
     * helper. On failure, the progress is dismissed on the UI thread and a popup with empty
     * callbacks is shown.
     */
    public void savepositiontoserver() {
        Log.e("ddd", "meLongitude = " + position_client.longitude + " meLatitude = " + position_client.latitude);
        JSONObject obj = new JSONObject();
        try {
            obj.put("adresse", adressGlobale);
            obj.put("latitude", position_client.latitude+"");
            obj.put("longitude", position_client.longitude+"");
            // getClientId fills the %s; for example, client code C12 gives
            // /api/triz/client/C12/infos/position.
            Session.getInstance().ajax.setUrlWrite(String.format("/api/triz/client/%s/infos/position",getClientId()));
            HashMap<String, String> datas = new HashMap<>();
            datas.put("token", getToken() + "");
            datas.put("position", obj.toString());
            Session.getInstance().ajax.send(datas, new PostServerRequest5.doBeforAndAfterGettingData() {
                @Override
                public void before() {
                    Outils.showProgress(PostionGpsActivity.this);
                }

                @Override
                public void echec(Exception error) {
                    runOnUiThread(() -> {
                        Outils.dismissProgress();
                        Outils.showPopup(PostionGpsActivity.this, new BoxConfirmCallback() {
                            @Override
                            public void onConfirm() {
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    });
                    error.printStackTrace();
                }

                @Override
                public void After(String result) {
                    Log.e("rrr", result + " /");
                    Outils.dismissProgress();
                    // Only a reply of exactly "ok" closes the screen; any other reply leaves it
                    // open with the progress dismissed.
                    if(result.equals("ok"))finish();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the providers from last to first and keeps the first last known location that is not
     * null. Index 0 holds the latitude and index 1 the longitude. If no location is found, both
     * stay 0.0, which go_to_position_map treats as no position.
     */
    private double[] getGPS() {
        LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = lm.getProviders(false);

        Location l = null;
        for (int i=providers.size()-1; i>=0; i--) {
            l = lm.getLastKnownLocation(providers.get(i));
            if (l != null) break;
        }

        double[] gps = new double[2];
        if (l != null) {
            gps[0] = l.getLatitude();
            gps[1] = l.getLongitude();
        }

        return gps;
    }

    /**
     * Recenters on the device's last known location. If map is still null (button pressed before
     * the map is ready) or the lookup throws, the catch sets both coordinates to 0, and
     * go_to_position_map then does nothing.
     */
    private void go_to_position_gps() {
        try {
            markerPoints.clear();
            map.clear();

            double[] gpsnew = getGPS();
            latitude = gpsnew[0];
            longitude = gpsnew[1];
        } catch (Exception e) {
            latitude = 0;
            longitude = 0;
        }
        go_to_position_map(latitude, longitude);
    }

    public void go_to_position_map(final double latitude, final double longitude) {
        // A zero in either coordinate means no position, so no camera move or marker happens; for
        // example, the (0, 0) returned by getGPS stops here.
        if (latitude ==0 || longitude == 0) return;
        try {

            SupportMapFragment fm = (SupportMapFragment)
                    getSupportFragmentManager().findFragmentById(R.id.map);

            // Fetches the map itself instead of reading the field, so the call also works before
            // the first onMapReady has stored it. It then saves the point in position_client,
            // zooms the camera to level 15 and adds a blue marker.
            fm.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    map = googleMap;
                    position_client = new LatLng(latitude, longitude);
                    map.moveCamera(CameraUpdateFactory.newLatLng(position_client));
                    map.animateCamera(CameraUpdateFactory.zoomTo(15));
                    MarkerOptions options = new MarkerOptions();
                    options.title("Position Client");
                    options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
                    map.addMarker(options.position(position_client));
                }
            });
        } catch (Exception e) {

        }
    }
    /**
     * Returns an empty string when the session lookup throws, so the request still carries a token
     * value.
     */
    public static String getToken() {
        String token = "";
        try {
            token = Session.getInstance().getToken();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return token;
    }
    public static String getClientId(){
        return Session.getInstance().user.code;
    }
    /**
     * Filled by ReverseGeocodingTask; of the three, only adressGlobale is sent by
     * savepositiontoserver.
     */
    String adressGlobale,communeS,wilayaS;
    /**
     * Turns the current latitude and longitude into an address off the UI thread, then redraws the
     * tapped point on the map in onPostExecute.
     */
    class ReverseGeocodingTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            Log.i("TestOfValueBackground", latitude + " - " + longitude);
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            try {

                // Asks for up to three candidate addresses. position_client is updated right after
                // the lookup, so the tapped point is saved even when no address comes back.
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 3);
                position_client = new LatLng(latitude, longitude);
                if (addresses != null && addresses.size() > 0) {
                    adressGlobale = addresses.get(0).getAddressLine(0);
                    Log.d("positiongps", "adressGlobale = " + adressGlobale);
                    // a rural address may have no locality
                    if (addresses.get(0).getLocality() != null)
                        communeS = addresses.get(0).getLocality().toUpperCase();
                    Log.d("positiongps", "communeS = " + communeS);
                    wilayaS = addresses.get(0).getAdminArea();
                    Log.d("positiongps", "wilayaS = " + wilayaS);
               // The later candidates are scanned, and the first one whose first address line
               // starts with "Cit" replaces the address taken from the first candidate. For
               // example, with candidates [street, Cité X], the second is kept.
               for (int count = 1; count < addresses.size(); count++) {
                        Log.d("TAG", addresses.get(count).getAddressLine(0) + " , " + addresses.get(count).getLocality() + " , " + addresses.get(count).getAdminArea());
                        if(addresses.get(count).getAddressLine(0).startsWith( "Cit"))
                        {
                            adressGlobale = addresses.get(count).getAddressLine(0);
                            break;

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On any geocoder failure the address becomes empty, and commune and wilaya get
                // placeholder labels.
                adressGlobale = "";
                wilayaS = "Wilaya";
                communeS = "Commune";
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Redraws from scratch: clears all markers, centers on the tapped point at zoom 15
                // and adds a green marker. Errors such as a null map are only logged.
                map.clear();
                LatLng latLng = new LatLng(latitude, longitude);
                map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                map.animateCamera(CameraUpdateFactory.zoomTo(15));
                map.addMarker(new MarkerOptions()
                        .title("La Position Séléctionné")
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
                        .position(latLng));
            } catch (Exception e) {
e.printStackTrace();
            }

        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    @Override
    protected void dontShowButtons(ArrayList<Integer> ids) {
        // The passed list is ignored; this screen always hides the refresh and plus buttons of the
        // transaction view.
        super.dontShowButtons(new ArrayList<Integer>(
                Arrays.asList(
                        R.id.transactionView_refresh,
                        R.id.transactionView_plus
                )
        ));
    }

    @Override
    protected void onValiderButtClick() {
        // Runs the parent's handling first, then sends the chosen position.
        super.onValiderButtClick();
        savepositiontoserver();
    }

}
