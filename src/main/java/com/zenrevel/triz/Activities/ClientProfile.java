/*
 * Shows the current client's profile. On create it puts a new Client with a zero balance into the
 * Session, then asks Session.getClientInfo for the details. On success the text views are filled
 * from the JSON fields, the credit becomes the session client's balance, and the coordinates are
 * kept for the position button. That button opens PostionGpsActivity with those coordinate
 * strings. The back arrow starts EntrepriseActivity.
 */
package com.zenrevel.triz.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.Annex.PostServerRequest5;
import com.zenrevel.triz.Models.Client;
import com.zenrevel.triz.Models.Questionnaire.BoxConfirmCallback;
import com.zenrevel.triz.Models.Session;
import com.zenrevel.triz.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientProfile extends ThemeActivity {


    TextView nomentreprise;
    TextView adresse;
    TextView tel;
    TextView email;
    TextView type;
    TextView activite;
    TextView wilaya;
    TextView commune;
    TextView credit, autorisecredit, rc, nif;

    /**
     * Coordinates as the server sends them, kept as strings; they stay null until the response has
     * been parsed.
     */
    String longitude;
    String latitude;
    ImageView prev , pos ,save ;

    FrameLayout divmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_client_profile);

        // Each opening replaces the session client with a new one whose balance is 0, until the
        // server's credit arrives.
        Session.getInstance().client = new Client() ;
        Session.getInstance().client.solde = 0.0;

        prev = findViewById(R.id.transactionView_prev);
        pos = findViewById(R.id.ClientProfile_gpspos);
        // Starts a new EntrepriseActivity; this screen is not finished, so it stays on the back
        // stack.
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClientProfile.this, EntrepriseActivity.class);
                startActivity(intent);
            }
        });
        nomentreprise = findViewById(R.id.ClientProfile_nom);
        adresse = findViewById(R.id.ClientProfile_adresse);
        tel = findViewById(R.id.ClientProfile_tél);
        email = findViewById(R.id.ClientProfile_email);
        type = findViewById(R.id.ClientProfile_type);
        activite = findViewById(R.id.ClientProfile_activite);
        wilaya = findViewById(R.id.Client_wilaya);
        commune = findViewById(R.id.Client_comune);
        credit = findViewById(R.id.ClientProfile_credit);
        autorisecredit = findViewById(R.id.ClientProfile_autorisecredit);
        rc = findViewById(R.id.ClientProfile_RC);
        nif = findViewById(R.id.ClientProfile_NIF);

        // before shows a spinner; both echec and After dismiss it on the UI thread.
        Session.getInstance().getClientInfo(new PostServerRequest5.doBeforAndAfterGettingData() {
            @Override
            public void before() {
                Outils.showProgress(ClientProfile.this);
            }

            @Override
            public void echec(Exception e) {

                e.printStackTrace();


                // Failure dismisses the spinner, shows a popup whose buttons just return, and
                // shows a short toast.
                runOnUiThread(() -> {
                    Outils.dismissProgress();
                    Outils.showPopup(ClientProfile.this, new BoxConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            return;
                        }

                        @Override
                        public void onCancel() {
                            return;
                        }
                    });
                    Toast.makeText(getApplicationContext(), "error"
                            , Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void After(String result) {

                runOnUiThread(() -> {

                    Outils.dismissProgress();

                    // getString throws on a missing key. That ends the filling at that field: the
                    // views set before it keep their values, and those after it, including the
                    // coordinates, stay unset.
                    try {
                        JSONObject infos = new JSONObject(result);
                        nomentreprise.setText(infos.getString("client"));
                        adresse.setText(infos.getString("Adresse"));
                        tel.setText(infos.getString("Telephone"));
                        email.setText(infos.getString("email"));
                        Log.d("rrr",infos.getString("client"));
                        type.setText(infos.getString("type_client"));
                        activite.setText(infos.getString("typeActivitieClient"));
                        wilaya.setText(infos.getString("nomWiaya"));
                        commune.setText(infos.getString("nomCommune"));
                        credit.setText(Outils.currencyFormat(infos.getDouble("credit")));
                        // Read again as a double so that the session client's balance holds the
                        // number, not the formatted text.
                        Session.getInstance().client.solde = infos.getDouble("credit");
                        autorisecredit.setText(infos.getString("autoriseCredit"));
                        rc.setText(infos.getString("Numero_RC"));
                        nif.setText(infos.getString("Numero_NIF"));
                        longitude = infos.getString("longitude");

                        latitude = infos.getString("latitude");



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });


            }
        });
        boolean Modifierpos = Outils.DisplayViewPrivilage("ModifierPositition");

        // If the response has not arrived or parsing stopped early, both extras are null.
        pos.setOnClickListener(vv -> {
            Intent intent = new Intent(this, PostionGpsActivity.class);
            intent.putExtra("longitude", longitude);
            intent.putExtra("latitude", latitude);
            startActivity(intent);

        });


    }


}
