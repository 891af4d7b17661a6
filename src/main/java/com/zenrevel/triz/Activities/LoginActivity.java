/*
 * Runs the local login screen. The username is filled from the stored session user and locked, and
 * the typed password is compared with the stored one before the server is asked whether the
 * account is deactivated. A positive answer shows the deactivated-account popup, and a negative
 * one opens EntrepriseActivity. A failed or unreadable answer falls back to the deactivation flag
 * cached on the user. The screen also switches between French and Arabic by restarting itself with
 * an "ln" extra, links to server configuration, password reset and account creation, and loads the
 * company logo from the server host.
 */
package com.zenrevel.triz.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.Annex.PostServerRequest5;
import com.zenrevel.triz.Models.Questionnaire.BoxConfirmCallback;
import com.zenrevel.triz.Models.Session;
import com.zenrevel.triz.R;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends ThemeActivity {
    EditText password;
    EditText username;
    ImageView logo;
    TextView Lng;
    Bundle bundle;

    /**
     * Language flag handed to Session on a successful login. It starts from the device locale and
     * is overridden by the "ln" extra that the language toggle sets when it restarts this screen.
     */
    Boolean isArabe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Asks for storage and location permissions before the rest of setup runs.
        permission();

        bundle = getIntent().getExtras();
        CardView loginButt = findViewById(R.id.loginButt);
        TextView config_btn = findViewById(R.id.Login_synchronebtn);

        isArabe = Locale.getDefault().getLanguage().equals("ar");

        if(bundle!=null)
        {
            isArabe = bundle.getString("ln").equals("ar");
        }

        Log.e("ddd"," is arabe  "+isArabe);



        username = findViewById(R.id.Login_username);
        Lng = findViewById(R.id.Login_Lange);

        username.setText(""+Session.getInstance().user.getCode());
        // The username always comes from the session user, so the field is read-only.
        username.setFocusable(false);
        password = findViewById(R.id.Login_password);

        logo = findViewById(R.id.logo);


        // A failure to update the IP is only logged, so the screen still finishes setting up.
        try {
            Session.getInstance().user.updateIpFromURL();
        } catch (Exception e) {
            e.printStackTrace();

        }
        Outils.startNotification_Service(this);
        Lng.setOnClickListener(vv->{


            // Each branch sets the default locale, updates the resource configuration and restarts
            // this activity with the chosen "ln", so every text is reloaded in the new language.
            // finish removes the old copy from the back stack.
            if(isArabe == true)
            {
                Log.e("ddd","fr");
                Locale myLocale = new Locale("fr");
                Locale.setDefault(myLocale);
                android.content.res.Configuration config = new android.content.res.Configuration();
                config.locale = myLocale;
                getResources().updateConfiguration(config,
                        getResources().getDisplayMetrics());

                Intent refresh = new Intent(this, LoginActivity.class);
                refresh.putExtra("ln", "fr");
                startActivity(refresh);
                finish();

            }
            else
            {
                Log.e("ddd","ar");
                Locale myLocale = new Locale("ar");
                Locale.setDefault(myLocale);
                android.content.res.Configuration config = new android.content.res.Configuration();
                config.locale = myLocale;
                getResources().updateConfiguration(config,
                        getResources().getDisplayMetrics());

                Intent refresh = new Intent(this, LoginActivity.class);
                refresh.putExtra("ln", "ar");
                startActivity(refresh);
                finish();
            }




        });

        loginButt.setOnClickListener(vv-> {

            String mdp = password.getText().toString();

            // Login needs a non-empty password equal to the one stored on the session user.
            // Otherwise only a toast is shown and the server is not contacted.
            if(!mdp.equals("")&&mdp.equals(Session.getInstance().user.password))
            {
                Session.getInstance().user.getCompteIsDesactive(new PostServerRequest5.doBeforAndAfterGettingData() {

                    @Override
                    public void before() {
                        Outils.showProgress(LoginActivity.this);
                    }

                    @Override
                    public void echec(Exception e) {

                        e.printStackTrace();

                        // Without a server answer, the cached CompteDesactive flag decides: "true"
                        // shows the deactivated popup, and any other value lets the user in.
                        runOnUiThread(()->{
                        Outils.dismissProgress();

                        if(  "true".equals(Session.getInstance().user.CompteDesactive) )
                            Outils.showPopupCompteDesactive(LoginActivity.this, new BoxConfirmCallback() {
                            @Override
                            public void onConfirm() {}

                            @Override
                            public void onCancel() {}
                        });
                        else {
                            Session.getInstance().isArabe = isArabe;
                            startActivity(new Intent(LoginActivity.this, EntrepriseActivity.class));
                            finish();
                        }
                        });

                    }

                    @Override
                    public void After(String result) {

                        runOnUiThread(()->{

                            String ISDesactive = "";

                            Log.e("ddd","result = "+result);

                            try {
                                // The response is expected as a two-element array: first an object
                                // whose "compte" field holds "true" or "false", then the privilege
                                // array, which is saved through Outils.savePrivilage.
                                JSONArray data = new JSONArray(result);
                                JSONObject CompteBlock = data.getJSONObject(0);
                                JSONArray privilage = data.getJSONArray(1);

                                Outils.savePrivilage(privilage);


                                ISDesactive = CompteBlock.getString("compte");

                                Log.e("ddd","ISDesactive = "+ISDesactive);




                            } catch (JSONException e) {
                                // On a parse error ISDesactive keeps its empty value, which leads
                                // to the cached-flag fallback below. If the error came after
                                // savePrivilage, the privileges have already been saved.
                                e.printStackTrace();
                            }

                            Outils.dismissProgress();



                            if("true".equals(ISDesactive))
                            {
                                // The server's answer is written to the user and update() is
                                // called, so the cached flag read by the fallback paths reflects
                                // the latest answer.
                                Session.getInstance().user.CompteDesactive = "true";
                                Session.getInstance().user.update();
                                Outils.showPopupCompteDesactive(LoginActivity.this, new BoxConfirmCallback() {
                                    @Override
                                    public void onConfirm() {

                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            }
                            else
                            {
                                // Only the exact strings "true" and "false" are acted on. Any
                                // other value, including the empty one left by a parse failure,
                                // uses the cached flag.
                                if("false".equals(ISDesactive))
                                {
                                    Session.getInstance().user.CompteDesactive = "false";
                                    Session.getInstance().user.update();
                                    // The language choice is stored on the session before leaving,
                                    // so the next screens can read it.
                                    Session.getInstance().isArabe = isArabe;
                                    startActivity(new Intent(LoginActivity.this, EntrepriseActivity.class));
                                    finish();
                                }
                                else
                                {
                                        if(  "true".equals(Session.getInstance().user.CompteDesactive) )
                                        {
                                            Outils.showPopupCompteDesactive(LoginActivity.this, new BoxConfirmCallback() {
                                                @Override
                                                public void onConfirm() {}

                                                @Override
                                                public void onCancel() {}
                                            });
                                        }
                                        else {
                                            Session.getInstance().isArabe = isArabe;

                                            startActivity(new Intent(LoginActivity.this, EntrepriseActivity.class));
                                            finish();
                                        }

                                }
                            }















                        });

                    }
                });
            }
            else
                Toast.makeText(getApplicationContext(),Outils.StringRessource(R.string.Login_mdpIncorrect),Toast.LENGTH_SHORT).show();


        });


        // Opens server configuration without finishing this screen, so back returns here.
        config_btn.setOnClickListener(vv->{

            Intent i = new Intent(LoginActivity.this,ServeurConfigActivity.class);
            startActivity(i);

        });

        findViewById(R.id.Login_newMdpButt).setOnClickListener(vv->
        {
            Intent i = new Intent(LoginActivity.this,SignInActivity.class);
            // Both sign-in buttons start SignInActivity with a "request" extra that names the
            // flow, and both finish this screen.
            i.putExtra("request","resetMdp");
            startActivity(i);
            finish();
        });

        findViewById(R.id.Login_newCompteButt).setOnClickListener(vv->
        {
            Intent i = new Intent(LoginActivity.this,SignInActivity.class);
            i.putExtra("request","addNewAccount");
            startActivity(i);
            finish();
        });


        // Keeps the part of the stored ip before the first '/', so an ip of "host:8080/app" gives
        // "host:8080". This expects the ip to contain a '/'.
        String urlServeur = Session.getInstance().user.ip.substring(0,Session.getInstance().user.ip.indexOf("/"));
        Log.e("eee","urlServeur = "+urlServeur);


        // The logo is loaded over http from that host with a placeholder thumbnail. It is
        // requested at 300x300 and decoded as RGB_565, which uses two bytes per pixel instead of
        // four.
        Glide
                .with(this)
                .load("http://"+urlServeur+ "/images/.etablissement/" + Session.getInstance().user.logoURL)
                .thumbnail(Glide.with(this).load(R.drawable.wait))
                .apply(new RequestOptions().override(300, 300).format(DecodeFormat.PREFER_RGB_565))
                .centerInside()
                .into(logo);



    }

    public void permission()
    {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


            // On API 23 (M) and later, if any one of the four permissions is missing, all four are
            // requested together with request code 123.
            if (checkSelfPermission(Manifest.permission.MANAGE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED||
                    checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) !=
                            PackageManager.PERMISSION_GRANTED


            ) {
                final int MULTIPLE_PERMISSIONS = 123;
                String[] permissions = {
                        Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION
                };
                requestPermissions(permissions, MULTIPLE_PERMISSIONS);
            }
        }

    }

}
