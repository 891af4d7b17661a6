/*
 * Models a product subgroup with an id, a nom, an image URL and a list of Produit, and loads both
 * subgroups and their products through the shared Session ajax object. getAllSousFamille parses a
 * JSON array into new SousFamille objects, each with an image URL built from the user's ip.
 * getProduits fetches one subgroup's products, builds Produit or ProduitPanier objects according
 * to type, and appends them to this instance's produits list. Both loaders forward before and
 * echec to the caller's callback and report JSON errors through echec.
 */
package com.zenrevel.triz.Models;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenrevel.triz.Annex.PostServerRequest5;
import com.zenrevel.triz.Models.Bons.doAfterBeforeGettingBon;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SousFamille {
    public String id;
    public String nom;
    public String imageURL;
    /**
     * Created empty in the constructor. getProduits appends to this list and setProduits replaces
     * it.
     */
    public ArrayList<Produit> produits;

    public SousFamille(String id, String nom) {
        this.produits =  new ArrayList<>();

        this.id = id;
        this.nom = nom;
    }
    public void addProduit(Produit p){
        this.produits.add(p);
    }
    public void addProduit(int i,Produit p){
        this.produits.add(i,p);
    }

    @Override
    public boolean equals(@Nullable  Object obj) {
        // Equality is by id alone. The argument is cast to SousFamille, so an argument of another
        // type throws ClassCastException and null throws NullPointerException.
        return (((SousFamille)obj).id.equals(this.id));
    }

    @NonNull
    @Override
    public String toString() {
        return "SousFamille:"+this.id;
    }

    @Override
    public SousFamille clone()  {

        // The copy has the same id and nom but a new empty produits list and no imageURL.
        return new SousFamille(this.id,this.nom);

    }



    public static void getAllSousFamille(final doAfterBeforeGettingBon d){
        // If getToken throws, the request still goes out, with an empty token.
        String token = "";
        try {
             token = Session.getInstance().getToken();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Session.getInstance().ajax.setUrlRead("/api/triz/client/" + Session.getInstance().user.code + "/produits/SousFamille?token="+token);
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
                Log.e("ddd","produits==="+result);
                try {
                    JSONArray data = new JSONArray(result);
                    ArrayList<SousFamille> items =  new ArrayList<>();
                    for(int i=0;i<data.length();i++) {
                        JSONObject item = data.getJSONObject(i);
                        // A one-space default keeps the URL build going when imageSousFamille is
                        // absent. The URL then ends in that space after /images/.produit/.
                        String url = " ";
                        try {
                             url = item.getString("imageSousFamille");
                        }catch (JSONException e){
                            // the image is optional
                        }
                        SousFamille sousFamille =  new SousFamille(item.getString("idSousFamille"),item.getString("nomSousFamille"));
                        // Keeps only the part of ip before its first '/'. For example,
                        // "host:8080/app" gives "host:8080/images/.produit/" followed by the file
                        // name. An ip with no '/' makes indexOf return -1, and substring then
                        // throws, which the JSONException handler does not catch.
                        sousFamille.imageURL = Session.getInstance().user.ip.substring(0,Session.getInstance().user.ip.indexOf("/"))+"/images/.produit/"+url;
                        items.add(sousFamille);
                    }


                    d.After(items);
                } catch (JSONException e) {
                    Log.e("ddd","message  ==="+e.getMessage());
                    e.printStackTrace();
                    d.echec(e);
                }
            }
        });
    }

    /**
     * type picks the class built for each item: "ProduitPanier" gives ProduitPanier objects with
     * quantity 0.0, while "Produit" and any other value give a plain Produit.
     */
    public void getProduits(final String type,final doAfterBeforeGettingBon d){
        String token = "";
        try {
             token = Session.getInstance().getToken();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.i("sss","==> "+Session.getInstance().ajax.url + "/api/triz/client/" + Session.getInstance().user.code + "/produits/SousFamille/"+this.id+"/produits?token="+token);

        Session.getInstance().ajax.setUrlRead("/api/triz/client/" + Session.getInstance().user.code + "/produits/SousFamille/"+this.id+"/produits?token="+token);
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
                Log.i("ppp", result);
                try {

                    JSONArray jsonArray =  new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);

                        Produit p;
                        switch (type) {
                            case "Produit":
                                p = new Produit(); break;
                            case "ProduitPanier":
                                p = new ProduitPanier();
                                ((ProduitPanier)p).quantity = 0.0;
                                break;
                            default:
                                p = new Produit();
                        }
                        // Each item needs colissage, idProduit, nomProduit, prixUnitaire and
                        // image. A missing key aborts the parse into d.echec, but the items
                        // already appended stay in produits.
                        int colissage = jsonObj.getInt("colissage");

                        p.id = jsonObj.getString("idProduit");
                        p.nom = jsonObj.getString("nomProduit");
                        p.colissage = colissage;

                        p.prix = jsonObj.getDouble("prixUnitaire");
                        p.imageURL = Session.getInstance().user.ip.substring(0,Session.getInstance().user.ip.indexOf("/"))+"/images/.produit/"+jsonObj.getString("image");

                        // Results are appended to this instance's list, so earlier contents
                        // remain. d.After receives this same list, not a copy.
                        produits.add(p);
                    }
                    d.After(produits);
                } catch (JSONException e) {
                    e.printStackTrace();
                    d.echec(e);
                }
            }
        });
        
    }

    /**
     * Replaces the list reference. Later getProduits calls append to the list passed in here.
     */
    public void setProduits(ArrayList<Produit> produits) {
        this.produits = produits;
    }
}
