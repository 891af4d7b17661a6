/*
 * Holds one restourne record with date, montant, observation and numero_reduction, plus a static
 * loader for such records for the session's client. getRestourneByDate sets the read URL on the
 * shared Session ajax object, then issues a GET. The GET's callbacks forward before and echec to
 * the caller and, on success, parse a JSON array into Restourne objects that are passed to
 * d.After.
 */
package com.zenrevel.triz.Models;

import android.util.Log;

import com.zenrevel.triz.Annex.PostServerRequest5;
import com.zenrevel.triz.Models.Bons.doAfterBeforeGettingBon;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Restourne {

    private String date;
    private Double montant;
    private String observation;
    private String numero_reduction;


    public Restourne(String date, Double montant, String observation, String numero_reduction) {
        this.date = date;
        this.montant = montant;
        this.numero_reduction = numero_reduction;
        this.observation = observation;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Double getMontant() {
        return montant;
    }

    public void setMontant(Double montant) {
        this.montant = montant;
    }

    public String getObservation() {
        return observation;
    }

    public void setObservation(String observation) {
        this.observation = observation;
    }

    public String getNumero_reduction() {
        return numero_reduction;
    }

    public void setNumero_reduction(String numero_reduction) {
        this.numero_reduction = numero_reduction;
    }

    public static void getRestourneByDate(String date,int offset,final doAfterBeforeGettingBon d){
        // If building the token throws, the exception is only printed, setUrlRead is skipped, and
        // the GET below still runs with whatever read URL ajax already had.
        try {
            Session.getInstance().ajax.setUrlRead(String.format("/api/triz/client/%s/restournes?token=%s&date=%s&offset=%s",Session.getInstance().user.code, Session.getInstance().getToken(),date,offset));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Session.getInstance().ajax.get(new HashMap<String, String>(), new PostServerRequest5.doBeforAndAfterGettingData() {
            @Override
            public void before() {
                d.before();
            }

            @Override
            public void echec(Exception e) {
                d.echec(e);
            }

            @Override
            public void After(String result) {
                Log.e("ddd",""+result);
                try {
                    // The body must be a JSON array whose elements each carry date, montant,
                    // observation and numeroReduction. A non-array body or a missing key throws
                    // JSONException, and the error is then reported through d.echec instead of
                    // d.After.
                    JSONArray restournes = new JSONArray(result);

                    ArrayList<Restourne> restourneList =  new ArrayList<>();

                    for(int i=0;i<restournes.length();i++){
                        JSONObject res = restournes.getJSONObject(i);
                        // The JSON key numeroReduction fills numero_reduction. The constructor
                        // takes observation before numero_reduction, so the argument order here
                        // matters.
                        Restourne restrn = new Restourne(res.getString("date"),res.getDouble("montant"),res.getString("observation"),res.getString("numeroReduction"));
                        restourneList.add(restrn);
                    }
                    d.After(restourneList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    d.echec(e);
                }
            }
        });
    }
}
