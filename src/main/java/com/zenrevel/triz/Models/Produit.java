/*
 * Product model with its subfamily, plus the request that loads the client's product list.
 * getAllProducts builds the read URL from the session user's code and token and issues a GET
 * through the shared Session ajax object. On success it turns each JSON element into a Produit, or
 * into a ProduitPanier with quantity 0 when type is "ProduitPanier", each linked to a new
 * SousFamille. Image URLs for both come from the part of user.ip before its first '/'. The full
 * list reaches listener.After only when every element parses.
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

public class Produit {

    public String id;

    public String nom;
    public int colissage;
    /**
     * Boxed Double, null until set; parsing fills it from prixUnitaire.
     */
    public Double prix;
    public String imageURL;

    /**
     * Each parsed product gets its own SousFamille instance, even when several products share an
     * idSousFamille.
     */
    public SousFamille sousFamille;

    public Produit() {
    }

    public Produit(String id, String nom, int colissage, Double prix) {
        this.id = id;
        this.nom = nom;
        this.colissage = colissage;
        this.prix = prix;

    }

    public void setSousFamille(SousFamille sousFamille) {
        this.sousFamille = sousFamille;
    }


    public static void getAllProducts(final String type, final doAfterBeforeGettingBon listener) {
        // If getToken throws, the stack trace is printed and the request still goes out with an
        // empty token in the URL.
        String token = "";
        try {
            token = Session.getInstance().getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Session.getInstance().ajax.setUrlRead("/api/triz/client/" + Session.getInstance().user.code + "/produits?token=" + token);

        Session.getInstance().ajax.get(new HashMap<String, String>(), new PostServerRequest5.doBeforAndAfterGettingData() {
            @Override
            public void before() {
                listener.before();
            }

            @Override
            public void echec(Exception e) {
                listener.echec(e);
            }

            @Override
            public void After(String resultat) {
                Log.e("ddd", "produits===" + resultat);

                try {
                    JSONArray jsonArray = new JSONArray(resultat);
                    JSONObject jsonObj = null;
                    Produit produit = null;
                    ArrayList<Produit> produits = new ArrayList<>();
                    SousFamille sousFamille = null;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObj = jsonArray.getJSONObject(i);
                        // The requested type decides whether a cart item or a plain product is built
                        switch (type) {
                            // type must be non-null, since a switch on a null String throws
                            // NullPointerException.
                            case "Produit":
                                produit = new Produit();
                                break;
                            case "ProduitPanier":
                                // The cart item is held in a Produit variable, so its quantity is
                                // set through a cast and starts at 0.
                                produit = new ProduitPanier();
                                ((ProduitPanier) produit).quantity = 0d;
                                break;
                            default:
                                produit = new Produit();
                                break;
                        }

                        int colissage = jsonObj.getInt("colissage");

                        // Keys idProduit, nomProduit, colissage and prixUnitaire feed id, nom,
                        // colissage and prix; getInt and getDouble throw JSONException when a
                        // value is not a number.
                        produit.id = jsonObj.getString("idProduit");
                        produit.nom = jsonObj.getString("nomProduit");
                        produit.colissage = colissage;
                        produit.prix = jsonObj.getDouble("prixUnitaire");
                        // Keeps user.ip up to its first '/'. For an ip of "a/b" the prefix is "a",
                        // and "/images/.produit/" plus the image file name are appended.
                        produit.imageURL = Session.getInstance().user.ip.substring(0, Session.getInstance().user.ip.indexOf("/"))
                                + "/images/.produit/" + jsonObj.getString("image");

                        sousFamille = new SousFamille(jsonObj.getString("idSousFamille"), jsonObj.getString("nomSousFamille"));
                        produit.setSousFamille(sousFamille);

                        // Set after setSousFamille and still visible through the product, which
                        // holds a reference to this same SousFamille object.
                        sousFamille.imageURL = Session.getInstance().user.ip.substring(0, Session.getInstance().user.ip.indexOf("/"))
                                + "/images/.produit/" + jsonObj.getString("imageSousFamille");

                        produits.add(produit);

                    }

                    // Runs only after the loop ends, so the listener gets either every product or,
                    // after a parse error, none.
                    listener.After(produits);

                } catch (JSONException e) {
                    // A malformed element or a missing key ends parsing, and listener.echec gets
                    // the error instead of listener.After.
                    e.printStackTrace();
                    listener.echec(e);
                }

            }
        });
    }


}
