/*
 * Delivery voucher that exists only on the server. It is listed by date and page offset, its lines
 * come from a details request, and openForSave always refuses, so it is never written locally. It
 * relies on fields and helpers inherited from BonCommande, such as setCommonBonData, getClientId,
 * getToken and isValider.
 */
package com.zenrevel.triz.Models.Bons;

import android.util.Log;

import com.zenrevel.triz.Annex.PostServerRequest5;
import com.zenrevel.triz.Models.ProduitPanier;
import com.zenrevel.triz.Models.Session;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BonLivraison extends BonCommande{
    /**
     * Copied from the server field of the same name and also used as the voucher date.
     */
    public String dateProgrammé;
    public String livreur;
    public BonLivraison(String id, String date, String time, Double montant) {
        super(id, date, time, montant);
    }


    /**
     * Requests one page of deliveries; before and echec pass straight through, and After receives
     * a list of BonLivraison.
     */
    public static void getLivraisonsByDate(String date, int offset,doAfterBeforeGettingBon callback){
        Session.getInstance().ajax.setUrlRead(String.format("/api/triz/client/%s/livraisons?token=%s&date=%s&offset=%s",getClientId(),getToken(),date,offset));
        Session.getInstance().ajax.get(new HashMap<>(), new PostServerRequest5.doBeforAndAfterGettingData() {
            @Override
            public void before() {
                callback.before();
            }

            @Override
            public void echec(Exception error) {
                callback.echec(error);
            }

            @Override
            public void After(String result) {
                Log.e("ddd",""+result);
                try {
                    JSONArray livraisons = new JSONArray(result);
                    ArrayList<BonLivraison> bonsLivraison = new ArrayList<>();
                    for (int i =0;i<livraisons.length();i++){
                        JSONObject v = livraisons.getJSONObject(i);
                        // The scheduled date is used as date and time is left empty. Each element
                        // must carry id, dateProgrammé and totale before setCommonBonData is given
                        // the whole object, and any missing key sends the whole page to echec.
                        BonLivraison bon = new BonLivraison(v.getString("id"), v.getString("dateProgrammé"),"",v.getDouble("totale"));
                        bon.dateProgrammé = v.getString("dateProgrammé");
                        bon.setCommonBonData(v);
                        bonsLivraison.add(bon);
                    }
                    callback.After(bonsLivraison);
                } catch (JSONException e) {
                    callback.echec(e);
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void getDetailBon(final doAfterBeforeGettingBon callback) {
        // Always remote: the voucher id and the inherited isValider flag go into the URL.
        Session.getInstance().ajax.setUrlRead(String.format("/api/triz/client/%s/livraisons/%s/details?token=%s&isValider="+isValider,getClientId(),id,getToken()));
        Session.getInstance().ajax.get(new HashMap<>(), new PostServerRequest5.doBeforAndAfterGettingData() {
            @Override
            public void before() {
                callback.before();
            }

            @Override
            public void echec(Exception error) {
                callback.echec(error);
            }

            @Override
            public void After(String result) {
                Log.e("ddd",""+result);
                ArrayList<ProduitPanier> produits = new ArrayList<>();
                try {
                    JSONArray detailsCommande = new JSONArray(result);
                    for (int i=0;i<detailsCommande.length();i++){
                        JSONObject detail = detailsCommande.getJSONObject(i);
                        int colissage = detail.getInt("colissage");
                        // Unlike inventory lines, each delivery line also needs a reference
                        // string, passed as the last argument.
                        produits.add(new ProduitPanier(detail.getString("idDetail"),detail.getString("idProduit"),detail.getString("nomProduit"),colissage,detail.getDouble("prixUnitaire"),"",detail.getDouble("quantity"),detail.getString("reference")));
                    }
                    callback.After(produits);
                } catch (JSONException e) {
                    callback.echec(e);
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean openForSave() {
        // Deliveries are never saved on the device.
        return false;
    }
}
