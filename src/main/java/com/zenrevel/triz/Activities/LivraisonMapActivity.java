/*
 * Fetches the client's delivery positions from the server as a JSON array and draws one marker per
 * entry on a Google map. onCreate starts the request and looks up the map fragment. The response
 * callback parses the array on the UI thread and only then asks the fragment for the map, so
 * markers are drawn from the freshly parsed positions. Refresh repeats the request and redraws the
 * map.
 */
package com.zenrevel.triz.Activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.Annex.PostServerRequest5;
import com.zenrevel.triz.Models.Bons.Transaction;
import com.zenrevel.triz.Models.Questionnaire.BoxConfirmCallback;
import com.zenrevel.triz.Models.Session;
import com.zenrevel.triz.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LivraisonMapActivity extends TransactionsActivity implements OnMapReadyCallback {

    GoogleMap map;
    SupportMapFragment fm;
    /**
     * Replaced as a whole by each successfully parsed response.
     */
    JSONArray livraisonsPos = new JSONArray();

    @Override
    public void setView() {
        setContentView(R.layout.activity_livraison_map);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLivraisonsPosition();
        fm = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapLivraison);
    }


    public void getLivraisonsPosition()
    {
        Log.e("ddd","lien = "+String.format("/api/triz/client/%s/livraisons/position",Transaction.getClientId()));

        // The client id goes into the path and the token into the query string; the parameter map
        // passed to get is empty.
        Session.getInstance().ajax.setUrlRead(String.format("/api/triz/client/%s/livraisons/position?token=%s",Transaction.getClientId(),Transaction.getToken()));
        Session.getInstance().ajax.get(new HashMap<>(), new PostServerRequest5.doBeforAndAfterGettingData() {
            @Override
            public void before() {
                Outils.showProgress(LivraisonMapActivity.this);
            }

            @Override
            public void echec(Exception e) {
                LivraisonMapActivity.this.runOnUiThread(()->
                {
                    Toast.makeText(LivraisonMapActivity.this.getApplicationContext(),"erroooor ..",Toast.LENGTH_SHORT).show();
                    Outils.dismissProgress();
                    Outils.showPopup(LivraisonMapActivity.this, new BoxConfirmCallback() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    e.printStackTrace();
                });



            }

            @Override
            public void After(String result) {

                Log.e("ddd","result = "+result);
                // The progress indicator is dismissed before the response is parsed, so it also
                // closes when parsing fails.
                Outils.dismissProgress();

                runOnUiThread(()->
                {
                    try {
                        // A response that is not a JSON array throws here, which keeps the
                        // previous positions and skips the map update.
                        livraisonsPos = new JSONArray(result);
                        // The map is requested only after parsing, so onMapReady reads the new
                        // positions.
                        fm.getMapAsync(googleMap -> onMapReady(googleMap));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });


            }
        });
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        if (map != null) {
            // the my-location layer throws without the location permission
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                map.setMyLocationEnabled(true);
            // Clearing first removes the markers from a previous load, so a refresh does not stack
            // duplicate markers.
            map.clear();
        }


        for(int i =0;i<livraisonsPos.length();i++)
        {
            try {
                // Each entry must carry latitude, longitude, camion and date. An entry missing any
                // of them is skipped by the catch below, while the other entries are still drawn.
                JSONObject livraison= livraisonsPos.getJSONObject(i);
                LatLng pos = new LatLng(livraison.getDouble("latitude"),livraison.getDouble("longitude"));
                // Each marker uses the map_pointer drawable, with the camion value in its title
                // and the date in its snippet.
                map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pointer))

                        .position(pos).title("Le Vendeur : "+livraison.getString("camion")).snippet("a : "+livraison.getString("date")));

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    protected void dontShowButtons(ArrayList<Integer> ids) {
        // Ignores the ids argument and always hides the validate and plus buttons.
        super.dontShowButtons(new ArrayList<Integer>(Arrays.asList(R.id.transactionView_valider,R.id.transactionView_plus)));
    }


    @Override
    protected void onRefreshButtClick() {
        super.onRefreshButtClick();
        // Fetches the positions again; the response path clears the map and redraws the markers.
        getLivraisonsPosition();
    }
}
