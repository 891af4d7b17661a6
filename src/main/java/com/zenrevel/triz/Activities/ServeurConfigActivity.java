/*
 * Lets the user edit the server link and address stored on the session user, saves them, and
 * switches requests to the new address. The fields are filled from the user when the screen opens,
 * and the validate button writes them back, saves, and closes the screen.
 */
package com.zenrevel.triz.Activities;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.Models.Session;
import com.zenrevel.triz.Models.User;
import com.zenrevel.triz.R;

import java.util.ArrayList;
import java.util.Arrays;

public class ServeurConfigActivity extends TransactionsActivity {
    String lien, adresse;
    EditText lien_serveur, adresse_serveur;
    @Override
    public void setView() {
        setContentView(R.layout.activity_serveur_config);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lien_serveur = findViewById(R.id.serveur_lien);
        adresse_serveur = findViewById(R.id.serveur_adresse);

        // Prefills both fields from the session user so an unchanged save writes the same values
        // back.
        User u = Session.getInstance().user;
        lien_serveur.setText(u.ipURL);
        adresse_serveur.setText(u.ip);
    }

    @Override
    protected void onValiderButtClick() {
        // The superclass handler runs first, then the typed values are read.
        super.onValiderButtClick();
        lien = lien_serveur.getText().toString();
        adresse = adresse_serveur.getText().toString();
        User u = Session.getInstance().user;
        u.ip = adresse;
        u.ipURL = lien;
        // Both values are written onto the session user and saved with update() before the screen
        // closes, and the requests go to the new address at once.
        u.update();
        Session.getInstance().useUserAddress();
        Toast.makeText(this, Outils.StringRessource(R.string.serveur_save), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void dontShowButtons(ArrayList<Integer> btns2donot) {
        // Refresh and plus are hidden, leaving validate as the save action.
        btns2donot = new ArrayList<>(Arrays.asList(R.id.transactionView_refresh,R.id.transactionView_plus));
        super.dontShowButtons(btns2donot);

    }
}
