/*
 * Represents one line of a bon in the detailBon table: a Produit plus its line id idDetail, the
 * owning bon's idBon, a type and a total quantity that is also held split into whole cartons and
 * leftover pieces of colissage. The constructors and both setters keep quantity equal to cartonQty
 * × colissage + pieceQty. save() updates the stored row when its idDetail is found and otherwise
 * inserts it under a new id from the shared Incrementation counter. getAllProducts turns the
 * catalogue from Produit.getAllProducts into blank lines.
 */
package com.zenrevel.triz.Models;

import android.util.Log;

import androidx.annotation.Nullable;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.zenrevel.triz.Annex.MyApp;
import com.zenrevel.triz.Annex.MyBD;
import com.zenrevel.triz.Models.Bons.doAfterBeforeGettingBon;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProduitPanier extends Produit{

    public String idDetail, idBon, type;
    /**
     * cartonQty and pieceQty are not among the nine columns the DAO implementation binds; they are
     * rebuilt from quantity whenever a row is loaded through a constructor.
     */
    private int cartonQty =0;
    private  Double pieceQty = 0.0;
    public Double quantity ;
    public ProduitPanier(){}

    /**
     * Quantity 25.0 with colissage 12 gives cartonQty 2 and pieceQty 1.0. The int cast truncates
     * the double quotient, and the remainder keeps any fractional pieces. type has no parameter
     * here, so on a new object it stays null.
     */
    public ProduitPanier(String idDetail, String id, String nom, int colissage, Double prix, String idBon, Double quantity) {
        this.idDetail = idDetail;
        this.id = id;
        this.nom = nom;
        this.colissage = colissage;
        this.prix = prix;
        this.idBon = idBon;
        this.quantity = quantity;
        this.cartonQty = (int) (quantity/colissage);
        this.pieceQty = (quantity%colissage);
        this.type = type;
    }

    public ProduitPanier(String idDetail, String id, String nom, int colissage, Double prix, String idBon, Double quantity, String type) {
        this.idDetail = idDetail;
        this.id = id;
        this.nom = nom;
        this.colissage = colissage;
        this.prix = prix;
        this.idBon = idBon;
        this.quantity = quantity;
        this.cartonQty = (int) (quantity/colissage);
        this.pieceQty = (quantity%colissage);
        this.type = type;
    }

    public int getCartonQty() {
        return cartonQty;
    }

    /**
     * Uses the current pieceQty, so with colissage 12 and pieceQty 1.0, setCartonQty(3) makes
     * quantity 37.0.
     */
    public void setCartonQty(int cartonQty) {
        quantity = (colissage* cartonQty)+pieceQty;
        this.cartonQty = cartonQty;
    }

    public double getPieceQty() {
        return pieceQty;
    }

    /**
     * Uses the current cartonQty and does not fold extra pieces into cartons: with colissage 12
     * and cartonQty 2, setPieceQty(15) gives quantity 39.0.
     */
    public void setPieceQty(double pieceQty) {
        quantity = (cartonQty*colissage)+pieceQty;
        this.pieceQty =  pieceQty;
    }

    public Double getQuantity() {
        return quantity;
    }
    public void resetQty(){
        cartonQty =0;
        quantity =pieceQty =0.0;
    }
    /**
     * Reads the Incrementation row, bumps idDetailBon and writes it back, then pads the new value
     * to at least seven digits after "12": 41 becomes 42 and gives "120000042". The US symbols
     * keep ASCII digits whatever the device locale.
     */
    public String createIdDetail(){
        Incrementation incrementation =MyBD.getInstance(MyApp.getInstance().getApplicationContext()).db.getIncrementationDAO().getIncrementation();
        incrementation.idDetailBon++;
        MyBD.getInstance(MyApp.getInstance().getApplicationContext()).db.getIncrementationDAO().update(incrementation);
        return "12" + new DecimalFormat("0000000", java.text.DecimalFormatSymbols.getInstance(java.util.Locale.US)).format(incrementation.idDetailBon);
    }

    @Dao
    public interface DetailBonDAO{
        @Insert
        void insert(ProduitPanier... produitPaniers);
        @Delete
        void delete(ProduitPanier produitPanier);
        @Update
        void update(ProduitPanier... produitPaniers);
        @Query("SELECT * FROM detailBon")
        List<ProduitPanier> getAllDeatil();
        @Query("SELECT * FROM detailBon WHERE idDetail = :idDetail")
        ProduitPanier getDeatailById(String idDetail);
        @Query("SELECT * FROM detailBon WHERE idBon = :idBon")
        List<ProduitPanier> getBonDetails(String idBon);
    }


   public void save(){

       // A blank or unknown idDetail finds no row, so the line falls to the insert branch.
       if( MyBD.getInstance(MyApp.getInstance().getApplicationContext()).db.getDeatailBonDAO().getDeatailById(this.idDetail) != null)
           MyBD.getInstance(MyApp.getInstance().getApplicationContext()).db.getDeatailBonDAO().update(this);
       else {
           // The new id is set before the insert, so later save() and delete() calls on this
           // object reach the stored row.
           this.idDetail = createIdDetail();
           MyBD.getInstance(MyApp.getInstance().getApplicationContext()).db.getDeatailBonDAO().insert(this);
       }

    }
   public void delete(){
        MyBD.getInstance(MyApp.getInstance().getApplicationContext()).db.getDeatailBonDAO().delete(this);
    }


    public static void getAllProducts(doAfterBeforeGettingBon d){

        // before and echec are forwarded unchanged, a malformed reply included. After turns the
        // Produit list into lines with an empty idDetail and idBon and zero quantity, so save()
        // later assigns each one a new idDetail.
        Produit.getAllProducts("Produit", new doAfterBeforeGettingBon() {
            @Override
            public void before() {
                d.before();
            }

            @Override
            public void echec(Exception e) {
                d.echec(e);

            }

            @Override
            public void After(ArrayList<?> obj) {
                Log.e("ddd", "produits===" +obj);
                    ArrayList<ProduitPanier> produits = new ArrayList<>();

                    for (int i = 0 ;i < obj.size() ; i++){

                        Produit item = (Produit) obj.get(i);

                        ProduitPanier produit = new ProduitPanier("",
                                item.id,
                                item.nom,
                                item.colissage,

                                item.prix,
                                "",
                                0.0
                        );
                        // The image URL and the sous-famille were built by Produit.getAllProducts.
                        produit.imageURL =  item.imageURL;

                        produit.setSousFamille(item.sousFamille);
                        produits.add(produit);
                    }
                    d.After(produits);

            }
        });
    }


    /**
     * Two lines are equal when their product id matches, whatever their idDetail, idBon or
     * quantity, so list lookups find a product's line; obj must be a ProduitPanier for the cast.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        return this.id.equals(((ProduitPanier)obj).id);
    }

    @Override
    public String toString() {
        return nom;
    }
}
