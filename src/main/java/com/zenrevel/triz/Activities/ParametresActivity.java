/*
 * Settings menu in which each card opens a sub-screen; the printer and server cards are hidden,
 * and their clicks ignored, unless Outils.DisplayViewPrivilage grants Imprimer or ConfigServeur.
 * The update card posts the app name and installed versionCode to the updates server and acts on
 * its plain-text reply: "no found" shows an up-to-date toast, "existe" opens the download page in
 * a browser, and any other reply or a failure shows a server error toast. Progress is shown in
 * before() and dismissed on the UI thread in each outcome.
 */
package com.zenrevel.triz.Activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.Annex.PostServerRequest5;
import com.zenrevel.triz.R;

import java.util.HashMap;

public class ParametresActivity extends ThemeActivity {

    CardView printerconfig;
    CardView serveurconfig;
    CardView about;
    CardView miseajour;
    ImageView save;
    ImageView prev;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_parametres);
        printerconfig = findViewById(R.id.Parametre_printer);
        serveurconfig = findViewById(R.id.Parametre_serveur);
        miseajour = findViewById(R.id.Parametre_maj);
        about = findViewById(R.id.Parametre_Aboutus);
        prev = findViewById(R.id.transactionView_prev);

        // The click listeners below repeat these same privilege checks before starting their
        // sub-screens.
        if (!Outils.DisplayViewPrivilage("Imprimer").booleanValue()) {
            printerconfig.setVisibility(View.GONE);
        }
        if (!Outils.DisplayViewPrivilage("ConfigServeur").booleanValue()) {
            serveurconfig.setVisibility(View.GONE);
        }

        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens EntrepriseActivity as a new screen without finishing this one.
                Intent intent = new Intent(ParametresActivity.this, EntrepriseActivity.class);
                ParametresActivity.this.startActivity(intent);
            }
        });

        about.setOnClickListener(vv -> {
            Intent i = new Intent(this, ComapanyInfoActivity.class);
            startActivity(i);
        });

        printerconfig.setOnClickListener(vv -> {
            if (!Outils.DisplayViewPrivilage("Imprimer").booleanValue()) {
                return;
            }
            Intent i = new Intent(this, InfoImprimanteActivity.class);
            startActivity(i);
        });

        serveurconfig.setOnClickListener(vv -> {
            if (!Outils.DisplayViewPrivilage("ConfigServeur").booleanValue()) {
                return;
            }
            Intent i = new Intent(this, ServeurConfigActivity.class);
            startActivity(i);
        });

        miseajour.setOnClickListener(vv -> {
            // The update check posts the app name and the installed versionCode to the updates
            // base url, a setting whose default is the store's address.
            PostServerRequest5 ajax = new PostServerRequest5(getSharedPreferences("settings", MODE_PRIVATE)
                    .getString("updateUrl", "https://updates.example/store/"));
            ajax.setUrlWrite("/checkForUpdate.php");
            HashMap<String, String> data = new HashMap<>();
            data.put("app", "trizclient");

            PackageManager manager = this.getPackageManager();

            // Stays 0 if the package lookup fails, and 0 is then sent as userVersion.
            int version = 0;
            try {
                PackageInfo info = manager.getPackageInfo(
                        this.getPackageName(), PackageManager.GET_ACTIVITIES);
                version = info.versionCode;

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Sent as a decimal string, e.g. versionCode 12 becomes "12".
            data.put("userVersion", version + "");
            ajax.send(data, new PostServerRequest5.doBeforAndAfterGettingData() {
                @Override
                public void before() {
                    Outils.showProgress(ParametresActivity.this);
                }

                @Override
                public void echec(Exception ex) {
                    runOnUiThread(() -> {
                        Outils.dismissProgress();
                        Toast.makeText(getApplicationContext(), "Erreur dans le serveur ! Veuillez contacter le support", Toast.LENGTH_LONG).show();
                    });
                    ex.printStackTrace();
                }

                @Override
                public void After(String result) {
                    // The replies are compared with exact, case-sensitive equals, so one with
                    // extra whitespace or other casing falls into the error branch; the logged
                    // length helps spot that.
                    Log.i("ccccc", "After: => " + result + " / " + result.length());
                    if (result.equals("no found")) {
                        runOnUiThread(() -> {
                            Outils.dismissProgress();
                            Toast.makeText(getApplicationContext(),"L'application est déja a jour.", Toast.LENGTH_LONG).show();
                        });
                    } else if (result.equals("existe")) {
                        // The download page is ajax.url followed by /lastApk.php with the app name
                        // as query parameter; only the progress dismissal is posted to the UI
                        // thread, while startActivity is called directly from the callback.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ajax.url + "/lastApk.php?app=trizclient"));
                        runOnUiThread(() -> Outils.dismissProgress());
                        startActivity(browserIntent);
                    } else {
                        runOnUiThread(() -> {
                            Outils.dismissProgress();
                            Toast.makeText(getApplicationContext(), "Erreur dans le serveur ! Veuillez contacter le support", Toast.LENGTH_LONG).show();
                        });
                    }
                }
            });
        });
    }
}
