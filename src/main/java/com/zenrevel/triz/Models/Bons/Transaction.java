/*
 * Base record for every operation: an id, date, time and amount. Its static helpers read the
 * client code and token from Session. getAllOperationsByDate builds a filtered transactions URL
 * and fetches a JSON array through the shared ajax object. Each entry becomes a BonVente,
 * BonRetour, BonCommande, Versement, Ristourne or Rembouresement according to typeTransaction, and
 * the mixed list goes to the callback. Subclasses such as BonVente and Versement reuse getClientId
 * and getToken to build their own URLs.
 */
package com.zenrevel.triz.Models.Bons;

import android.util.Log;

import com.zenrevel.triz.Activities.AllOperationsActivity;
import com.zenrevel.triz.Annex.PostServerRequest5;
import com.zenrevel.triz.Models.CaisseClient;
import com.zenrevel.triz.Models.Rembouresement;
import com.zenrevel.triz.Models.Ristourne;
import com.zenrevel.triz.Models.Session;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Transaction {
    public String id;
    public String date;
    public String time;
    /**
     * Stays 0 when the no-argument constructor is used.
     */
    public double montant = 0;

    public Transaction() {
    }

    public Transaction(String id, String date, String time, double montant) {
        this.id = id;
        this.date = date;
        this.time = time;
        this.montant = montant;
    }

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public double getMontant() {
        return montant;
    }

    /**
     * The client code placed in the path of every URL built in these classes.
     */
    public static String getClientId() {
        return Session.getInstance().user.code;
    }

    /**
     * Never throws: if reading the session token fails, the stack trace is printed and the empty
     * token is returned, so the request still goes out.
     */
    public static String getToken() {
        String token = "";
        try {
            token = Session.getInstance().getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return token;
    }

    /**
     * date and dateF bound the range, offset selects the page, and each filter adds one filter
     * parameter.
     */
    public static void getAllOperationsByDate(String date, String dateF, ArrayList<AllOperationsActivity.OPERATION_FILTER> filters, int offset, final doAfterBeforeGettingBon callback)
    {
        String filtersQuery = "";
        // A filter that prints as ABC adds &filter=abc; an empty filter list adds nothing.
        for (AllOperationsActivity.OPERATION_FILTER filter : filters) {
            filtersQuery += "&filter="+filter.toString().toLowerCase();
        }
        // The logged URL shows "***" in place of the token.
        Log.i("fff", "url: "+Session.getInstance().ajax.url+ String.format("/api/triz/client/%s/transactions?token=%s&date=%s&offset=%s"+filtersQuery,  getClientId(), "***", date, offset));
        // The URL actually requested carries the real token and dateF.
        Session.getInstance().ajax.setUrlRead(String.format("/api/triz/client/%s/transactions?token=%s&date=%s&dateF=%s&offset=%s"+filtersQuery,  getClientId(), getToken(), date, dateF, offset));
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
                ArrayList<Transaction> bons = new ArrayList<>();

                try {

                    JSONArray transactions = new JSONArray(result);
                    for (int i = 0; i < transactions.length(); i++) {
                        JSONObject obj = transactions.getJSONObject(i);
                        // typeTransaction picks the subclass. The comparison is case-sensitive, so
                        // "Vente" falls through to the final else.
                        String type = obj.getString("typeTransaction");
                        Transaction transaction;
                        if(type.equals("vente")){
                            JSONObject caisse = obj.getJSONObject("caisse");
                            // A sale also needs a caisse object, plus versement and tva numbers,
                            // which are set after construction.
                            transaction = new BonVente(
                                obj.getString("id"),
                                obj.getString("date"),
                                obj.getString("time"),
                                obj.getDouble("totale"),
                                new CaisseClient(caisse.getInt("caisseDeposer"), caisse.getInt("caisseRetourner"), caisse.getDouble("soldeCaisse")),
                                obj.getString("dateEcheance"),
                                obj.getString("observation")
                            );
                            ((BonVente)transaction).versement = obj.getDouble("versement");
                            ((BonVente)transaction).tva = obj.getDouble("tva");
                        }else if(type.equals("retour")){
                            // A return also needs raisonRetour.
                            transaction = new BonRetour(
                                    obj.getString("id"),
                                    obj.getString("date"),
                                    obj.getString("time"),
                                    obj.getDouble("totale"),
                                    obj.getString("raisonRetour")
                            );
                        }else if(type.equals("commande")){
                            // Every fetched command gets VALIDÉ; no state is read from the JSON.
                            transaction = new BonCommande(
                                    obj.getString("id"),
                                    obj.getString("date"),
                                    obj.getString("time"),
                                    obj.getDouble("totale"),
                                    ETAT_COMMANDE.VALIDÉ
                            );
                        }else if(type.equals("versement")) {
                            transaction = new Versement(
                                obj.getString("id"),
                                obj.getString("date"),
                                obj.getString("time"),
                                obj.getDouble("totale")
                            );
                        }else if(type.equals("ristourne")){
                            transaction = new Ristourne(
                                obj.getString("id"),
                                obj.getString("date"),
                                obj.getString("time"),
                                obj.getDouble("totale")
                            );
                        }else {
                            // Any other type, including an unknown one, becomes a Rembouresement.
                            transaction = new Rembouresement(
                                obj.getString("id"),
                                obj.getString("date"),
                                obj.getString("time"),
                                obj.getDouble("totale")
                            );
                        }

                        // The list keeps the order the server sent.
                        bons.add(transaction);

                    }

                } catch (JSONException e) {
                    // On a JSON error the loop stops and echec gets the error instead of After.
                    e.printStackTrace();
                    callback.echec(e);
                    return;
                }
                // Reached only when every entry parsed; an empty array gives After an empty list.
                callback.After(bons);

            }
        });
    }
}
