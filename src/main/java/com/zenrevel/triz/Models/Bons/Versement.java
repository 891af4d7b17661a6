/*
 * A Transaction with no extra fields. getVersementByDate fetches one page of these for a date from
 * the versements endpoint, then hands the list to the callback, or the JSONException to echec.
 */
package com.zenrevel.triz.Models.Bons;

import android.util.Log;

import com.zenrevel.triz.Annex.PostServerRequest5;
import com.zenrevel.triz.Models.Session;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Versement extends Transaction {

    /**
     * The Double is unboxed for Transaction, so a null montant throws NullPointerException.
     */
    public Versement(String id, String date, String time, Double montant) {
        super(id, date, time, montant);
    }

    public Versement() {
    }

    public static void getVersementByDate(String date, int offset, final doAfterBeforeGettingBon callback)
    {
        // Example: offset 0 adds &offset=0 to the URL; the client code, token and date come first.
        Session.getInstance().ajax.setUrlRead(String.format("/api/triz/client/%s/versements?token=%s&date=%s&offset=%s",  getClientId(), getToken(), date, offset));
        Session.getInstance().ajax.get(new HashMap<>(), new PostServerRequest5.doBeforAndAfterGettingData() {

            @Override
            public void before() {
                callback.before();
            }

            @Override
            public void echec(Exception e) {
                callback.echec(e);
            }

            @Override
            public void After(String result) {
                Log.e("ddd", ""+result);
                try {
                    JSONArray versements = new JSONArray(result);
                    ArrayList<Versement> bonVersements = new ArrayList<>();
                    for (int i = 0; i < versements.length(); i++) {
                        JSONObject v = versements.getJSONObject(i);
                        // Only id, date, time and totale are read, and totale becomes montant.
                        Versement bon = new Versement(
                                v.getString("id"),
                                v.getString("date"),
                                v.getString("time"),
                                v.getDouble("totale")
                        );
                        bonVersements.add(bon);
                    }
                    // Called only when every entry parsed; one bad entry sends the error to echec
                    // instead.
                    callback.After(bonVersements);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.echec(e);
                }
            }
        });
    }
}
