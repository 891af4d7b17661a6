/*
 * Models a sale as a Bon carrying a CaisseClient, dateEcheance and observation. getDetailBon loads
 * the product lines of one sale, and getVenteByDate loads one page of sales for a date. Both set
 * the read URL on the shared Session ajax object before calling get on it, so those two steps must
 * stay in that order. The JSON array each reply must contain is turned into objects and passed to
 * the caller's doAfterBeforeGettingBon; a parse error goes to echec instead.
 */
package com.zenrevel.triz.Models.Bons;

import android.util.Log;

import com.zenrevel.triz.Annex.PostServerRequest5;
import com.zenrevel.triz.Models.CaisseClient;
import com.zenrevel.triz.Models.ProduitPanier;
import com.zenrevel.triz.Models.Session;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BonVente extends Bon {
    public CaisseClient caisse;
    String  dateEcheance;
    public String observation;

    /**
     * totale goes to the Bon constructor; the other three values are kept in this class.
     */
    public BonVente(String id, String date, String time, double totale, CaisseClient caisse, String dateEcheance, String observation) {
        super(id, date, time, totale);
        this.caisse = caisse;
        this.dateEcheance = dateEcheance;
        this.observation = observation;
    }

    /**
     * The URL carries the client code, this sale's id and the session token; the request itself
     * sends an empty parameter map.
     */
    @Override
    public void getDetailBon(final doAfterBeforeGettingBon callback)
    {
        Log.e("vvv", id+" /");
        // Example: client "C1", id "V9" and token "t" give
        // /api/triz/client/C1/ventes/V9/details?token=t.
        Session.getInstance().ajax.setUrlRead(String.format("/api/triz/client/%s/ventes/%s/details?token=%s",  getClientId(), id, getToken()));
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
                    Log.e("sss", ancienSolde+" DA");
                    // The body must be a JSON array; anything else raises JSONException and is
                    // sent to echec.
                    JSONArray detailsVentes = new JSONArray(result);
                    ArrayList<ProduitPanier> produits = new ArrayList<>();
                    for (int i = 0; i < detailsVentes.length(); i++) {
                        JSONObject detail = detailsVentes.getJSONObject(i);
                        // colissage is read as an int. A missing key among those read throws,
                        // which abandons the whole list.
                        int colissage = detail.getInt("colissage");

                            produits.add(
                                    new ProduitPanier(
                                            detail.getString("idDetail"),
                                            detail.getString("idProduit"),
                                            detail.getString("nomProduit"),
                                            colissage,
                                            detail.getDouble("prixUnitaire"),
                                            "",
                                            detail.getDouble("quantity"),
                                            detail.getString("reference")
                                    )
                            );

                    }
                    // After gets either every line or nothing: one bad entry means After is never
                    // called.
                    callback.After(produits);

                } catch (JSONException e) {
                    // echec receives the JSONException in place of After.
                    callback.echec(e);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Static: fetches one page of sales. offset is passed through as a query value, so offset 20
     * adds &offset=20.
     */
    public static void getVenteByDate(String date, int offset, final doAfterBeforeGettingBon callback)
    {
        Session.getInstance().ajax.setUrlRead(String.format("/api/triz/client/%s/ventes?token=%s&date=%s&offset=%s",  getClientId(), getToken(), date, offset));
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
                    JSONArray ventes = new JSONArray(result);
                    ArrayList<BonVente> bonVentes = new ArrayList<>();
                    for (int i = 0; i < ventes.length(); i++) {
                        JSONObject v = ventes.getJSONObject(i);
                        // Each entry needs a caisse object with integer caisseDeposer and
                        // caisseRetourner and a numeric soldeCaisse.
                        JSONObject caisse = v.getJSONObject("caisse");
                        BonVente bon = new BonVente(
                                v.getString("id"),
                                v.getString("date"),
                                v.getString("time"),
                                v.getDouble("totale"),
                                new CaisseClient(caisse.getInt("caisseDeposer"), caisse.getInt("caisseRetourner"), caisse.getDouble("soldeCaisse")),
                                v.getString("dateEcheance"),
                                v.getString("observation")
                        );
                        // setCommonBonData fills the fields the constructor does not, reading them
                        // from the same JSON entry.
                        bon.setCommonBonData(v);
                        bonVentes.add(bon);
                    }
                    // Called only after every entry has parsed; an empty array gives After an
                    // empty list.
                    callback.After(bonVentes);
                } catch (JSONException e) {
                    callback.echec(e);
                    e.printStackTrace();
                }
            }
        });
    }

}
