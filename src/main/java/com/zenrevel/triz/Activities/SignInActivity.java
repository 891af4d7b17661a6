/*
 * Lets a user sign in by scanning a code and setting a password, or forwards to LoginActivity when
 * a user is already stored. onActivityResult decrypts the scanned text as JSON, builds a User and
 * points the shared ajax request at that user's ip. A scan matching the first stored user only
 * refreshes its address and asks for a new password. Any other scan goes through checkNewUser,
 * which posts a token and encrypted personal data and reads the theme and logo from the reply.
 * Both paths end in setPassword, which stores the user, puts it in the Session and opens
 * LoginActivity.
 */
package com.zenrevel.triz.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.Annex.PostServerRequest5;
import com.zenrevel.triz.Models.Incrementation;
import com.zenrevel.triz.Models.Session;
import com.zenrevel.triz.Models.User;
import com.zenrevel.triz.Models.UserBuilder;
import com.zenrevel.triz.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends ThemeActivity {
    /**
     * Shared request object, re-created with the scanned user's address in onActivityResult before
     * checkNewUser sends through it.
     */
    public static PostServerRequest5 ajax = new PostServerRequest5("");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sigin);
        if (User.getAllUsers().size() != 0) {
            Bundle bundle = getIntent().getExtras();
            // A "request" extra keeps this screen open even when a user is stored; without it the
            // screen hands over to LoginActivity. onCreate still runs to the end after finish().
            if (bundle == null || bundle.getString("request") == null) {
                startActivity(new Intent(SignInActivity.this, LoginActivity.class));
                finish();
            }
        }
        CardView scannerButt = findViewById(R.id.scannerButt);
        scannerButt.setOnClickListener(view->{
            Outils.ScannBarcode(SignInActivity.this);
        });

    }


    public void setPassword(User user, boolean isNew) {
        AlertDialog.Builder mb = new AlertDialog.Builder(SignInActivity.this, R.style.MyDialogTheme);
        View v = getLayoutInflater().inflate(R.layout.div_set_mdp, null);

        CardView valider = v.findViewById(R.id.divSetMdp_valider);
        EditText mdp = v.findViewById(R.id.divSetMdp_mdp);
        EditText mdpConfirm = v.findViewById(R.id.divSetMdp_mdpConfirm);
        mb.setView(v);
        AlertDialog ad = mb.create();
        ad.show();
        ad.setCanceledOnTouchOutside(false);

        valider.setOnClickListener(view -> {
            // Both fields must be non-empty and equal; on a mismatch or an empty field only a
            // toast is shown and the dialog stays open for another try.
            if (!mdp.getText().toString().equals("") && !mdpConfirm.getText().toString().equals("")) {
                if (!mdp.getText().toString().equals(mdpConfirm.getText().toString()))
                    Toast.makeText(getApplicationContext(), Outils.StringRessource(R.string.SignIn_setMdp_mdpNonConfirmer), Toast.LENGTH_LONG).show();
                else {
                    ad.dismiss();
                    // The user is saved only after the password is set.
                    user.password = mdp.getText().toString();
                    if (isNew) {
                        user.save();
                        // A fresh counter row with all six values at zero is inserted only for a
                        // new user; an existing one keeps its counters.
                        new Incrementation(0, 0, 0, 0, 0, 0).insert();

                    } else {
                        user.update();
                    }
                    // The session user is set before LoginActivity starts, so the next screen sees
                    // this user and its address.
                    Session.getInstance().user = user;
                    Session.getInstance().useUserAddress();
                    finish();
                    startActivity(new Intent(SignInActivity.this, LoginActivity.class));
                }
            } else
                Toast.makeText(getApplicationContext(), Outils.StringRessource(R.string.SignIn_setMdp_champVide), Toast.LENGTH_LONG).show();
        });

    }

    public void checkNewUser(User user, User existingUser) {
        HashMap<String, String> datas = new HashMap<String, String>();
        String token = null;
        String clientData = null;
        try {
            // A failure in the token or the encryption is caught at the end of the method and only
            // printed, so nothing is sent and no message is shown.
            token = Session.getToken(user);
            clientData = user.encryptPersonnelData();
            datas.put("token", token);
            datas.put("data", clientData);
            ajax.send(datas, new PostServerRequest5.doBeforAndAfterGettingData() {
                @Override
                public void before() {
                    Outils.showProgress(SignInActivity.this);
                }

                @Override
                public void echec(Exception e) {
                    // Progress and toast are wrapped in runOnUiThread because they touch views.
                    runOnUiThread(() -> {
                        Outils.dismissProgress();
                        Toast.makeText(SignInActivity.this.getApplicationContext(), Outils.StringRessource(R.string.serverNoConnection), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    });
                }

                @Override
                public void After(String result) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        // "theme" is required, and a missing key lands in the bad-result branch;
                        // "logo" is optional and defaults to an empty string.
                        user.theme = obj.getString("theme");
                        user.logoURL = (obj.has("logo")) ? obj.getString("logo") : "";
                        runOnUiThread(() -> {
                            Outils.dismissProgress();
                            // The previously stored user is deleted only after the server accepted
                            // the new one, so a failed check leaves it in place.
                            if (existingUser != null) existingUser.delete();
                            setPassword(user, true);
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                        runOnUiThread(() -> {
                            Outils.dismissProgress();
                            Toast.makeText(SignInActivity.this.getApplicationContext(), Outils.StringRessource(R.string.serverBadResult), Toast.LENGTH_LONG).show();
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 2 is handled; any failure below, including a
        // missing field in the JSON, ends in an "ERROR:" toast.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            try {
                String qr = Outils.decrypt(data.getExtras().getString("code"));
                Log.i("qrrr", "" + qr);
                JSONObject obj = new JSONObject(qr);

                User user = new UserBuilder()
                        .setCode(obj.getString("codeClient"))
                        .setCodeClientEtablissement(obj.getString("codeClientEtab"))
                        .setIp(obj.getString("ip"))
                        .setIpURL((obj.has("urlip")) ? obj.getString("urlip") : "/")
                        .setCodeEtablissement(obj.getString("codeEtab"))
                        .build();

                ajax = new PostServerRequest5("http://" + user.ip);
                ajax.setUrlWrite("/api/triz/signin");

                if (User.getAllUsers().size() != 0) {
                    // Only the first stored user is compared with the scanned one.
                    User existingUser = User.getAllUsers().get(0);
                    if (user.equals(existingUser)) {
                        // The stored user keeps all its data except ip and ipURL, which come from
                        // the scan; no server call is made on this path.
                        existingUser.ip = user.ip;
                        existingUser.ipURL = user.ipURL;
                        setPassword(existingUser, false);
                    } else {
                        checkNewUser(user, existingUser);
                    }

                } else {
                    checkNewUser(user, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "ERROR: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

    }

}
